/*
 * Connects Android SurfaceViews to a LinphoneCore for remote video and local camera preview, and
 * switches cameras and turns video on and off for the current call. init with two SurfaceViews
 * builds an AndroidVideoWindowImpl whose listener gives the core the video window and preview
 * surface when they are ready and clears them when they are destroyed. onResume and onPause attach
 * and detach that window in step with the host's lifecycle, and onDestroy releases it. The
 * video-enabled flag is kept in the shared PhoneContext settings and, when a call exists and
 * LinCall allows an update, is applied to the call.
 */
package cn.x8p.talkie.lin;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinCore;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.VideoController;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

public class VideoControllerImpl implements VideoController {

	private static String TAG = VideoControllerImpl.class.getCanonicalName();
	Context mContext = null;
	PhoneManager phoneManager = null;

	private PhoneContext mPhoneContext;
	private LinphoneCore mLc;
	private LinCore.LinCoreInfo mLinCoreInfo;
	private SurfaceView mVideoView;
	private SurfaceView mCaptureView;
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	
	public VideoControllerImpl(Context context, PhoneManager manager,
			LinCore.LinCoreInfo linCoreInfo, LinphoneCore linphoneCore,
			PhoneContext phoneContext) {

		mContext = context;
		phoneManager = manager;

		mLinCoreInfo = linCoreInfo;
		mLc = linphoneCore;

		mPhoneContext = phoneContext;
	}

	ViewGroup mVideoViewContainer;
	ViewGroup mCaptureViewContainer;

	@Override
	public void setupCall(PhoneCallInfo info) {
	}

	@Override
	public void init(ViewGroup videoViewContainer, ViewGroup captureViewContainer) {
		mVideoViewContainer = videoViewContainer;
		mCaptureViewContainer = captureViewContainer;
	}

	@Override
	public void init(SurfaceView videoView, SurfaceView captureView) {

		mVideoView = videoView;
		mCaptureView = captureView;

		// The listener callbacks keep mVideoView and mCaptureView pointing at the surfaces the
		// window reports, which onResume, onPause and switchCamera then use.
		androidVideoWindowImpl = new AndroidVideoWindowImpl(
				videoView,
				captureView,
				new AndroidVideoWindowImpl.VideoWindowListener() {

					@Override
					public void onVideoRenderingSurfaceReady(
							AndroidVideoWindowImpl vw, SurfaceView surface) {
						mLc.setVideoWindow(vw);
						mVideoView = surface;
					}

					@Override
					public void onVideoRenderingSurfaceDestroyed(
							AndroidVideoWindowImpl vw) {
						if (mLc != null) {
							mLc.setVideoWindow(null);
						}
					}

					@Override
					public void onVideoPreviewSurfaceReady(
							AndroidVideoWindowImpl vw, SurfaceView surface) {
						mCaptureView = surface;
						mLc.setPreviewWindow(mCaptureView);
					}

					@Override
					public void onVideoPreviewSurfaceDestroyed(
							AndroidVideoWindowImpl vw) {

						mLc.setPreviewWindow(null);
					}
				});

	}

	@Override
	public void onResume() {
		// The cast requires the video view given to init, or reported by the window, to be a
		// GLSurfaceView; any other SurfaceView throws ClassCastException here.
		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onResume();
		}

		// Set the video window
		if (androidVideoWindowImpl != null) {
			// Locking on the window object keeps this attach from overlapping any other code that
			// locks the same object while it uses the window.
			synchronized (androidVideoWindowImpl) {
				mLc.setVideoWindow(androidVideoWindowImpl);
			}
		}
	}

	@Override
	public void onPause() {

		// Works in the reverse order of onResume: the core is detached from the window first, then
		// the GL view is paused.
		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				mLc.setVideoWindow(null);
			}
		}

		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onPause();
		}
	}

	@Override
	public void setVideoQuality(int quality) {
	}

	@Override
	public void onDestroy() {
		
		// After this, onResume and onPause skip their view and window steps because both
		// references are null.
		mCaptureView = null;

		if (mVideoView != null) {
			mVideoView.setOnTouchListener(null);
			mVideoView = null;
		}

		if (androidVideoWindowImpl != null) {
			androidVideoWindowImpl.release();
			androidVideoWindowImpl = null;
		}

	}

	@Override
	public void switchCamera() {

		try {
			// Cameras are cycled by index; with 2 cameras, device 1 becomes (1 + 1) % 2 = 0.
			int cameraCount =  AndroidCameraConfiguration.retrieveCameras().length;

			if (cameraCount > 0) {

				int currentDevice = mLc.getVideoDevice();
				int newDevice = (currentDevice + 1) % cameraCount;
				mLc.setVideoDevice(newDevice);
				LinphoneCall call = LinCall.getCurrentCall(mLc);

				if (call != null) {
					// The call is only updated when LinCall allows it, and the preview window is
					// set again so the preview shows the newly chosen camera.
					if (LinCall.allowUpdate(call, mLinCoreInfo)) {
						LinCall.updateCall(mLc, mContext, call);
					}
					if (mCaptureView != null) {
						mLc.setPreviewWindow(mCaptureView);
					}

				}
				
			}
		} catch (ArithmeticException ae) {
			Log.e(TAG, "Cannot swtich camera : no camera");
		}
	}

	@Override
	public void acceptCallVideoUpdate(boolean accept) {
		LinCall.acceptCallVideoUpdate(mLc, accept);
	}

	@Override
	public boolean isVideoEnabled() {

		// During a call the negotiated call parameters decide the answer; with no call the stored
		// setting is returned.
		LinphoneCall call = LinCall.getCurrentCall(mLc);
		boolean videoEnabled = false;
		if (call != null) {
			LinphoneCallParams params = call.getCurrentParamsCopy();
			videoEnabled = params.getVideoEnabled();
		}else{
			videoEnabled =mPhoneContext.mSetting.mVideoEnabled;
		}

		return videoEnabled;
	}

	@Override
	public void setVideoEnabled(boolean enabled) {
		
		// The setting is stored first so that isVideoEnabled reports it when there is no call;
		// enableVideo gets the same flag for both of its arguments.
		mPhoneContext.mSetting.mVideoEnabled = enabled;
		
		mLc.enableVideo(enabled, enabled);
		LinphoneCall call = LinCall.getCurrentCall(mLc);
		if (call != null) {
			if (LinCall.allowUpdate(call, mLinCoreInfo)) {
				if (enabled)
					LinCall.reinviteWithVideo(mLc, mContext, call);
				else
					LinCall.reinviteWithAudio(mLc, mContext, call);
			}
		}
	}

	

}
