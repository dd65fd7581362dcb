/*
 * Contract for call video. It covers activity lifecycle hooks, binding views either as container
 * groups or as a local/remote SurfaceView pair, per-call setup, enabling video, quality, camera
 * switching, and answering a remote video update.
 */
package cn.x8p.talkie.phone;

import android.view.SurfaceView;
import android.view.ViewGroup;

public interface VideoController {
	void onResume();
	void onPause();
	void onDestroy();
 
	void init(ViewGroup videoContainer,ViewGroup fullVideoContainer);
	void init(SurfaceView localView, SurfaceView remoteView);

	void setupCall(PhoneCallInfo callInfo);
	
	boolean isVideoEnabled();
	void setVideoEnabled(boolean videoEnabled);
	void setVideoQuality(int videoQuality);
	void switchCamera();

	void acceptCallVideoUpdate(boolean accept);
	
}
