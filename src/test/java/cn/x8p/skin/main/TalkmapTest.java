package cn.x8p.skin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.Config;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.x8p.skin.SkinPage;
import cn.x8p.skin.SkinTestRunner;
import cn.x8p.skin.gap.Talkie;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.skin.webview.MainActivity;
import cn.x8p.skin.webview.X8pWebViewEngine;

@RunWith(SkinTestRunner.class)
public class TalkmapTest {
	SkinPage<Talkmap> page;

	@Before
	public void start() throws Exception {
		page = SkinPage.start(Talkmap.class, new Intent(Intent.ACTION_MAIN));
	}

	@After
	public void stop() {
		page.stop();
	}

	@Test
	public void launcherStartsItsServiceAndEngineThenTheScreenWithThePage() throws Exception {
		assertSame(page.activity, MainActivity.instance);
		assertTrue(SkinPage.services.containsKey(EntryService.class.getName()));
		assertSame(Talkmap.class, PhoneFactory.findPhoneManager().getActivitityClass());

		// the root layout holds the web view under the hidden panes
		UiController ui = PhoneFactory.findPhoneManager().getUiController();
		View web = page.appView.getView();
		assertSame(web, ui.gui_all.web.web);
		ViewGroup content = (ViewGroup) page.activity.findViewById(android.R.id.content);
		assertSame(content, ((View) web.getParent().getParent()).getParent());
		assertEquals(View.GONE, ui.gui_all.talk_p.getVisibility());

		assertTrue(page.appView.getEngine() instanceof X8pWebViewEngine);
		assertTrue(page.appView.getPluginManager().getPlugin("Talkie") instanceof Talkie);
		assertEquals(Config.getStartUrl(), page.lastUrl());
		assertEquals("[OK activity]", page.call("Talkie", "init", "").toString());
	}
}
