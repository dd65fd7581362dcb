/*
 * Robolectric tests that press TestBluetoothActivity's buttons and check which tone it plays, on
 * which audio stream, and whether Bluetooth SCO is on. start() registers both raw tones with the
 * shadow media player and builds a resumed activity. The helpers consume what the activity left
 * behind: tone() plays the current tone to its end, settings() answers the Bluetooth settings
 * screen, and sco() delivers a SCO state broadcast. Each test alternates a press with one of these
 * reads, so every press sees the previous tone already finished.
 */
package cn.x8p.talkie.ui.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.x8p.skin.R;

@RunWith(RobolectricTestRunner.class)
public class TestBluetoothActivityTest {
	ActivityController<TestBluetoothActivity> controller;
	TestBluetoothActivity a;
	AudioManager audio;

	@Before
	public void start() {
		// Gives both tones a 1000 ms length under the android.resource URI with the numeric
		// resource id, the same form tone() reads the name back from.
		for (int raw : new int[] {R.raw.oldphone_mono, R.raw.ringback})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					Uri.parse("android.resource://cn.x8p.skin/" + raw)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(TestBluetoothActivity.class).setup();
		a = controller.get();
		audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	void press(int id) {
		a.findViewById(id).performClick();
	}

	/** The tone playing, "call|music raw-name"; lets it end, which frees the player for the next. */
	String tone() {
		// "none" means no player at all, as after a press that first opens the settings screen.
		if (a.mMediaPlayer == null)
			return "none";
		ShadowMediaPlayer p = shadowOf(a.mMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
		// The voice-call stream reads as "call " and any other stream as "music "; the name comes
		// from the URI's last segment parsed as a resource id, so an id for ringback gives "music
		// ringback".
		String s = (p.getTheAudioStreamType() == AudioManager.STREAM_VOICE_CALL ? "call " : "music ")
				+ a.getResources().getResourceEntryName(Integer.parseInt(p.getSourceUri().getLastPathSegment()));
		// Two seconds is past the 1000 ms length set in start(), so the tone completes and the
		// activity must have dropped its player.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(a.mMediaPlayer);
		return s;
	}

	/** The request code of the Bluetooth settings screen the flow opened; answers it. */
	int settings() {
		// Fails if the flow started no activity for a result; the request code tells which flow
		// asked.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, r.intent.getAction());
		// RESULT_OK with no data lets the activity go on as if the user came back from the
		// settings screen.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		return r.requestCode;
	}

	void sco(int state) {
		a.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
				.putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
		// Runs the queued receiver on the main looper so the asserts see its effect.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void togglesPlayTonesAndSwitchSco() {
		// Play toggles between the voice-call tone and the music-stream ringback.
		press(R.id.play);
		assertEquals("call oldphone_mono", tone());
		press(R.id.play);
		assertEquals("music ringback", tone());
		press(R.id.set);
		assertTrue(audio.isBluetoothScoOn());
		press(R.id.set);
		assertFalse(audio.isBluetoothScoOn());
		// start asks the system for the SCO link, which answers through BluetoothReceiver
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// With the adapter on, the tone waits for the CONNECTED broadcast below before it plays on
		// the call stream.
		press(R.id.start);
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		assertTrue(audio.isBluetoothScoOn());
		assertEquals("call oldphone_mono", tone());
		press(R.id.start);
		sco(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
		assertFalse(audio.isBluetoothScoOn());
		assertEquals("music oldphone_mono", tone()); // back to the speaker, the default choice
	}

	@Test
	public void aToneEndingLeavesTheOneToggledAfterItPlaying() {
		press(R.id.play);
		// Timeline: the first 1000 ms tone starts at 0 and the second at 500 ms; idling 700 ms
		// more reaches 1200 ms, past the first one's end but only 700 ms into the second.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		press(R.id.play);
		MediaPlayer second = a.mMediaPlayer;
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700)); // the first tone ends
		assertSame(second, a.mMediaPlayer);
		assertEquals("music ringback", tone());
	}

	@Test
	public void routeButtonsSwitchSpeakerEarpieceAndBluetooth() {
		// Bluetooth off: speaker and earpiece at once, Bluetooth through its settings screen
		press(R.id.speaker);
		assertEquals("music oldphone_mono", tone());
		press(R.id.ear);
		assertEquals("call oldphone_mono", tone());
		press(R.id.test);
		// The test button, with Bluetooth off, opens the settings screen under request code 200
		// and plays nothing.
		assertEquals(200, settings());
		assertEquals("none", tone());
		// Bluetooth on, no A2DP: SCO after the settings screen; speaker stops it
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		press(R.id.blue);
		// With Bluetooth on but no A2DP, the blue button also goes through the settings screen,
		// after which SCO is on and the call-stream tone plays.
		assertEquals(200, settings());
		assertTrue(audio.isBluetoothScoOn());
		assertEquals("call oldphone_mono", tone());
		press(R.id.speaker);
		assertFalse(audio.isBluetoothScoOn());
		assertEquals("music oldphone_mono", tone());
		// with A2DP on: Bluetooth goes to A2DP at once, earpiece needs the settings screen
		audio.setBluetoothA2dpOn(true);
		// SCO is forced on first so that the A2DP route can be seen turning it off.
		audio.setBluetoothScoOn(true);
		press(R.id.blue);
		assertFalse(audio.isBluetoothScoOn());
		assertEquals("music oldphone_mono", tone());
		press(R.id.ear);
		// The earpiece now needs the settings screen, under request code 202, and plays nothing
		// until SCO answers.
		assertEquals(202, settings());
		assertEquals("none", tone());
		// Even after SCO connects, the asserts expect it off and the tone on the music stream.
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		assertFalse(audio.isBluetoothScoOn());
		assertEquals("music oldphone_mono", tone());
	}
}
