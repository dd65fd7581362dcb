/*
 * Builds two example activities with Robolectric and works their views. Clicking EasyActivity's
 * button opens a camera preview at a supported size and can switch to a newly added size. Each tap
 * on GLSurfaceViewTest's frame switches which of its two GL views is visible. Views are found by
 * position in the content tree, so both tests depend on each layout's child order.
 */
package cn.x8p.skin.main_eg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import cn.x8p.skin.SkinTestRunner;

/** The other version's two test screens, under Robolectric's camera. */
@RunWith(SkinTestRunner.class)
public class TestScreensTest {

	@Test
	public void theCameraScreensButtonStartsThePreviewAtASizeTheCameraHasAndItsEndReleasesTheCamera() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Registers one camera, id 0, in the shadow camera list, so the activity has a camera to
		// open.
		ShadowCamera.addCameraInfo(0, info);
		ActivityController<EasyActivity> c = Robolectric.buildActivity(EasyActivity.class).setup();
		ViewGroup root = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		// The button is the second child of the root layout.
		Button start = (Button) root.getChildAt(1);
		assertEquals("gogogo", start.getText());
		start.performClick();
		assertEquals("clicked ...", ShadowToast.getTextOfLatestToast());
		// mCamera is private, so the Camera the click opened is read through reflection.
		java.lang.reflect.Field f = EasyActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(c.get());
		assertTrue(shadowOf(camera).isPreviewing());
		// this camera has no 800x600 preview (320x240 and 640x480)
		Camera.Parameters p = camera.getParameters();
		assertTrue(p.getSupportedPreviewSizes().contains(p.getPreviewSize()));
		// With 800x600 added to the supported list, a second click is expected to switch the
		// preview to that size, which the width check of 800 confirms.
		shadowOf(p).addSupportedPreviewSize(800, 600);
		start.performClick();
		assertEquals(800, camera.getParameters().getPreviewSize().width);
		// Taking the controller through pause, stop and destroy runs the lifecycle that should
		// release the camera.
		c.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void aTapSwapsTheTwoGlViews() throws Exception {
		ActivityController<GLSurfaceViewTest> c = Robolectric.buildActivity(GLSurfaceViewTest.class).setup();
		ViewGroup frame = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		// Each GL view is the only child of its own container in the frame: the first container is
		// at index 0, the second at index 1.
		View first = ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
		View second = ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());
		frame.performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.VISIBLE, second.getVisibility());
		// A second tap brings the first view back, so taps alternate between the two views.
		frame.performClick();
		assertEquals(View.VISIBLE, first.getVisibility());
		c.pause().stop().destroy();
	}
}
