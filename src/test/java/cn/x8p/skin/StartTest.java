/*
 * Launches TalkMap through Page before each test and stops it after each. It then checks what the
 * launch sets up: the activity's static instance, the web view engine, the start URL as the last
 * loaded page, the two plugins, the call detail fragment, and the phone and talk managers. It also
 * checks the scripts the loaded page pulls in from the assets.
 */
package cn.x8p.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.InputStream;
import java.util.Scanner;

import org.apache.cordova.Config;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.x8p.gap.talkie.FilePicker;
import cn.x8p.gap.talkie.Talkie;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.tidy.TalkManager;
import cn.x8p.web.X8pWebViewEngine;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Page<TalkMap> page;

	@Before
	public void start() throws Exception {
		page = Page.start();
	}

	@After
	public void stop() {
		page.stop();
	}

	@Test
	public void launcherStartsEngineWebViewPluginsAndCallPanel() throws Exception {
		assertSame(page.activity, TalkMap.instance);
		assertTrue(page.appView.getEngine() instanceof X8pWebViewEngine);
		assertEquals(Config.getStartUrl(), page.lastUrl());
		assertTrue(page.appView.getPluginManager().getPlugin("Talkie") instanceof Talkie);
		assertTrue(page.appView.getPluginManager().getPlugin("FilePicker") instanceof FilePicker);
		assertSame(page.activity.mCallDetailFragment,
				page.activity.getFragmentManager().findFragmentById(12345));
		assertTrue(page.activity.mCallDetailFragment.isAdded());
		assertNotNull(PhoneFactory.findPhoneManager());
		assertNotNull(TalkManager.getInstance());
		// init takes an empty string argument and gets back one success callback; Page.decode
		// strips the payload's leading s, leaving "activity".
		assertEquals("[OK activity]", page.call("Talkie", "init", "").toString());
	}

	/**
	 * Reads a whole asset as one string: the \A delimiter matches only at the start of input, so
	 * next() returns everything, and an empty asset would make next() throw.
	 */
	String asset(String name) throws Exception {
		InputStream in = page.activity.getAssets().open(name);
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void theLoadedPageShipsWithCordovaJsAndItsScript() throws Exception {
		// https://localhost/index.html is served from the apk's www/index.html
		String html = asset("www" + Uri.parse(page.lastUrl()).getPath());
		// The two script tags must sit next to each other, separated by exactly one newline.
		assertTrue(html.contains("<script src=\"cordova.js\"></script>\n<script src=\"app.js\"></script>"));
		assertTrue(asset("www/cordova.js").contains("var PLATFORM_VERSION_BUILD_LABEL = '10.1.1';"));
		assertTrue(asset("www/app.js").contains("window.way = { Talkie: { command:"));
	}
}
