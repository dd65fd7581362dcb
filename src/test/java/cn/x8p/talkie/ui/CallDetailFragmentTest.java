/*
 * Tests the in-call panel of the TalkMap page with a call already running. Setup registers a back
 * and a front camera, initialises the page, places a call to BOB through the Talkie plugin and
 * waits until the call is Running. Each test then presses panel buttons through click, which idles
 * the main looper so relabelling completes, and checks audio, call, wake lock, camera or engine
 * state. Some tests swap private fields of PhoneManagerImpl by reflection, and a small Observable
 * implementation of MsrpController supplies file sessions.
 */
package cn.x8p.talkie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;

import cn.x8p.jtidy.TalkManagerImpl;
import cn.x8p.jtidy.VideoCaptureImpl;
import cn.x8p.jtidy.VideoDisplayImpl;
import cn.x8p.ms.video.AndroidVideoWindowImpl;
import cn.x8p.skin.Page;
import cn.x8p.skin.TalkMap;
import cn.x8p.skin.R;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.MsrpController;
import cn.x8p.talkie.phone.MsrpSessionInfo;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.tidy.PhoneManagerImpl;

/** The in-call panel's controls on a call placed through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallDetailFragmentTest {
	static final String BOB = "sip:bob@example.org";

	Page<TalkMap> page;
	View panel;
	AudioManager audio;
	CallController calls;

	@Before
	public void startCall() throws Exception {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Camera 0 faces back and camera 1 faces front, so the camera switch test can tell
			// them apart by id.
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
		page = Page.start();
		page.call("Talkie", "init", "");
		// The SIP settings are passed as a one-element array written out as text, with BOB as the
		// address.
		page.exec("Talkie", "startCall", "[{'username':'bob','password':'','realm':'example.org',"
				+ "'proxy':'example.org','sip_address':'" + BOB + "'}]");
		// Every button below is looked up in this fragment view.
		panel = page.activity.mCallDetailFragment.getView();
		audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
		calls = PhoneFactory.findPhoneManager().getCallController();
		// Blocks until the current call is Running, so every test begins on a live call.
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				PhoneCallInfo c = calls.findCurrentCall();
				return c != null && c.getCallState() == PhoneCallInfo.CallState.Running;
			}
		});
	}

	@After
	public void stop() {
		page.stop();
	}

	Button click(int id) {
		Button b = (Button) panel.findViewById(id);
		b.performClick();
		// the view controller relabels the buttons a little later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The button is returned so the caller can read its label after the delay.
		return b;
	}

	@Test
	public void micPauseVideoAndHangupButtonsActOnTheCurrentCall() throws Exception {
		// The first mic click mutes and relabels the button to offer enabling the microphone; the
		// second click unmutes.
		assertEquals(page.activity.getString(R.string.enableMicrophone), click(R.id.btnToggleMic).getText());
		assertTrue(audio.isMicrophoneMute());
		click(R.id.btnToggleMic);
		assertFalse(audio.isMicrophoneMute());

		// A pause click pauses the current call and relabels the button to resume; a second click
		// reverses both.
		assertEquals(page.activity.getString(R.string.resume), click(R.id.btnTogglePause).getText());
		assertTrue(calls.isCallPaused(null));
		assertEquals(page.activity.getString(R.string.pause), click(R.id.btnTogglePause).getText());
		assertFalse(calls.isCallPaused(null));

		// The video click turns video off on the phone's video controller, and the button then
		// offers to enable it.
		assertEquals(page.activity.getString(R.string.enableVideo), click(R.id.btnToggleVideo).getText());
		assertFalse(PhoneFactory.findPhoneManager().getVideoController().isVideoEnabled());

		// the CPU stays awake while the call runs, and no longer
		final PowerManager.WakeLock incall = ShadowPowerManager.getLatestWakeLock();
		assertTrue(incall.isHeld());
		click(R.id.btnHangup);
		// Waits for both the empty call list and the released lock, since hanging up finishes
		// asynchronously.
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return calls.getCalls().length == 0 && !incall.isHeld();
			}
		});
		// with no call left the pause button does nothing
		click(R.id.btnTogglePause);
	}

	@Test
	public void routeButtonsSwitchSpeakerEarpieceAndBluetoothAfterItsSettings() throws Exception {
		click(R.id.btnAudioSpeaker);
		assertTrue(audio.isSpeakerphoneOn());
		click(R.id.btnAudioEar);
		assertFalse(audio.isSpeakerphoneOn());

		// Bluetooth off: the settings open; coming back (settings answer RESULT_CANCELED) with it
		// on routes the call to SCO
		click(R.id.btnAudioBluetooth);
		ShadowActivity activity = shadowOf((Activity) page.activity);
		Intent settings = activity.getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The result code is RESULT_CANCELED, yet SCO is expected, so the route depends on the
		// adapter being on when control returns.
		activity.receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(audio.isBluetoothScoOn());
	}

	@Test
	public void settingsAndFileButtonsAndKeys() throws Exception {
		click(R.id.btnEcho);
		click(R.id.btnSwitchSetting);
		// The settings button hands control to the page by loading a javascript: URL that calls
		// window.way.Talkie.command with 'Setting'.
		assertEquals("javascript:window.way.Talkie.command('Setting', [])", page.lastUrl());

		click(R.id.btnFileTransfer);
		// With a call running, the file button opens a chooser for a result.
		Intent chooser = shadowOf((Activity) page.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// the audio controller takes the volume keys for the voice call stream
		assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(page.activity.isFinishing());

		// A single back press finishes the activity, and the call then ends.
		page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.activity.isFinishing());
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return calls.getCalls().length == 0;
			}
		});
		// no call: the file button explains instead
		click(R.id.btnFileTransfer);
		assertTrue(page.activity.getFragmentManager().findFragmentByTag("dialog") instanceof CallDetailFragment.TransferAfterCallDialog);
	}

	@Test
	public void panelIsBuiltWhenThePhoneHasNoVideoController() throws Exception {
		// mVideoController is private, so reflection sets it to null; finally restores it for the
		// page's stop.
		Field f = PhoneManagerImpl.class.getDeclaredField("mVideoController");
		f.setAccessible(true);
		Object video = f.get(PhoneFactory.findPhoneManager());
		f.set(PhoneFactory.findPhoneManager(), null);
		try {
			CallDetailFragment bare = new CallDetailFragment();
			// commitNow attaches the fragment synchronously, so its view exists on the next line.
			page.activity.getFragmentManager().beginTransaction().add(bare, "bare").commitNow();
			assertNotNull(bare.getView());
		} finally {
			f.set(PhoneFactory.findPhoneManager(), video);
		}
	}

	/** File transfers, which the engine keeps none of. */
	static class Transfers extends Observable implements MsrpController {
		final List<MsrpSessionInfo> files = new ArrayList<MsrpSessionInfo>();
		/**
		 * Returns a copy, so later additions to files reach the adapter only after changed()
		 * notifies the observers.
		 */
		public List<MsrpSessionInfo> findFiles() { return new ArrayList<MsrpSessionInfo>(files); }
		public boolean accept(MsrpSessionInfo s) { return true; }
		public boolean hangUp(MsrpSessionInfo s) { return true; }
		public boolean sendFile(String to, String path) { return false; }
		/**
		 * setChanged must come first, because Observable notifies only when it is marked changed.
		 */
		void changed() { setChanged(); notifyObservers(); }
	}

	@Test
	public void fileListBindsRecycledRowsTakesChangesOnItsThreadAndLetsGoWhenClosed() throws Exception {
		final Transfers transfers = new Transfers();
		// Empty anonymous subclasses give two distinct sessions, so rows can be told apart by
		// identity.
		MsrpSessionInfo first = new MsrpSessionInfo() {}, second = new MsrpSessionInfo() {};
		transfers.files.addAll(Arrays.asList(first, second));
		Field f = PhoneManagerImpl.class.getDeclaredField("mMsrpController");
		f.setAccessible(true);
		// The controller replaces the phone manager's private mMsrpController before the list view
		// is built, so the view reads from it and observes it.
		f.set(PhoneFactory.findPhoneManager(), transfers);
		FileTransferListView list = new FileTransferListView(page.activity);
		ViewGroup screen = (ViewGroup) page.activity.findViewById(android.R.id.content);
		screen.addView(list);
		// Idling lets the attached list load its rows.
		Page.idle();
		BaseAdapter adapter = (BaseAdapter) list.getAdapter();
		View row = adapter.getView(0, null, list);
		// Row 0 is built fresh and then passed back as convertView for position 1, which must
		// return a view bound to the second session.
		assertSame(second, ((FileTransferOneView) adapter.getView(1, row, list)).session);

		transfers.files.add(new MsrpSessionInfo() {});
		// changed() fires from another thread, and the count stays at 2 until the main looper
		// runs. This shows the change is posted to the UI thread rather than applied on the
		// caller's thread.
		Thread engine = new Thread() {
			public void run() {
				transfers.changed();
			}
		};
		engine.start();
		engine.join();
		assertEquals(2, adapter.getCount()); // until the list view is told
		Page.idle();
		assertEquals(3, adapter.getCount());

		screen.removeView(list);
		// Removing the list from the screen drops its observer, so the controller keeps no
		// reference to it.
		assertEquals(0, transfers.countObservers());
	}

	@Test
	public void videoSurfacesAreBoundAndTheCameraFramesReachTheEngine() throws Exception {
		TalkManagerImpl engine = (TalkManagerImpl) TalkManagerImpl.instance();
		VideoDisplayImpl display = (VideoDisplayImpl) engine.getVideoDisplay();
		VideoCaptureImpl capture = (VideoCaptureImpl) engine.getVideoCapture();
		assertNotNull(display.mAndroidVideoWindowImpl);
		// Display and capture share one AndroidVideoWindowImpl, whose preview view is the panel's
		// capture surface.
		assertSame(display.mAndroidVideoWindowImpl, capture.mAndroidVideoWindowImpl);
		assertSame(panel.findViewById(R.id.videoCaptureSurface), capture.mAndroidVideoWindowImpl.mVideoPreviewView);

		// the front camera is the default: the first switch turns to the back one
		click(R.id.btnSwitchCamera);
		// Id 0 is the back camera registered in startCall, and the second switch returns to id 1,
		// the front one.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(R.id.btnSwitchCamera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		// a camera frame goes to the engine, which asks the display to render
		final CountDownLatch rendered = new CountDownLatch(1);
		// A window whose requestRender counts down the latch replaces the display's window, so a
		// render request can be seen without GL.
		display.mAndroidVideoWindowImpl = new AndroidVideoWindowImpl(new GLSurfaceView(page.activity),
				new SurfaceView(page.activity), null) {
			@Override
			public void requestRender() {
				rendered.countDown();
			}
		};
		// The capture's camera is private, so reflection fetches it; one 320x240 frame of 115200
		// bytes is then pushed through its preview callback.
		Field f = VideoCaptureImpl.class.getDeclaredField("camera");
		f.setAccessible(true);
		shadowOf((Camera) f.get(capture)).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		// Allows two seconds, because the frame crosses threads to reach the engine before a
		// render is requested.
		assertTrue(rendered.await(2, TimeUnit.SECONDS));
	}
}
