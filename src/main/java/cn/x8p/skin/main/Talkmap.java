/*
 * Fills in MainActivity's service hooks. It starts EntryService with a type chosen from how the
 * activity was launched, registers Talkmap as the activity class with the phone manager, and asks
 * EntryService to tear down when the activity ends.
 */
package cn.x8p.skin.main;

import android.content.Intent;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone.manager;
import cn.x8p.skin.phone_helper.CommandExecutor;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.webview.MainActivity;

public class Talkmap extends MainActivity {
	
    @Override
    public void start_entry_service()
    {
        Intent mIntent = getIntent();
        // An intent carrying an activity command selects intent mode and type; any other launch
        // counts as a plain activity start.
        if (CommandExecutor.isIntentFromActivityCommand(mIntent)) {
            mode = manager.ActivityMode.intent;
            EntryService.startSip( getBaseContext(), PhoneContext.ServiceEnum.intent );
        }
        else{
            mode = manager.ActivityMode.activity;
            EntryService.startSip( getBaseContext(), PhoneContext.ServiceEnum.activity );
        }
    }

    @Override
    public void set_activity_class()
    {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.setActivitityClass(Talkmap.class);
    }

    @Override
    public void end_entry_service()
    {
        EntryService.destroySip(getBaseContext(), true);
    }



}
