/*
 * Checks under Robolectric that each static int field in every nested class of R and cn.x8p.pj.R
 * resolves through the application's Resources to the name built from its class and field.
 */
package cn.x8p.skin;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Every id of the hand-written R (and cn.x8p.pj.R) names its own resource in the apk. */
	@Test
	public void everyHandWrittenIdResolvesToItsResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> r : new Class<?>[] { R.class, cn.x8p.pj.R.class }) {
			for (Class<?> type : r.getClasses()) {
				for (Field f : type.getFields()) {
					// The package part is cn.x8p.skin for both R classes, so a field such as
					// R.layout.main must resolve to cn.x8p.skin:layout/main.
					String expected = "cn.x8p.skin:" + type.getSimpleName() + "/" + f.getName();
					assertEquals(expected, res.getResourceName(f.getInt(null)));
				}
			}
		}
	}
}
