package cn.x8p.skin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_impl.VideoCaptureImpl;
import cn.x8p.skin.webview.MainActivity;

/**
 * The other version's page. Its screens start their EntryService and wait 100 ms for it, so this
 * plays the system's part too: it creates each service the app starts and destroys each it stops,
 * on a device with OpenGL ES 2 (which the app's manifest requires), two cameras and an accelerometer.
 */
public class SkinPage<A extends MainActivity> extends Page<A> {
	/** The running services, by class name. */
	public static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();

	private SkinPage(ActivityController<A> started) throws Exception {
		super(started);
	}

	public static <A extends MainActivity> SkinPage<A> start(Class<A> type, Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		// a back and a front camera
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
		// and an accelerometer
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return new SkinPage<A>(Robolectric.buildActivity(type, intent).setup());
	}

	@Override
	protected void ready() throws Exception {
		runServices();
		// the screen's two 100 ms steps: the page and the views, then the intent's command
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	/** Creates each service the app started since, and destroys each it stopped. */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
			}
			services.get(name).startCommand(0, 1);
		}
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
			if (s != null) {
				s.destroy();
			}
		}
	}

	/** The camera the engine records from, once it does (waits up to 5 s). */
	public static Camera camera() throws Exception {
		final VideoCaptureImpl capture = (VideoCaptureImpl) TalkManagerImpl.instance().get_video_capture();
		final Field camera = VideoCaptureImpl.class.getDeclaredField("camera");
		camera.setAccessible(true);
		waitUntil(() -> camera.get(capture) != null);
		return (Camera) camera.get(capture);
	}

	/** Ends the screen; then, as the process ends, every service still running. */
	@Override
	public void stop() {
		controller.pause().stop().destroy();
		try {
			runServices();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (ServiceController<? extends Service> s : services.values()) {
			s.destroy();
		}
		services.clear();
		PhoneFactory.destroy(activity.getApplicationContext());
	}
}
