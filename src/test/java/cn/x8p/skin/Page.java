package cn.x8p.skin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.x8p.talkie.phone.PhoneFactory;

/**
 * Plays the start page's part: launches an app's Cordova activity (TalkMap, or another version's
 * screen) and sends cordova.exec calls through Cordova's own JavaScript bridge, decoding the
 * callbacks that the bridge hands back to the page.
 */
public class Page<A extends CordovaActivity> {
	public final ActivityController<A> controller;
	public final A activity;
	public final CordovaWebView appView;
	private final CordovaBridge bridge;
	private final int secret;
	private int nextCallbackId = 1;

	protected Page(ActivityController<A> started) throws Exception {
		controller = started;
		activity = controller.get();
		ready();
		idle();
		Field v = CordovaActivity.class.getDeclaredField("appView");
		v.setAccessible(true);
		appView = (CordovaWebView) v.get(activity);
		Field f = SystemWebViewEngine.class.getDeclaredField("bridge");
		f.setAccessible(true);
		bridge = (CordovaBridge) f.get(appView.getEngine());
		// as cordova.js does: open the bridge (mode 0 leaves the messages queued for polling)
		secret = Integer.parseInt(bridge.promptOnJsPrompt(Config.getStartUrl(), "", "gap_init:0"));
	}

	public static Page<TalkMap> start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static Page<TalkMap> start(Intent intent) throws Exception {
		return new Page<TalkMap>(Robolectric.buildActivity(TalkMap.class, intent).setup());
	}

	/** What the system does for a started activity before its page is ready: here nothing. */
	protected void ready() throws Exception {
	}

	/** Runs one cordova.exec and answers the callbacks the page gets, e.g. "OK activity". */
	public List<String> exec(String service, String action, String jsonArgs) throws Exception {
		String callbackId = service + nextCallbackId++;
		String head = new JSONArray().put(secret).put(service).put(action).put(callbackId).toString();
		String encoded = bridge.promptOnJsPrompt(Config.getStartUrl(), jsonArgs, "gap:" + head);
		idle();
		List<String> results = decode(encoded);
		results.addAll(poll());
		return results;
	}

	public List<String> call(String service, String action, Object... args) throws Exception {
		JSONArray a = new JSONArray();
		for (Object o : args) {
			a.put(o);
		}
		return exec(service, action, a.toString());
	}

	/** The callbacks that arrived since the last call. */
	public List<String> poll() throws Exception {
		idle();
		return decode(bridge.jsRetrieveJsMessages(secret, false));
	}

	/**
	 * Hands the screen the commands the app started it with since (it is single top), as the
	 * system would; returns how many. Other screens started since are passed over.
	 */
	public int deliver() {
		int n = 0;
		for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getClass().getName())) {
				controller.newIntent(i);
				n++;
			}
		}
		idle();
		return n;
	}

	/** What the program last sent the page through the web view. */
	public String lastUrl() {
		WebView view = (WebView) appView.getView();
		return shadowOf(view).getLastLoadedUrl();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 5 s for what the engine reports from its own thread. */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.call());
	}

	public void stop() {
		controller.pause().stop().destroy();
		PhoneFactory.destroy(activity.getApplicationContext());
	}

	/**
	 * Cordova's native-to-JS message format: "<length> <message>" repeated; a result message is
	 * S|F, keepCallback 0|1, the status number, a space, the callback id, a space and the payload
	 * (s = string, n = number, t/f = boolean, N = null, JSON as it is).
	 */
	static List<String> decode(String encoded) {
		List<String> out = new ArrayList<String>();
		int i = 0;
		while (encoded != null && i < encoded.length() && encoded.charAt(i) != '*') {
			int space = encoded.indexOf(' ', i);
			int len = Integer.parseInt(encoded.substring(i, space));
			String m = encoded.substring(space + 1, space + 1 + len);
			i = space + 1 + len;
			if (m.charAt(0) == 'J') {
				out.add("JS " + m.substring(1));
				continue;
			}
			int a = m.indexOf(' ');
			int b = m.indexOf(' ', a + 1);
			String payload = m.substring(b + 1);
			if (payload.startsWith("s")) {
				payload = payload.substring(1);
			}
			out.add((m.charAt(0) == 'S' ? "OK " : "ERROR ") + payload);
		}
		return out;
	}
}
