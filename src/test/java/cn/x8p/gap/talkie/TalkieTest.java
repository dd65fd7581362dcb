/*
 * Robolectric tests of the Talkie plugin that send its jobs as the web page would and check the
 * answers, the saved preferences and the call list. Calls are observed through getCallList and
 * waited for with Page.waitUntil, because their states change asynchronously. Several tests call
 * the phone's own registered address, so one call yields an outgoing and an incoming half; the
 * call handle mode set first decides whether the incoming half rings a dialog, is accepted or is
 * rejected. The service tests create EntryService themselves from the intent the boot receiver
 * asked for.
 */
package cn.x8p.gap.talkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import cn.x8p.jtidy.TalkManagerImpl;
import cn.x8p.skin.Page;
import cn.x8p.skin.TalkMap;
import cn.x8p.talkie.data.JsSip;
import cn.x8p.talkie.phone.EntryService;
import cn.x8p.talkie.phone.ReceiverBootReceiver;
import cn.x8p.tidy.sua_call_info;

/** The Talkie plugin's jobs, driven as the page drives them, down to the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TalkieTest {
	static final String ME = "sip:me@example.org";
	static final String BOB = "sip:bob@example.org";
	static final String CAROL = "sip:carol@example.org";
	/**
	 * The default proxy includes a port, checked later against the host-only address the engine
	 * reports.
	 */
	static final String CONFIG = "{'sip_general':{'default_realm':'example.org','default_proxy':'proxy.example.org:5070'},"
			+ "'sip':{'sip_udp_port':5060,'sip_tcp_port':0,'sip_tls_port':0},"
			+ "'net':{'firewall_policy':'ice','stun_server':'stun.example.org'},"
			+ "'rtp':{'audio_rtp_port':7078,'video_rtp_port':9078}}";

	Page<TalkMap> page;
	Context context;
	SensorManager sensors;

	@Before
	public void start() throws Exception {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the page starts, so the screen finds a sensor to
		// listen to; the closing test relies on that listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		page = Page.start();
		context = page.activity.getApplicationContext();
		// Every test starts from an initialised plugin, whose answer names the activity.
		assertEquals("[OK activity]", page.call("Talkie", "init", "").toString());
	}

	@After
	public void stop() {
		if (page != null) {
			page.stop();
		}
	}

	static JSONObject account(String address) throws Exception {
		return new JSONObject().put("username", "me").put("password", "pw").put("realm", "example.org")
				.put("proxy", "example.org").put("sip_address", address);
	}

	static JSONObject call(String address) throws Exception {
		return new JSONObject().put("sip_address", address);
	}

	/** The page's call list: address to state (1 running, 2 paused, -1 other). */
	JSONObject calls() throws Exception {
		String r = page.call("Talkie", "getCallList", "").get(0);
		// Strips the OK prefix before parsing the JSON array.
		JSONArray a = new JSONArray(r.substring("OK ".length()));
		JSONObject byAddress = new JSONObject();
		for (int i = 0; i < a.length(); i++) {
			// Keyed by address, so two calls with the same address collapse to the last one; the
			// self-call tests read the raw array instead.
			byAddress.put(a.getJSONObject(i).getString("sip_address"), a.getJSONObject(i).getInt("call_state"));
		}
		return byAddress;
	}

	void waitForState(final String address, final int state) throws Exception {
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The default -9 matches no state, so a call that is not listed keeps the wait
				// going.
				return calls().optInt(address, -9) == state;
			}
		});
	}

	/** A call placed to this phone's own registered address comes back as an incoming call. */
	void callMyself(int mode) throws Exception {
		// Puts all three call kinds in the same mode; the tests use 1 for a ringing dialog, 2 to
		// accept and 3 to reject.
		page.call("Talkie", "setCallHandleMode",
				new JSONObject().put("call", mode).put("conference_client", mode).put("conference_visitor", mode));
		page.call("Talkie", "register", account(ME));
		// The account's sip_address doubles as the number dialled.
		page.call("Talkie", "startCall", account(ME));
	}

	@Test
	public void configureSavesTheConfigAndReachesTheEngine() throws Exception {
		// exec takes the arguments as JSON array text, here the config wrapped in brackets.
		assertEquals("[OK ]", page.exec("Talkie", "configure", "[" + CONFIG + "]").toString());
		assertEquals("proxy.example.org:5070", JsSip.SipConfig.load(context).sip_general.default_proxy);
		sua_call_info probe = new sua_call_info();
		TalkManagerImpl.instance().get_sua_call_controller().proxy_ip(probe);
		// The engine's proxy address holds the host without the port from the saved config.
		assertEquals("proxy.example.org", probe.getRemote_address());

		// a config missing a section is not saved; the one saved before stays in force
		assertEquals("[OK ]", page.exec("Talkie", "configure", "[{'sip_general':{}}]").toString());
		assertEquals("proxy.example.org:5070", JsSip.SipConfig.load(context).sip_general.default_proxy);
	}

	@Test
	public void registerThenCallListsTheCallByAddressAndState() throws Exception {
		page.call("Talkie", "register", account(ME));
		assertEquals(ME, JsSip.SipAccount.load(context).sip_address);
		assertEquals("[OK ]", page.call("Talkie", "startCall", account(BOB)).toString());
		waitForState(BOB, 1);
		// A joined conference and a watched one are listed like calls, under their room addresses.
		page.call("Talkie", "startJoinConference", account("sip:room@example.org"));
		page.call("Talkie", "startWatchConference", account("sip:show@example.org"));
		waitForState("sip:room@example.org", 1);
		waitForState("sip:show@example.org", 1);
	}

	@Test
	public void gsmCallPausesCallsThenResumeAndTerminateActOnTheCallNamed() throws Exception {
		page.call("Talkie", "startCall", account(BOB));
		page.call("Talkie", "startCall", account(CAROL));
		waitForState(BOB, 1);
		waitForState(CAROL, 1);
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		// A ringing GSM phone state is broadcast; after Page.idle the receiver has acted and both
		// calls pause.
		context.sendBroadcast(ringing);
		Page.idle();
		waitForState(BOB, 2);
		waitForState(CAROL, 2);

		page.call("Talkie", "resumeCall", call(BOB));
		waitForState(BOB, 1);
		// Resuming names one call, so CAROL stays paused (2).
		assertEquals(2, calls().getInt(CAROL));
		page.call("Talkie", "terminateCall", call(BOB));
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !calls().has(BOB);
			}
		});
		assertTrue(calls().has(CAROL));
	}

	@Test
	public void incomingCallInManualModeRingsAndTheDialogAcceptsIt() throws Exception {
		callMyself(1);
		Intent command = null;
		// Waits up to 100 × 50 ms, about five seconds, for the activity start that the incoming
		// call triggers.
		for (int i = 0; i < 100 && command == null; i++) {
			Thread.sleep(50);
			command = shadowOf(page.activity.getApplication()).getNextStartedActivity();
		}
		assertNotNull(command);
		// The started intent is handed back to the page as a new intent, which raises the accept
		// dialog.
		page.controller.newIntent(command);
		Page.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Page.idle();
		// Accepting opens the call detail view in the page through a javascript URL.
		assertEquals("javascript:window.way.Talkie.command('CallDetail', [])", page.lastUrl());
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// the outgoing half and the accepted incoming half both run
				JSONArray a = new JSONArray(page.call("Talkie", "getCallList", "").get(0).substring(3));
				return a.length() == 2 && a.getJSONObject(0).getInt("call_state") == 1
						&& a.getJSONObject(1).getInt("call_state") == 1;
			}
		});
	}

	@Test
	public void incomingCallIsAcceptedOrRejectedByTheAutoModes() throws Exception {
		callMyself(2);
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Compared as exact text, so both halves must be listed under ME and running, with
				// the fields in this order.
				return page.call("Talkie", "getCallList", "").toString().equals(
						"[OK [{\"sip_address\":\"" + ME + "\",\"call_state\":1},{\"sip_address\":\"" + ME + "\",\"call_state\":1}]]");
			}
		});
		// One terminateCall per half; the wait below confirms that both are gone.
		page.call("Talkie", "terminateCall", call(ME));
		page.call("Talkie", "terminateCall", call(ME));
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return calls().length() == 0;
			}
		});

		callMyself(3);
		// Right after the call both halves are still listed; the rejection arrives later.
		assertEquals(2, new JSONArray(page.call("Talkie", "getCallList", "").get(0).substring(3)).length());
		// the incoming half is rejected and dropped; the outgoing half runs on
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new JSONArray(page.call("Talkie", "getCallList", "").get(0).substring(3)).length() == 1;
			}
		});
		waitForState(ME, 1);
	}

	@Test
	public void serviceBootAndKeepAliveRegisterAgainFromThePreferences() throws Exception {
		page.call("Talkie", "register", account(ME));
		page.call("Talkie", "unregister", "");
		// The boot broadcast only asks for the service; the test creates it from the requested
		// intent, as the system would.
		new ReceiverBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(page.activity.getApplication()).getNextStartedService();
		assertEquals(EntryService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(EntryService.class, service).create();
		// Registration came back from the saved preferences, since unregister ran before the boot.
		assertRegistered();

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm scheduled is the keep-alive; sending its PendingIntent plays the alarm
		// going off.
		PendingIntent keepAlive = shadowOf(alarms).getNextScheduledAlarm().operation;
		// Done twice, so the alarm is shown to register again more than once after an unregister.
		for (int repeat = 0; repeat < 2; repeat++) {
			page.call("Talkie", "unregister", "");
			keepAlive.send();
			Page.idle();
			assertRegistered();
		}
	}

	@Test
	public void anAccountWithoutPasswordIsSavedAndLoadedWhole() throws Exception {
		JSONObject open = account(ME);
		open.remove("password");
		// Registering without a password still saves the account, so the boot path can load and
		// register it.
		page.call("Talkie", "register", open);
		page.call("Talkie", "unregister", "");
		new ReceiverBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildService(EntryService.class,
				shadowOf(page.activity.getApplication()).getNextStartedService()).create();
		assertRegistered();
	}

	@Test
	public void closingTheScreenStopsTheServiceAndTheOrientationSensor() throws Exception {
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		page.stop();
		// Cleared so that the @After method does not stop the page a second time.
		page = null;
		// Closing the screen stops EntryService and unregisters the sensor listener that start
		// made possible.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(EntryService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	void assertRegistered() throws Exception {
		// Reject mode keeps the self-call short; two listed calls prove the incoming half arrived,
		// which needs a registered account.
		page.call("Talkie", "setCallHandleMode",
				new JSONObject().put("call", 3).put("conference_client", 3).put("conference_visitor", 3));
		page.call("Talkie", "startCall", account(ME));
		Page.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new JSONArray(page.call("Talkie", "getCallList", "").get(0).substring(3)).length() == 2;
			}
		});
		// Both halves named ME are ended, one per call.
		page.call("Talkie", "terminateCall", call(ME));
		page.call("Talkie", "terminateCall", call(ME));
	}

	@Test
	public void echoShowAndVideoQualityAnswerThePage() throws Exception {
		assertEquals("[OK hi]", page.call("Talkie", "echo", "hi").toString());
		assertEquals("[ERROR Expected one non-empty string argument.]", page.call("Talkie", "echo", "").toString());
		assertEquals("[OK ]", page.call("Talkie", "show", true).toString());
		// show switches the talkie view between VISIBLE and GONE.
		assertEquals(View.VISIBLE, page.activity.getTalkie().getVisibility());
		page.call("Talkie", "show", false);
		assertEquals(View.GONE, page.activity.getTalkie().getVisibility());
		assertEquals("[OK ]", page.call("Talkie", "videoQuality", 2).toString());
		// A videoQuality change must leave the activity running.
		assertFalse(page.activity.isFinishing());
	}
}
