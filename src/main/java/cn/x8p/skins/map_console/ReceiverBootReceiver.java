/*
 * Asks EntryService to start with the boot type on any broadcast; under the default short-time
 * setting this starts no service.
 */
package cn.x8p.skins.map_console;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;

public class ReceiverBootReceiver extends BroadcastReceiver {
	PhoneManager mPhoneManager = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		EntryService.startSip(context, PhoneContext.ServiceEnum.boot);
	}
}
