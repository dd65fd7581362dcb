package cn.x8p.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
	Page page;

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
		assertEquals("[OK activity]", page.call("Talkie", "init", "").toString());
	}
}
