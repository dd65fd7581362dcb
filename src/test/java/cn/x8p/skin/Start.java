package cn.x8p.skin;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs TalkMap in Robolectric on the engine stand-in, then reads lines
 * "Service action args" (args a JSON array, or one JSON object) from standard input, runs each
 * as the page's cordova.exec would and prints the callbacks and what the program sent the page.
 */
public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			Page page = Page.start();
			String last = page.lastUrl();
			System.out.println("started " + TalkMap.class.getName() + " on " + last);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] p = line.trim().split(" ", 3);
				if (p.length < 2 || p[0].startsWith("#")) {
					continue;
				}
				String a = p.length > 2 ? p[2].trim() : "[]";
				for (String r : page.exec(p[0], p[1], a.startsWith("{") ? "[" + a + "]" : a)) {
					System.out.println(r);
				}
				// the engine reports from its own thread: give it a moment, then take what came
				Thread.sleep(500);
				for (String r : page.poll()) {
					System.out.println(r);
				}
				if (!page.lastUrl().equals(last)) {
					last = page.lastUrl();
					System.out.println("page <- " + last);
				}
			}
			page.stop();
		}
	}
}
