/*
 * Groups platform calls that need API 14: hiding and showing the navigation bar, and naming the
 * SCO audio state broadcast action.
 */
package cn.x8p.talkie.compatibility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.AudioManager;
import android.view.View;

@TargetApi(14)
public class ApiFourteenPlus {

	public static void hideNavigationBar(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	public static void showNavigationBar(Activity activity) {
		// SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag, not only the hide
		// flag.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * From API 14 the SCO state comes with ACTION_SCO_AUDIO_STATE_UPDATED, which gives the
	 * previous state too.
	 */
	public static String getAudioManagerEventForBluetoothConnectionStateChangedEvent() {
		return AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
	}
}
