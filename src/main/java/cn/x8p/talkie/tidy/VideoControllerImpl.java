/*
 * Connects Android video surfaces to the native talk engine's video display and capture.
 * init(SurfaceView, SurfaceView) wraps the remote and preview surfaces in an
 * AndroidVideoWindowImpl and hands that window to the engine, whose callbacks swap in the surfaces
 * that become ready; onResume and onPause forward to the remote view, and onDestroy releases the
 * window. Camera choice and the video-enabled flag live in the shared PhoneContext settings, while
 * quality goes straight to an engine CallController.
 */
package cn.x8p.talkie.tidy;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.x8p.jtidy.CallController;
import cn.x8p.jtidy.TalkManagerImpl;
import cn.x8p.jtidy.VideoCaptureImpl;
import cn.x8p.jtidy.VideoDisplayImpl;
import cn.x8p.ms.video.AndroidVideoWindowImpl;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.VideoController;
import cn.x8p.tidy.TalkManager;

public class VideoControllerImpl implements VideoController {
	private static String TAG = VideoControllerImpl.class.getCanonicalName();
	private SurfaceView mVideoView;
	private SurfaceView mCaptureView;
	Context mContext = null;
	PhoneManager phoneManager = null;
    ViewGroup mVideoViewContainer;
    ViewGroup mCaptureViewContainer;
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	private PhoneContext mPhoneContext;
	/**
	 * Engine call controller created with the object, so setVideoQuality works before either init.
	 */
	CallController ctrl = new CallController();
	
	public VideoControllerImpl(Context context,PhoneManager phoneManager,PhoneContext phoneContext){
		this.mContext = context;
		this.phoneManager = phoneManager;
		mPhoneContext = phoneContext;
	}
	
	
	@Override
	public void init(ViewGroup videoViewContainer, ViewGroup captureViewContainer) {
		mVideoViewContainer = videoViewContainer;
		mCaptureViewContainer = captureViewContainer;
	}

	@Override
	public void setupCall(PhoneCallInfo call) {
		
	}

	@Override
	public void setVideoQuality(int quality) {
		ctrl.set_quality(quality);
	}

	@Override
	public void init(SurfaceView videoView, SurfaceView captureView) {
		mVideoView = videoView;
		mCaptureView = captureView;
		
		androidVideoWindowImpl = new AndroidVideoWindowImpl(videoView, captureView,
            new AndroidVideoWindowImpl.VideoWindowListener() { 
	            @Override
	            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
	               // The view reported ready replaces the one passed to init, so onResume, onPause
	               // and onDestroy act on it.
	               mVideoView = surface; 
	            }
	
	            @Override
	            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
	            }
	
	            @Override
	            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
	               mCaptureView = surface; 
	            }
	
	            @Override
	            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
	            
	            }
	        }
		);
		
		// hand the video window to the native display and capture
		TalkManager talkManager = TalkManagerImpl.instance();
		// The display and the capture get the same window, so one object carries both remote video
		// and camera preview.
		VideoDisplayImpl jvideoDisplay = (VideoDisplayImpl)talkManager.getVideoDisplay();
		jvideoDisplay.mAndroidVideoWindowImpl = androidVideoWindowImpl;
		VideoCaptureImpl jvideoCapture = (VideoCaptureImpl)talkManager.getVideoCapture();
		jvideoCapture.mAndroidVideoWindowImpl = androidVideoWindowImpl;
	}

	@Override
	public void onResume() {
		// The remote view must be a GLSurfaceView; any other SurfaceView makes the cast throw
		// ClassCastException.
		if (null != mVideoView) {
			((GLSurfaceView) mVideoView).onResume();
		}
		
		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
			}
		}
	}

	@Override
	public void onPause() {
		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
			}
		}
		
		if (null != mVideoView) {
			((GLSurfaceView) mVideoView).onPause();
		}
	}

	@Override
	public void onDestroy() {
		mCaptureView = null;
		// The touch listener is cleared and the window released then nulled, so a second onDestroy
		// does nothing.
		if (null != mVideoView) {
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
		// The setting is flipped first and the new value sent to capture; front-facing true
		// becomes false and change_camera(false) is called.
		mPhoneContext.mSetting.camera_front_facing = !mPhoneContext.mSetting.camera_front_facing;
		boolean front_facing = mPhoneContext.mSetting.camera_front_facing;
		TalkManager jtalkManager = TalkManagerImpl.instance();
		jtalkManager.getVideoCapture().change_camera(front_facing);
	}

	@Override
	public void acceptCallVideoUpdate(boolean accept) {
	}

	@Override
	public boolean isVideoEnabled() {
		return mPhoneContext.mSetting.mVideoEnabled;
	}

	@Override
	public void setVideoEnabled(boolean videoEnabled) {
		mPhoneContext.mSetting.mVideoEnabled = videoEnabled;
	}



}
