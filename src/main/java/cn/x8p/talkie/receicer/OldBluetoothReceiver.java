/*
 * Broadcast receiver whose onReceive does nothing, so any intent delivered to it is dropped.
 */
package cn.x8p.talkie.receicer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@TargetApi(11)
public class OldBluetoothReceiver extends BroadcastReceiver
{


	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
	


}
