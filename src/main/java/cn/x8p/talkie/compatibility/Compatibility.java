/*
 * Routes each call to an API-level-specific helper class, checking the running SDK level with
 * Version.sdkAboveOrEqual so newer APIs are only touched on devices that have them.
 */
package cn.x8p.talkie.compatibility;

import android.app.Activity;
import android.media.AudioManager;

import cn.x8p.ms.Version;

/**
 * Helper to support old devices without breaking killer features on newer devices
 * 
 */
public class Compatibility {

	/**
	 * Below API 14 this and showNavigationBar do nothing.
	 */
	public static void hideNavigationBar(Activity activity) {
		if (Version.sdkAboveOrEqual(14)) {
			ApiFourteenPlus.hideNavigationBar(activity);
		}
	}

	public static void showNavigationBar(Activity activity) {
		if (Version.sdkAboveOrEqual(14)) {
			ApiFourteenPlus.showNavigationBar(activity);
		}
	}

	/**
	 * API 14 and up take the ApiFourteenPlus action, while older devices get the ApiEightPlus one.
	 */
	public static String getAudioManagerEventForBluetoothConnectionStateChangedEvent() {
		return Version.sdkAboveOrEqual(14) ? ApiFourteenPlus
				.getAudioManagerEventForBluetoothConnectionStateChangedEvent() : ApiEightPlus
				.getAudioManagerEventForBluetoothConnectionStateChangedEvent();
	}

	/**
	 * The split here is at API 11, not 14.
	 */
	public static void setAudioManagerInCallMode(AudioManager manager) {
		if (Version.sdkAboveOrEqual(11)) {
			ApiElevenPlus.setAudioManagerInCallMode(manager);
		} else {
			ApiFivePlus.setAudioManagerInCallMode(manager);
		}
	}
}
