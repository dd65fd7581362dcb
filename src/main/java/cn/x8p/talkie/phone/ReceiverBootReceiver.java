/*
 * Calls EntryService.startSip(context, false) for every broadcast it receives, whatever the
 * intent's action.
 */
package cn.x8p.talkie.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that starts the SIP service.
 */
public class ReceiverBootReceiver extends BroadcastReceiver {

	PhoneManager mPhoneManager=null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		EntryService.startSip(context, false);
    }
}
