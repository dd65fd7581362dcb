package cn.x8p.skin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.x8p.skin.webview.MainActivity;

/**
 * The README's start: runs TalkMap in Robolectric on the engine stand-in, or, given another
 * version's screen (cn.x8p.skin.main.Talkmap, cn.x8p.skins.*.Main), that app on its stand-in.
 * Then it reads lines "Service action args" (args a JSON array, or one JSON object) from standard
 * input, runs each as the page's cordova.exec would and prints the callbacks and what the program
 * sent the page. Lines for what a person does: "key BACK" (any KEYCODE_ name), "click <button
 * text>", "dialog ok" / "dialog cancel", and for the other version "camera frame" (the recording
 * camera sees one frame).
 */
public class Start {
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("start.activity", args[0]);
		}
		Result result = JUnitCore.runClasses(args.length > 0 ? OtherVersion.class : Session.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			talk(Page.start(), TalkMap.class);
		}
	}

	@RunWith(SkinTestRunner.class)
	public static class OtherVersion {
		@Test
		public void run() throws Exception {
			Class<? extends MainActivity> type = Class.forName(System.getProperty("start.activity")).asSubclass(MainActivity.class);
			talk(SkinPage.start(type, new Intent(Intent.ACTION_MAIN)), type);
		}
	}

	static void talk(Page<?> page, Class<?> type) throws Exception {
		String last = page.lastUrl();
		System.out.println("started " + type.getName() + " on " + last);
		Dialog shown = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] p = line.trim().split(" ", 3);
			if (p.length < 2 || p[0].startsWith("#")) {
				continue;
			}
			if (!person(page, p[0], line.trim().substring(p[0].length() + 1))) {
				String a = p.length > 2 ? p[2].trim() : "[]";
				for (String r : page.exec(p[0], p[1], a.startsWith("{") ? "[" + a + "]" : a)) {
					System.out.println(r.length() > 300 ? r.substring(0, 300) + "... (" + r.length() + " characters)" : r);
				}
			}
			// the engine reports from its own thread: give it a moment (the screen's clock too),
			// then take what came
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			if (page instanceof SkinPage) {
				SkinPage.runServices();
			}
			if (page.deliver() > 0) {
				System.out.println("screen <- command");
			}
			for (String r : page.poll()) {
				System.out.println(r);
			}
			if (!page.lastUrl().equals(last)) {
				last = page.lastUrl();
				System.out.println("page <- " + last);
			}
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != shown && d != null && d.isShowing()) {
				shown = d;
				System.out.println("dialog " + shadowOf((AlertDialog) d).getMessage() + " ["
						+ ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText() + "|"
						+ ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
			}
			if (page.activity.isFinishing()) {
				System.out.println("screen finished");
				break;
			}
		}
		page.stop();
	}

	/**
	 * Does what a person would for "key NAME", "click TEXT", "dialog ok|cancel" or (the other
	 * version) "camera frame"; else false.
	 */
	static boolean person(Page<?> page, String verb, String what) throws Exception {
		if (verb.equals("key")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + what);
			System.out.println("key " + what + " -> " + page.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		} else if (verb.equals("click")) {
			Button b = button(page.activity.getWindow().getDecorView(), what);
			System.out.println("click " + what + (b != null && b.performClick() ? "" : ": no such button shown"));
		} else if (verb.equals("camera") && page instanceof SkinPage) {
			try {
				shadowOf(SkinPage.camera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
				System.out.println("camera: one frame");
			} catch (AssertionError e) {
				System.out.println("camera: not recording");
			}
		} else if (verb.equals("dialog")) {
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) {
				System.out.println("dialog: none shown");
			} else {
				d.getButton(what.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			}
		} else {
			return false;
		}
		Page.idle();
		return true;
	}

	static Button button(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
