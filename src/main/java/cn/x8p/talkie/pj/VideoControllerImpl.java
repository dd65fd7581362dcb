/*
 * Video controller that sends video actions to the current NGN AV session from DoubCall and keeps
 * a video-enabled setting in the shared PhoneContext. The init overload taking two ViewGroups
 * records the containers that setupCall later empties, so it must run before any call is set up.
 * Camera switching and accepting a video update do nothing when there is no current session.
 * isVideoEnabled reads the session when there is one and otherwise falls back to the stored
 * setting, while setVideoEnabled always writes the setting and also updates the session when one
 * exists.
 */
package cn.x8p.talkie.pj;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.x8p.talkie.doub.helper.DoubCall;
import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.VideoController;

import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.tinyWRAP.twrap_media_type_t;

public class VideoControllerImpl implements VideoController {

	private static String TAG = VideoControllerImpl.class.getCanonicalName();

	Context mContext = null;
	PhoneManager phoneManager = null;
	ViewGroup mVideoViewContainer;
	ViewGroup mCaptureViewContainer;
    private PhoneContext mPhoneContext;

	private DoubCore.DoubCoreInfo mDoubCoreInfo;

	public VideoControllerImpl(Context context,
			PhoneManager phoneManager, DoubCore.DoubCoreInfo doubCoreInfo,PhoneContext phoneContext) {
		this.mContext = context;
		this.phoneManager = phoneManager;
		mDoubCoreInfo = doubCoreInfo;
		mPhoneContext=phoneContext;
	}

	@Override
	public void init(ViewGroup videoView, ViewGroup captureView) {
	
		// setupCall clears these two containers, so they need to be set before the first call is
		// set up.
		mVideoViewContainer=videoView;
		mCaptureViewContainer=captureView;
		

	}

	@Override
	public void init(SurfaceView videoView, SurfaceView captureView) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void setupCall(PhoneCallInfo callInfo) {
		// The cast runs before the null check: a null argument passes through, but any
		// PhoneCallInfo that is not a PhoneCallInfoImpl throws ClassCastException. Nothing is
		// changed unless the info holds a PjCall.
		final PhoneCallInfoImpl infoImpl = (PhoneCallInfoImpl) callInfo; 
		 if (infoImpl != null&& infoImpl.call != null) {
			 View localPreview=null;
			
			 // Both containers are emptied each time a call is set up; mCaptureViewContainer is
			 // used here directly, so init must have set it.
			 mCaptureViewContainer.removeAllViews();
				if (localPreview != null) {
					final ViewParent viewParent=localPreview.getParent();
				      if(viewParent!=null&&viewParent instanceof ViewGroup){
				  		((ViewGroup)viewParent).removeView(localPreview);
				      }
						if(localPreview instanceof SurfaceView){
							((SurfaceView)localPreview).setZOrderOnTop(true);
						}
						if(mCaptureViewContainer!=null){
							mCaptureViewContainer.addView(localPreview);
						}
					}
			
				 View remotePreview=null;
					mVideoViewContainer.removeAllViews();
					if (remotePreview != null) {
						final ViewParent viewParent=remotePreview.getParent();
					      if(viewParent!=null&&viewParent instanceof ViewGroup){
					  		((ViewGroup)viewParent).removeView(remotePreview);
					      }
					      if(mVideoViewContainer!=null){
					     	mVideoViewContainer.addView(remotePreview);
					      }
						}
			
		}
	}

	@Override
	public void switchCamera() {
		try {
			final NgnAVSession mCurrentCall = DoubCall.getCurrentCall();
			if (mCurrentCall != null) {
				// Only ArithmeticException is caught and logged as a missing camera; any other
				// exception from toggleCamera reaches the caller.
				mCurrentCall.toggleCamera();
			}
		} catch (ArithmeticException e) {
			Log.e(TAG, "Cannot swtich camera : no camera");
		}
	}

	@Override
	public void acceptCallVideoUpdate(boolean bAccept) {
		final NgnAVSession session = DoubCall.getCurrentCall();
		if (session != null) {
			// Declining does nothing here; accepting asks NGN to handle the media update for this
			// session id as audio plus video.
			if (bAccept) {
				NgnAVSession.handleMediaUpdate(session.getId(),
						twrap_media_type_t.twrap_media_audiovideo);
			}
		}
	}

	@Override
	public boolean isVideoEnabled() {
		NgnAVSession mSession = DoubCall.getCurrentCall();
		if (mSession != null) {
			return mSession.isSendingVideo();
		} else {
			// With no current call the stored setting answers; for example, after
			// setVideoEnabled(false) and before any call starts, this returns false.
			return mPhoneContext.mSetting.mVideoEnabled;
		}
	}

	@Override
	public void setVideoEnabled(boolean enable) {
		// The setting is saved first, so it is kept even with no current call, and later
		// isVideoEnabled calls made without a session return it.
		mPhoneContext.mSetting.mVideoEnabled = enable;
		NgnAVSession mSession = DoubCall.getCurrentCall();
		if (mSession != null) {
			mSession.setSendingVideo(enable);
		}

	}

	@Override
	public void setVideoQuality(int q) {
		
	}

}
