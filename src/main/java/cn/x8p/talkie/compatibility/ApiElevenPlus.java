package cn.x8p.talkie.compatibility;

import android.annotation.TargetApi;
import android.media.AudioManager;

@TargetApi(11)
public class ApiElevenPlus {

	/**
	 * A VoIP call uses the communication mode, available from API 11.
	 */
	public static void setAudioManagerInCallMode(AudioManager manager) {
		manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}
}
