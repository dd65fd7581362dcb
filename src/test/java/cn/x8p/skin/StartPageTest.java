package cn.x8p.skin;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
	Page page;

	@Before
	public void start() throws Exception {
		page = Page.start();
	}

	@After
	public void stop() {
		page.stop();
	}

	String asset(String name) throws Exception {
		InputStream in = page.activity.getAssets().open(name);
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void webViewLoadsTheShippedPageWithCordovaJsAndItsScript() throws Exception {
		// https://localhost/index.html is served from the apk's www/index.html
		assertEquals(Config.getStartUrl(), page.lastUrl());
		String html = asset("www" + Uri.parse(page.lastUrl()).getPath());
		assertTrue(html.contains("<script src=\"cordova.js\"></script>\n<script src=\"app.js\"></script>"));
		assertTrue(asset("www/cordova.js").contains("var PLATFORM_VERSION_BUILD_LABEL = '10.1.1';"));
		assertTrue(asset("www/app.js").contains("window.way = { Talkie: { command:"));
	}
}
