/*
 * Camera helpers: one switches the camera of a call that may be null, the other picks the video
 * device whose facing matches a flag.
 */
package cn.x8p.talkie.lin.helper;

import android.util.Log;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

public class LinVideo {
    static String TAG = LinVideo.class.getCanonicalName();
    public static void enableCamera(LinphoneCall call, boolean enable) {
		if (call != null) {
			call.enableCamera(enable);
		}
	}

	public static void resetCameraFromPreferences(LinphoneCore mLc, boolean useFrontCam) {
		try {
			AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration
					.retrieveCameras();
			// If no camera matches, device 0 is kept. The loop keeps the last match, so with two
			// front cameras the later id wins.
			int camId = 0;
			for (AndroidCameraConfiguration.AndroidCamera cam : cameras) {
				if (cam.frontFacing == useFrontCam)
					camId = cam.id;
			}
			mLc.setVideoDevice(camId);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e(TAG,e + "cannot retrieve cameras information");
		}
	}
}
