/*
 * Drives the Talkmap activity through SkinPage in two ways. The first test starts it from a
 * launcher intent and checks the service, phone manager, view tree and web engine it sets up. The
 * second saves a SIP config and account, sends a boot broadcast, checks that the account
 * registers, then follows an incoming call until the screen opens from the intent that call
 * produced.
 */
package cn.x8p.skin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.Config;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.x8p.skin.Page;
import cn.x8p.skin.SkinPage;
import cn.x8p.skin.SkinTestRunner;
import cn.x8p.skin.gap.Talkie;
import cn.x8p.skin.gap.TalkieTest;
import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.skin.tidy_helper.CallController;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.webview.MainActivity;
import cn.x8p.skin.webview.X8pWebViewEngine;

@RunWith(SkinTestRunner.class)
public class TalkmapTest {
	/**
	 * Assigned inside each test rather than in a setup method, because the boot test may start the
	 * activity only from the intent the incoming call produces.
	 */
	SkinPage<Talkmap> page;

	@After
	public void stop() {
		page.stop();
	}

	@Test
	public void launcherStartsItsServiceAndEngineThenTheScreenWithThePage() throws Exception {
		page = SkinPage.start(Talkmap.class, new Intent(Intent.ACTION_MAIN));
		assertSame(page.activity, MainActivity.instance);
		assertTrue(SkinPage.services.containsKey(EntryService.class.getName()));
		assertSame(Talkmap.class, PhoneFactory.findPhoneManager().getActivitityClass());

		// the root layout holds the web view under the hidden panes
		UiController ui = PhoneFactory.findPhoneManager().getUiController();
		View web = page.appView.getView();
		assertSame(web, ui.gui_all.web.web);
		ViewGroup content = (ViewGroup) page.activity.findViewById(android.R.id.content);
		// The content frame is three levels above the web view: the web view's parent, then that
		// parent's parent, then content.
		assertSame(content, ((View) web.getParent().getParent()).getParent());
		assertEquals(View.GONE, ui.gui_all.talk_p.getVisibility());

		assertTrue(page.appView.getEngine() instanceof X8pWebViewEngine);
		assertTrue(page.appView.getPluginManager().getPlugin("Talkie") instanceof Talkie);
		assertEquals(Config.getStartUrl(), page.lastUrl());
		// Launched with ACTION_MAIN, init answers "[OK activity]"; when the screen is started from
		// the call's intent below, it answers "[OK intent]" instead.
		assertEquals("[OK activity]", page.call("Talkie", "init", "").toString());
	}

	@Test
	public void aBootStartRegistersTheSavedAccountAndAnIncomingCallThenOpensTheScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The config and account are stored before the boot broadcast, so there is a saved account
		// to register once the service comes up.
		JsSip.SipConfig.save(app, JsSip.SipConfig.fromJson(new JSONObject(TalkieTest.CONFIG)));
		JsSip.SipAccount.save(app, JsSip.SipAccount.fromJson(TalkieTest.account(TalkieTest.ME)));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idles the main looper so the broadcast is delivered, then runs the services it started.
		Page.idle();
		SkinPage.runServices();
		assertTrue(SkinPage.services.containsKey(EntryService.class.getName()));
		sip_call_info me = new sip_call_info();
		me.setRemote_address(TalkieTest.ME);
		// Registration is checked by address alone, through a call info whose remote address is
		// this phone's own.
		assertTrue(new CallController().has_registered(me));

		// a caller at this phone's address: the incoming call brings up the launcher screen
		me.setId("caller");
		new CallController().startCall(me);
		Intent command = null;
		// Polls up to 100 times, 50 ms apart (about 5 seconds), because the call reaches the
		// activity start on another thread.
		for (int i = 0; i < 100 && command == null; i++) {
			Thread.sleep(50);
			command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Talkmap.class.getName(), command.getComponent().getClassName());
		// The activity is built from the exact intent the call produced, not from a fresh launcher
		// intent.
		page = SkinPage.start(Talkmap.class, command);
		assertEquals("[OK intent]", page.call("Talkie", "init", "").toString());
		// The incoming call shows up as a dialog on the new screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
