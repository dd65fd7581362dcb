/*
 * Starts EntryService with the boot service type for every broadcast it receives, without reading
 * the intent.
 */
package cn.x8p.skin.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;

public class ReceiverBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        EntryService.startSip(context, PhoneContext.ServiceEnum.boot );

	}
	PhoneManager mPhoneManager = null;

}
