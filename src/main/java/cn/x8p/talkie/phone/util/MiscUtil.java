/*
 * Maps the default display's rotation constant to degrees; ROTATION_0 and any unexpected value
 * give 0.
 */
package cn.x8p.talkie.phone.util;

import android.view.Surface;
import android.view.WindowManager;

public class MiscUtil {

	/**
	 * The default display's rotation in degrees: 0, 90, 180 or 270.
	 */
	public static int findRotation(WindowManager windowManager) {
		switch (windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}
}
