package cn.x8p.ms;

import android.os.Build;

/**
 * The Android SDK level the app runs on.
 */
public class Version {

	/**
	 * Build.VERSION.SDK_INT.
	 */
	public static int sdk() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True when the running SDK level is level or higher.
	 */
	public static boolean sdkAboveOrEqual(int level) {
		return sdk() >= level;
	}
}
