/*
 * A chain link for registration broadcasts. It reads the event type and the SIP service's
 * registered flag, but neither branch does anything yet. It stops the chain only when the args are
 * missing; otherwise it returns false, so the intent continues to the following links.
 */
package cn.x8p.talkie.doub.state;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.x8p.talkie.doub.helper.DoubCore;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;

/**
 * Handles registration events.
 */
public class Registration implements StateChangeListener.StateChainItem
{
	private static String TAG = Registration.class.getCanonicalName();
	
	
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	
	public Registration(DoubCore.DoubCoreInfo mDoubCoreInfo)
	{
		this.mDoubCoreInfo = mDoubCoreInfo;
	}

	@Override
	public boolean onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		
		if(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action))
		{

			final NgnRegistrationEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);

			if (args == null)
			{
				Log.e(TAG, "Invalid event args");
				// Stopping here also keeps Invite, Msrp and Message from seeing this registration
				// intent.
				return true;
			}

			final NgnRegistrationEventTypes type = args.getEventType();
			switch (type)
			{
			case REGISTRATION_INPROGRESS:
			case UNREGISTRATION_INPROGRESS:
			{
				break;
			}
			default:
				break;
			}

			if (mDoubCoreInfo.mEngine.getSipService().isRegistered())
			{
				
			}
			else
			{
				
			}
		}
		
		
		//return true to stop the chain, false to let the next item handle it
		return false;
	}
}
