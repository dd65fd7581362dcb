/*
 * Exercises the Talkmap screen's panes by sending commands to the page's Talkie plugin and
 * checking the visibility of views held in ui.gui_all. Each test starts a fresh page from a
 * launcher intent, runs init, and stops the page afterwards. Counting subclasses replace GL views
 * and the engine's player, by assignment or by reflection, so that renders and streamed bytes can
 * be observed; a local HTTP server supplies the stream for video and audio. Other tests press keys
 * through onKeyDown, fill external storage for the file explorer, and answer the Bluetooth
 * settings activity.
 */
package cn.x8p.skin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import cn.x8p.skin.Page;
import cn.x8p.skin.SkinPage;
import cn.x8p.skin.SkinTestRunner;
import cn.x8p.skin.main.Talkmap;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_impl.ffmpeg_player_impl;

/** The other version's screen, built in code, as its page and a person use it. */
@RunWith(SkinTestRunner.class)
public class ScreenTest {
	SkinPage<Talkmap> page;
	UiController ui;
	/**
	 * Set from ui.gui_all in start(); tests read pane views through it and swap some of them for
	 * counting ones.
	 */
	gui.all_pages g;

	@Before
	public void start() throws Exception {
		page = SkinPage.start(Talkmap.class, new Intent(Intent.ACTION_MAIN));
		// Runs init on every fresh page before the tests send other Talkie commands.
		page.call("Talkie", "init", "");
		ui = PhoneFactory.findPhoneManager().getUiController();
		g = ui.gui_all;
	}

	@After
	public void stop() {
		page.stop();
	}

	/** A GL view that counts the renders asked of it. */
	static class CountingView extends GLSurfaceView {
		final AtomicInteger renders = new AtomicInteger();

		CountingView(Context c) {
			super(c);
		}

		/**
		 * Does not call super, so the view works without a renderer and the counter is the only
		 * effect.
		 */
		@Override
		public void requestRender() {
			renders.incrementAndGet();
		}
	}

	/** The engine's player, counting the bytes streamed to it. */
	static class CountingPlayer extends ffmpeg_player_impl {
		/**
		 * Written by the thread feeding the player and read by the test's waits, hence the atomic
		 * counter and the volatile flag.
		 */
		final AtomicInteger bytes = new AtomicInteger();
		volatile boolean ended;

		@Override
		public void put_data(byte[] data) {
			bytes.addAndGet(data.length);
			// Forwards to the real player after counting, so playback goes on as it would without
			// the subclass.
			super.put_data(data);
		}

		@Override
		public void end_of_file() {
			ended = true;
			super.end_of_file();
		}
	}

	static int visibility(View v) {
		return v.getVisibility();
	}

	void waitUntil(Callable<Boolean> done) throws Exception {
		Page.waitUntil(done);
	}

	@Test
	public void theCallPaneShowsAndHidesAndACallsCameraFramesAreRendered() throws Exception {
		page.call("Talkie", "showCall", true);
		assertEquals(View.VISIBLE, visibility(g.talk_p));
		assertEquals(View.VISIBLE, visibility(g.talk.video));
		assertEquals(View.VISIBLE, visibility(g.talk.capture));
		page.call("Talkie", "showCall", false);
		assertEquals(View.GONE, visibility(g.talk_p));
		assertEquals(View.GONE, visibility(g.talk.capture));

		// The pane's video view is replaced with a counting one before the call starts, so a later
		// frame can be detected by its render request.
		final CountingView video = new CountingView(page.activity);
		g.talk.video = video;
		page.call("Talkie", "startCall", new JSONObject().put("username", "bob").put("password", "").put("realm", "example.org")
				.put("proxy", "example.org").put("sip_address", "sip:bob@example.org"));
		// Advances the main looper by two seconds of simulated time, so the work queued by
		// startCall runs and the capture view appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, visibility(g.talk.capture));

		// SkinPage.camera() gives the camera the call opened; one 320x240 frame at one and a half
		// bytes per pixel (115200 bytes) is pushed through its preview callback.
		shadowOf(SkinPage.camera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		waitUntil(() -> video.renders.get() > 0);
	}

	/** Serves 40 parts of 1000 bytes, 20 ms apart, to whoever asks. */
	static HttpServer serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back later from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Declares the full length, 40 * 1000 = 40000 bytes, before writing the body.
			ex.sendResponseHeaders(200, 40 * 1000);
			try (OutputStream out = ex.getResponseBody()) {
				for (int i = 0; i < 40; i++) {
					out.write(new byte[1000]);
					out.flush();
					// The 20 ms pauses spread the 40 parts over about 0.8 seconds, leaving the
					// audio part of the test time to stop the stream partway through.
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag; try-with-resources closes the response stream
				// either way.
				Thread.currentThread().interrupt();
			}
		});
		server.start();
		return server;
	}

	@Test
	public void videoAndAudioUrlsStreamToTheEnginesPlayerUntilStopped() throws Exception {
		final CountingPlayer player = new CountingPlayer();
		// player is a private field of the engine singleton, so reflection swaps in the counting
		// player before any stream starts.
		Field f = TalkManagerImpl.class.getDeclaredField("player");
		f.setAccessible(true);
		f.set(TalkManagerImpl.instance(), player);
		final CountingView video2 = new CountingView(page.activity);
		// Fullscreen video renders to video2, so a counting view replaces it.
		g.video_full.video2 = video2;
		HttpServer server = serve();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
			page.call("Talkie", "showFullscreenVideo", url);
			assertEquals(View.VISIBLE, visibility(g.video_full_p));
			// end_of_file marks that the whole stream reached the player, after which all 40000
			// bytes are expected.
			waitUntil(() -> player.ended);
			assertEquals(40 * 1000, player.bytes.get());
			assertTrue(video2.renders.get() > 0);
			// An empty url closes the fullscreen video pane.
			page.call("Talkie", "showFullscreenVideo", "");
			assertEquals(View.GONE, visibility(g.video_full_p));

			// audio: the same stream, no render; an empty url stops what reaches the player
			player.bytes.set(0);
			int renders = video2.renders.get();
			page.call("Talkie", "play_audio", url);
			waitUntil(() -> player.bytes.get() > 0);
			page.call("Talkie", "play_audio", "");
			Thread.sleep(100); // a part already on its way may still land
			// After the first 100 ms, the count must stay the same for another 300 ms, which is
			// long enough for many more 20 ms parts had the stream kept going.
			int stoppedAt = player.bytes.get();
			Thread.sleep(300);
			assertEquals(stoppedAt, player.bytes.get());
			// Fewer than 40000 bytes shows the stop came before the stream finished.
			assertTrue(stoppedAt < 40 * 1000);
			assertEquals(renders, video2.renders.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void imageAndQrPanesShowAndHide() throws Exception {
		page.call("Talkie", "showFullscreenImage", "file:///sdcard/a.png");
		assertEquals(View.VISIBLE, visibility(g.image_full_p));
		page.call("Talkie", "showFullscreenImage", "");
		assertEquals(View.GONE, visibility(g.image_full_p));
		page.call("Talkie", "showQrEncode", true);
		assertEquals(View.VISIBLE, visibility(g.encode_p));
		page.call("Talkie", "showQrEncode", false);
		assertEquals(View.GONE, visibility(g.encode_p));
		page.call("Talkie", "showQrDecode", true);
		assertEquals(View.VISIBLE, visibility(g.decode_p));
		assertEquals(View.VISIBLE, visibility(g.decode.capture));
		page.call("Talkie", "showQrDecode", false);
		assertEquals(View.GONE, visibility(g.decode_p));
	}

	List<String> listed() {
		// Collects the list's items in adapter order, casting each one to String.
		ListAdapter a = g.explore.files.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			names.add((String) a.getItem(i));
		}
		return names;
	}

	@Test
	public void theExplorerListsTheFilesOfTheFolderChosen() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		new File(ext, "Broadcasts").mkdirs();
		// b.part is created before a.part, so the expected [a.part, b.part] does not follow
		// creation order.
		new File(ext, "Broadcasts/b.part").createNewFile();
		new File(ext, "Broadcasts/a.part").createNewFile();
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		music.mkdirs();
		new File(music, "song.mp3").createNewFile();

		page.call("Talkie", "showExplore", true);
		assertEquals(View.VISIBLE, visibility(g.explore_p));
		// The test expects folder 4 to list the two parts, folder 8 the song, and folder 42 a
		// listing that includes the Broadcasts folder itself.
		page.call("Talkie", "setExploreFolder", 4);
		assertEquals("[a.part, b.part]", listed().toString());
		page.call("Talkie", "setExploreFolder", 8);
		assertEquals("[song.mp3]", listed().toString());
		page.call("Talkie", "setExploreFolder", 42);
		assertTrue(listed().contains("Broadcasts"));
		page.call("Talkie", "showExplore", false);
		assertEquals(View.GONE, visibility(g.explore_p));
	}

	boolean key(int code) {
		// Sends a key-down straight to the activity and returns whether the activity handled it.
		return page.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void backClosesTheFullscreenPanesThenTwiceEndsTheCallAndTheScreenAndVolumeKeysSetTheCallsVolume() throws Exception {
		// the audio controller takes the volume keys for the call's stream
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		// below API 15 a Galaxy S steps it itself
		AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
		// Starts the call stream at volume 2, so a single step up shows as 3.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
		// Setting this model and SDK_INT 14 makes the volume key take the path the comment above
		// describes.
		ShadowBuild.setModel("GT-I9000");
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 14);
		try {
			assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		} finally {
			// SDK_INT is restored in finally, so the forced level of 14 cannot leak into later
			// steps or tests.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
		}
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		page.call("Talkie", "showFullscreenImage", "file:///sdcard/a.png");
		// Video is opened directly on the UI controller at an address the test does not serve;
		// only the pane's visibility matters.
		ui.showFullscreenVideo("http://127.0.0.1:9/none");
		// The first back closes video, the pane opened second, and leaves the image pane; the next
		// back closes the image pane without finishing the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, visibility(g.video_full_p));
		assertEquals(View.VISIBLE, visibility(g.image_full_p));
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, visibility(g.image_full_p));
		assertFalse(page.activity.isFinishing());

		page.call("Talkie", "startCall", new JSONObject().put("username", "bob").put("password", "").put("realm", "example.org")
				.put("proxy", "example.org").put("sip_address", "sip:bob@example.org"));
		// Waits until the first call's state is 1 before pressing back.
		waitUntil(() -> PhoneFactory.findPhoneManager().getCallController().getCalls()[0].getCallState() == 1);
		// With a call up, the first back does not finish the activity; the second does, and the
		// call list then empties.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(page.activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(page.activity.isFinishing());
		waitUntil(() -> PhoneFactory.findPhoneManager().getCallController().getCalls().length == 0);
	}

	@Test
	public void theBluetoothButtonsSettingsResultReturnsToTheRouteFlow() throws Exception {
		page.call("Talkie", "showCall", true);
		// The Bluetooth button starts the system Bluetooth settings for a result. The adapter is
		// switched on before that result arrives, so the returning flow routes audio to Bluetooth
		// SCO.
		g.talk.bluetooth.performClick();
		ShadowActivity activity = shadowOf((Activity) page.activity);
		Intent settings = activity.getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		activity.receiveResult(settings, Activity.RESULT_OK, null);
		AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isBluetoothScoOn());

		// Choosing the speaker afterwards turns SCO off and the speakerphone on.
		g.talk.speaker.performClick();
		assertFalse(audio.isBluetoothScoOn());
		assertTrue(audio.isSpeakerphoneOn());
	}
}
