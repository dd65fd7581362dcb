/*
 * Launcher activity for map_console that fills in MainActivity hooks: it registers its class with
 * the phone manager, starts EntryService on entry and asks it to stop on exit.
 */
package cn.x8p.skins.map_console;

import android.content.Intent;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone.manager;
import cn.x8p.skin.phone_helper.CommandExecutor;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.webview.MainActivity;

public class Main extends MainActivity {
	@Override
	public void set_activity_class() {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.setActivitityClass(Main.class);
	}
	
	@Override
	public void start_entry_service() {
		Intent mIntent = getIntent();
		// A launch triggered by an activity command runs in intent mode; any other launch is a
		// plain activity start.
		if(CommandExecutor.isIntentFromActivityCommand(mIntent)) {
			mode = manager.ActivityMode.intent;
			
			EntryService.startSip(this.getBaseContext(), PhoneContext.ServiceEnum.intent);
		} else {
			mode = manager.ActivityMode.activity;
			
			EntryService.startSip(this.getBaseContext(), PhoneContext.ServiceEnum.activity);
		}
	}
	
	@Override
	public void end_entry_service() {
		EntryService.destroySip(this.getBaseContext(), true);
	}
}
