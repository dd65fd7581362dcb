/*
 * Sports screen on the shared web-view activity: registers itself with the phone manager and
 * drives the sports EntryService.
 */
package cn.x8p.skins.sports;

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
    	// A command intent gives intent mode and an intent start; other launches use activity.
    	if (CommandExecutor.isIntentFromActivityCommand(mIntent)){
    		mode=manager.ActivityMode.intent;
    		EntryService.startSip(getBaseContext(),PhoneContext.ServiceEnum.intent);
    	} else{
    		mode=manager.ActivityMode.activity;
    		EntryService.startSip(getBaseContext(),PhoneContext.ServiceEnum.activity);
		}		
	}

	@Override
	public void end_entry_service() {
		// With the default setting this stops the service; true matters only when disabled.
		EntryService.destroySip(getBaseContext(),true);
	}

}
