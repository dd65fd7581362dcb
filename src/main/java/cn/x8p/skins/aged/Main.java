/*
 * Aged screen built on the shared web-view activity; it registers itself with the phone manager
 * and starts or stops its EntryService.
 */
package cn.x8p.skins.aged;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.manager;
import cn.x8p.skin.phone_helper.CommandExecutor;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.webview.MainActivity;

/**
 * The aged flavour's screen: as its siblings', with its own EntryService.
 */
public class Main extends MainActivity {
	@Override
	public void set_activity_class() {
		PhoneFactory.findPhoneManager().setActivitityClass(Main.class);
	}

	@Override
	public void start_entry_service() {
		// A command intent gives intent mode and an intent start; any other launch uses activity
		// for both.
		boolean command = CommandExecutor.isIntentFromActivityCommand(getIntent());
		mode = command ? manager.ActivityMode.intent : manager.ActivityMode.activity;
		EntryService.startSip(getBaseContext(), command ? PhoneContext.ServiceEnum.intent : PhoneContext.ServiceEnum.activity);
	}

	@Override
	public void end_entry_service() {
		EntryService.destroySip(getBaseContext(), true);
	}
}
