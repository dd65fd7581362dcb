package cn.x8p.talkie.compatibility;

import android.annotation.TargetApi;
import android.media.AudioManager;

@TargetApi(5)
public class ApiFivePlus {

	/**
	 * Before API 11 there is no communication mode: a call uses the in-call mode.
	 */
	public static void setAudioManagerInCallMode(AudioManager manager) {
		manager.setMode(AudioManager.MODE_IN_CALL);
	}
}
