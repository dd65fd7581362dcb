/*
 * Sets each of the four display rotations on the default display's shadow and checks that
 * MiscUtil.findRotation turns each Surface constant into degrees.
 */
package cn.x8p.talkie.phone.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilTest {

	@Test
	public void findRotationGivesDegreesForEachDisplayRotation() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		int[][] cases = { { Surface.ROTATION_0, 0 }, { Surface.ROTATION_90, 90 },
				{ Surface.ROTATION_180, 180 }, { Surface.ROTATION_270, 270 } };
		// Each pair is a Surface rotation constant and the degrees expected for it; for example,
		// ROTATION_90 gives 90.
		for (int[] c : cases) {
			shadowOf(wm.getDefaultDisplay()).setRotation(c[0]);
			assertEquals(c[1], MiscUtil.findRotation(wm));
		}
	}
}
