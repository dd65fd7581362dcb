/*
 * Drives the Talkie plugin of the Talkmap screen under SkinTestRunner by sending cordova.exec
 * calls through a SkinPage. It checks both the callbacks and the effects seen through
 * Robolectric's shadows: saved config and account, alarms, sensors, wake locks, dialogs, media
 * players, camera and files. Each test starts a fresh page whose init must answer "OK activity",
 * and stops it afterwards, which also destroys the running services and the phone. Call state is
 * read back through getCallList, and because the engine reports from its own thread, waitFor and
 * waitForCommand poll through Page.waitUntil rather than asserting once.
 */
package cn.x8p.skin.gap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import cn.x8p.skin.Page;
import cn.x8p.skin.SkinPage;
import cn.x8p.skin.SkinTestRunner;
import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.main.Talkmap;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_manager.AudioController;

/** The other version's Talkie plugin, driven as its page drives it, down to the engine stand-in. */
@RunWith(SkinTestRunner.class)
public class TalkieTest {
	public static final String ME = "sip:me@example.org";
	static final String BOB = "sip:bob@example.org";
	static final String CAROL = "sip:carol@example.org";
	/**
	 * Single-quoted keys and strings are accepted by org.json's parser; only UDP gets a port,
	 * which the first test ties to a 10 s keep-alive alarm.
	 */
	public static final String CONFIG = "{'sip_general':{'default_realm':'example.org','default_proxy':'proxy.example.org:5070'},"
			+ "'sip':{'sip_udp_port':5060,'sip_tcp_port':0,'sip_tls_port':0},"
			+ "'net':{'firewall_policy':'ice','stun_server':'stun.example.org'},"
			+ "'rtp':{'audio_rtp_port':7078,'video_rtp_port':9078}}";

	SkinPage<Talkmap> page;
	Context context;

	@Before
	public void start() throws Exception {
		page = SkinPage.start(Talkmap.class, new Intent(Intent.ACTION_MAIN));
		context = page.activity.getApplicationContext();
		assertEquals("[OK activity]", page.call("Talkie", "init", "").toString());
	}

	@After
	public void stop() {
		page.stop();
	}

	/**
	 * Only sip_address varies, so every call and registration in these tests uses the same
	 * credentials.
	 */
	public static JSONObject account(String address) throws Exception {
		return new JSONObject().put("username", "me").put("password", "pw").put("realm", "example.org")
				.put("proxy", "example.org").put("sip_address", address);
	}

	/**
	 * The tests use mode 1, which shows an accept dialog, and mode 2, which accepts unless the
	 * caller matches one of the rejected strings.
	 */
	static JSONObject policy(int current, String... rejected) throws Exception {
		return new JSONObject().put("current_policy", current).put("auto_reject_addresses", new JSONArray(rejected));
	}

	/**
	 * Joins the callback strings of one call into list text, e.g. [OK t] for true or [ERROR
	 * message].
	 */
	String answer(String action, Object... args) throws Exception {
		return page.call("Talkie", action, args).toString();
	}

	/** The page's call list: address to state (1 running, 2 paused, -1 other). */
	JSONObject calls() throws Exception {
		// The first callback is taken and its "OK " prefix cut off, so the rest parses as a JSON
		// array of call objects.
		JSONArray a = new JSONArray(page.call("Talkie", "getCallList", "").get(0).substring("OK ".length()));
		JSONObject byAddress = new JSONObject();
		for (int i = 0; i < a.length(); i++) {
			// accumulate keeps a single int for an address but turns repeats into an array, so a
			// self-call with both halves running reads as [1,1].
			byAddress.accumulate(a.getJSONObject(i).getString("sip_address"), a.getJSONObject(i).getInt("call_state"));
		}
		return byAddress;
	}

	void waitFor(final String address, final Object states) throws Exception {
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both sides are compared as text, so an int, an array or an absent call all work:
				// opt gives null for a missing address, and "null" then matches a wait for null.
				return String.valueOf(calls().opt(address)).equals(String.valueOf(states));
			}
		});
	}

	@Test
	public void configureThenRegistrationIsAnsweredBothWaysAndTheKeepAliveRegistersAgain() throws Exception {
		// exec passes CONFIG inside a raw array; call would put it in as a quoted string. An empty
		// string result decodes to "OK ".
		assertEquals("[OK ]", page.exec("Talkie", "configure", "[" + CONFIG + "]").toString());
		assertEquals("proxy.example.org:5070", JsSip.SipConfig.load(context).sip_general.default_proxy);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Broadcasts").isDirectory());
		// UDP: the keep-alive alarm fires every 10 s
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// peek leaves the alarm queued, so getNextScheduledAlarm below can take it and fire it.
		assertEquals(10000, shadowOf(alarms).peekNextScheduledAlarm().interval);

		assertEquals("[OK f]", answer("hasRegistered"));
		page.call("Talkie", "proxy_register", account(ME));
		assertEquals(ME, JsSip.SipAccount.load(context).sip_address);
		assertEquals("[OK t]", answer("hasRegistered"));
		page.call("Talkie", "unregister", "");
		assertEquals("[OK f]", answer("hasRegistered"));

		// Sending the alarm's PendingIntent and idling the main looper registers again with the
		// saved account, so hasRegistered turns true after the unregister.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Page.idle();
		assertEquals("[OK t]", answer("hasRegistered"));

		// the phone's end stops the orientation listener it started
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Exactly one listener is registered while the phone runs, and none after
		// PhoneFactory.destroy.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		PhoneFactory.destroy(context);
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void callsAreListedWithTheirStatesPausedByAGsmCallThenResumedAndEnded() throws Exception {
		// All three calls are started before any is checked; waitFor then polls each one until its
		// state is 1.
		page.call("Talkie", "startCall", account(BOB));
		page.call("Talkie", "startCall", account(CAROL));
		page.call("Talkie", "startJoinConference", account("sip:room@example.org"));
		waitFor(BOB, 1);
		waitFor(CAROL, 1);
		waitFor("sip:room@example.org", 1);
		// the CPU stays awake while a call runs
		final PowerManager.WakeLock incall = ShadowPowerManager.getLatestWakeLock();
		assertTrue(incall.isHeld());

		// a GSM call pauses the calls, and while it is on an incoming call is rejected unasked
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		Page.idle();
		waitFor(BOB, 2);
		waitFor(CAROL, 2);
		callMyself(null);
		waitForCommand();
		waitFor(ME, 1);
		// No dialog appears and ME has a single entry in state 1: the incoming half was rejected
		// without asking, while the outgoing half runs.
		assertEquals(null, ShadowDialog.getLatestDialog());

		// Calls are picked by sip_address; call_state is sent as the page would send the listed
		// state.
		page.call("Talkie", "resumeCall", new JSONObject().put("sip_address", BOB).put("call_state", 2));
		waitFor(BOB, 1);
		page.call("Talkie", "terminateCall", new JSONObject().put("sip_address", BOB).put("call_state", 1));
		waitFor(BOB, null);
		// Resuming and ending BOB leaves CAROL paused.
		assertEquals(2, calls().getInt(CAROL));
		for (String address : new String[] { CAROL, ME, "sip:room@example.org" }) {
			page.call("Talkie", "terminateCall", new JSONObject().put("sip_address", address).put("call_state", 1));
		}
		Page.waitUntil(() -> !incall.isHeld());
	}

	/**
	 * Calls this phone's own address, after setting the policy if given: the engine brings the
	 * call back as an incoming one.
	 */
	void callMyself(JSONObject policy) throws Exception {
		// The same policy is applied to all three kinds of call.
		if (policy != null) {
			page.call("Talkie", "setCallHandleMode", new JSONObject().put("call", policy)
					.put("conference_client", policy).put("conference_visitor", policy));
		}
		page.call("Talkie", "proxy_register", account(ME));
		page.call("Talkie", "startCall", account(ME));
	}

	/**
	 * Sums the screen commands delivered across polls, and is reset after each wait so the next
	 * wait starts from zero.
	 */
	int commands;

	/** Waits until the engine's incoming call has its command handed to the screen. */
	void waitForCommand() throws Exception {
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				commands += page.deliver();
				// The wait ends once at least two commands have reached the screen, whether in one
				// poll or spread over several.
				return commands > 1;
			}
		});
		commands = 0;
	}

	@Test
	public void anIncomingCallLeftToTheUserIsAcceptedByTheDialog() throws Exception {
		callMyself(policy(1));
		waitForCommand();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Accept", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling for a second lets delayed posts run, after which the page has been sent the
		// CallDetail command.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("javascript:window.way.Talkie.command('CallDetail', [])", page.lastUrl());
		// the outgoing half and the accepted incoming half both run
		waitFor(ME, "[1,1]");
	}

	@Test
	public void aRingtoneThatCannotPlayIsDroppedSoTheNextRingPlaysAndTheDefaultSoundsPlay() throws Exception {
		AudioController audio = PhoneFactory.findPhoneManager().getAudioController();
		// The first ring happens before any media info exists for the default ringtone, so that
		// player cannot play. After addMediaInfo gives it 1000 ms, the second ring's player must
		// reach STARTED.
		audio.startRinging(false);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		audio.startRinging(false);
		// The ringer player is reached through the private mPhoneContext field.
		Field f = PhoneManager.class.getDeclaredField("mPhoneContext");
		f.setAccessible(true);
		MediaPlayer ringer = ((PhoneContext) f.get(PhoneFactory.findPhoneManager())).mRingerPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ringer).getState());
		audio.stopRinging();

		// the default sounds get the phone's context
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// playDefaultRingtone is private; the test passes only if invoking it throws nothing once
		// the notification sound has media info.
		Method play = AudioController.class.getDeclaredMethod("playDefaultRingtone");
		play.setAccessible(true);
		play.invoke(audio);
	}

	@Test
	public void anIncomingCallFromARejectedPrefixIsRejectedAndOtherwiseThePolicyAccepts() throws Exception {
		// With "me" among the rejected strings, the incoming half of the self-call is rejected
		// without a dialog.
		callMyself(policy(2, "you", "me"));
		waitForCommand();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// the incoming half is rejected and dropped; the outgoing half runs on
		waitFor(ME, 1);
		page.call("Talkie", "terminateCall", new JSONObject().put("sip_address", ME).put("call_state", 1));
		waitFor(ME, null);

		// With only "bob" rejected, the same call is accepted without a dialog: the page gets
		// CallDetail and both halves list as [1,1].
		callMyself(policy(2, "bob"));
		waitForCommand();
		assertEquals("javascript:window.way.Talkie.command('CallDetail', [])", page.lastUrl());
		waitFor(ME, "[1,1]");
	}

	@Test
	public void aBroadcastRecordsTheCameraAtTheVideoQualityAndItsVideoComesBack() throws Exception {
		page.exec("Talkie", "configure", "[" + CONFIG + "]");
		// Quality 2 leads to a 640-wide preview on the recording camera, checked below.
		assertEquals("[OK ]", answer("videoQuality", 2));
		assertEquals("[OK f]", answer("isRunning"));
		page.call("Talkie", "startBroadcast");
		assertEquals("[OK t]", answer("isRunning"));

		Camera c = SkinPage.camera();
		assertEquals(640, c.getParameters().getPreviewSize().width);
		// Before any frame arrives, getVideo answers an empty string.
		assertEquals("[OK ]", answer("getVideo"));
		// 640 * 480 * 3 / 2 = 460800 bytes, one 640x480 frame at 12 bits per pixel.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// One nonzero byte marks the frame, so getVideo must return exactly this frame,
		// Base64-encoded without line breaks.
		frame[7] = 42;
		shadowOf(c).invokePreviewCallback(frame);
		assertEquals("[OK " + Base64.encodeToString(frame, Base64.NO_WRAP) + "]", answer("getVideo"));

		page.call("Talkie", "stopBroadcast");
		assertEquals("[OK f]", answer("isRunning"));
	}

	@Test
	public void payIsAnsweredUnpaidOnThePageWithThePaymentId() throws Exception {
		// The callback carries nothing; the result reaches the page as a command carrying the
		// payment id and "unpaid". The second pay action does the same.
		assertEquals("[OK ]", answer("startAliPay", new JSONObject().put("payment_id", "p-1")));
		assertEquals("javascript:window.way.Talkie.command('AliResult', ['p-1','unpaid'])", page.lastUrl());
		answer("startWeixinPay", new JSONObject().put("payment_id", "p-2"));
		assertEquals("javascript:window.way.Talkie.command('WeixinResult', ['p-2','unpaid'])", page.lastUrl());
	}

	@Test
	public void speechIsWrittenToThePathAndEchoAnswers() throws Exception {
		File file = new File(context.getCacheDir(), "hello.wav");
		// saveSpeech takes the text, the target path and Base64 audio; the file must then hold
		// exactly the decoded bytes.
		byte[] audio = { 'R', 'I', 'F', 'F', 0, 1, 2 };
		page.call("Talkie", "saveSpeech", new JSONArray().put("hello").put(file.getPath())
				.put(Base64.encodeToString(audio, Base64.DEFAULT)));
		assertArrayEquals(audio, Files.readAllBytes(file.toPath()));

		assertEquals("[OK hi]", answer("echo", "hi"));
		// An empty string is answered with an error callback instead of an echo.
		assertEquals("[ERROR Expected one non-empty string argument.]", answer("echo", ""));
	}

	@Test
	public void anActionWithoutItsArgumentIsAnsweredWithAnErrorOnEitherThread() throws Exception {
		// An empty argument array makes reading argument 0 fail with org.json's index message,
		// which comes back as the error callback.
		assertEquals("[ERROR Index 0 out of range [0..0)]", answer("startCall"));
		assertEquals("[ERROR Index 0 out of range [0..0)]", answer("configure"));
	}
}
