/*
 * Starts the sports entry service with the boot type on each broadcast.
 */
package cn.x8p.skins.sports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;

public class ReceiverBootReceiver extends  BroadcastReceiver {
	PhoneManager mPhoneManager=null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Under the default setting this records boot but starts nothing.
		EntryService.startSip(context,PhoneContext.ServiceEnum.boot);
	}
}
