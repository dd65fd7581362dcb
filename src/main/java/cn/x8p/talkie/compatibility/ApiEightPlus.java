/*
 * Returns the AudioManager broadcast action for SCO audio state changes, which Compatibility uses
 * below API level 14.
 */
package cn.x8p.talkie.compatibility;

import android.annotation.TargetApi;
import android.media.AudioManager;

@TargetApi(8)
public class ApiEightPlus {

	public static String getAudioManagerEventForBluetoothConnectionStateChangedEvent() {
		return AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED;
	}
}
