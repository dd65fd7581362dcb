/*
 * Puts a call's video views into two containers supplied by the UI, and controls video for the
 * current call. The ViewGroup overload of init stores the containers; setupCall then takes the
 * local producer view and the remote consumer view from the call, detaches each from any old
 * parent and adds it. The other methods act on DoubCall.getCurrentCall; when no call exists, the
 * video flag falls back to the setting in PhoneContext. Four lifecycle and setup methods are
 * empty.
 */
package cn.x8p.talkie.doub;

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

	ViewGroup mVideoViewContainer;
	ViewGroup mCaptureViewContainer;
	Context mContext = null;
	PhoneManager phoneManager = null;
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	private PhoneContext mPhoneContext;

	public VideoControllerImpl(Context context, PhoneManager manager,
			DoubCore.DoubCoreInfo doubCoreInfo, PhoneContext phoneContext) {
		mContext = context;
		phoneManager = manager;
		mDoubCoreInfo = doubCoreInfo;
		mPhoneContext = phoneContext;
	}

	@Override
	public void init(SurfaceView videoView, SurfaceView selfVideoView) {
	}

	@Override
	public void init(ViewGroup mDisplayVideoViewNegociated,
			ViewGroup mDisplayVideoViewPreview) {
		mVideoViewContainer = mDisplayVideoViewNegociated;
		mCaptureViewContainer = mDisplayVideoViewPreview;
	}

	@Override
	public void setupCall(PhoneCallInfo callInfo) {
		 // The cast requires a PhoneCallInfoImpl; another implementation throws
		 // ClassCastException, while null passes the cast and is skipped by the check below.
		 PhoneCallInfoImpl mCallInfo = (PhoneCallInfoImpl) callInfo;
		if (mCallInfo != null && mCallInfo.call != null) {
			View mProducer = mCallInfo.call.startVideoProducerPreview();
			// removeAllViews is called on the container before any null test, so init(ViewGroup,
			// ViewGroup) must have run first.
			mCaptureViewContainer.removeAllViews();
			if (mProducer != null) {
				// A View may have only one parent, and addView throws IllegalStateException
				// otherwise, so the view is first removed from any earlier container.
				ViewParent viewParent = mProducer.getParent();
				if ((viewParent != null) && viewParent instanceof ViewGroup) {
					((ViewGroup) viewParent).removeView(mProducer);
				}
				// setZOrderOnTop puts the preview surface above the window, so it stays visible
				// over the remote video.
				if (mProducer instanceof SurfaceView) {
					((SurfaceView) mProducer).setZOrderOnTop(true);
				}
				if (mCaptureViewContainer != null) {
					mCaptureViewContainer.addView(mProducer);
				}
			}

			View mConsumer = mCallInfo.call.startVideoConsumerPreview();
			mVideoViewContainer.removeAllViews();
			if (mConsumer != null) {
				ViewParent viewParent = mConsumer.getParent();
				if ((viewParent != null) && viewParent instanceof ViewGroup) {
					((ViewGroup) viewParent).removeView(mConsumer);
				}

				if (mVideoViewContainer != null) {

					mVideoViewContainer.addView(mConsumer);
				}
			}
		}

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
	public void switchCamera() {
		try {
			NgnAVSession dCall = DoubCall.getCurrentCall();
			if (dCall != null) {
				dCall.toggleCamera();
			}
		} catch (ArithmeticException e) {
			Log.e(TAG, "Cannot swtich camera : no camera");
		}
	}

	@Override
	public void acceptCallVideoUpdate(boolean accept) {
		NgnAVSession dCall = DoubCall.getCurrentCall();
		// With accept false, or with no current call, nothing happens; otherwise the call's media
		// update is answered as audio plus video.
		if (dCall != null && accept) {
			NgnAVSession.handleMediaUpdate(dCall.getId(),
					twrap_media_type_t.twrap_media_audiovideo);
		}
	}

	@Override
	public boolean isVideoEnabled() {
		// During a call the answer reflects what the session is sending, not the stored setting.
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if (dCall != null) {
			return dCall.isSendingVideo();
		}
		return mPhoneContext.mSetting.mVideoEnabled;
	}

	@Override
	public void setVideoEnabled(boolean flag) {
		// The setting is stored first, so it applies to later calls even when no call is active
		// now.
		mPhoneContext.mSetting.mVideoEnabled = flag;
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if (dCall != null) {
			dCall.setSendingVideo(flag);
		}

	}

	@Override
	public void setVideoQuality(int mMenuQuality) {

	}

}
