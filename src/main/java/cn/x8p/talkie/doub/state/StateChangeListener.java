/*
 * Sends the engine's broadcast events through an ordered chain of handlers. SipState is the
 * receiver that DoubCore registers with the filter from buildIntentFilter. Each intent it receives
 * is offered to Registration, Invite, Msrp and Message in that order, and the first handler that
 * returns true ends the dispatch. All handlers share one DoubCoreInfo, so they use the engine that
 * DoubCore.create set up.
 */
package cn.x8p.talkie.doub.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;

import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMessagingEventArgs;
import org.doubango.ngn.events.NgnMsrpEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;

public class StateChangeListener
{
	private static String TAG = StateChangeListener.class.getCanonicalName();
	
	/**
	 * Every link receives every filtered intent until one returns true, so each link must check
	 * the action itself and ignore the others.
	 */
	public interface StateChainItem
	{
		boolean onReceive(Context context, Intent intent);
	}
	
	public static class SipState extends BroadcastReceiver
	{

		private Context mContext;
		private DoubCore.DoubCoreInfo mDoubCoreInfo;
		private PhoneContext mPhoneContext;
		private PhoneManager mPhoneManager;
		private PhoneUiCommand mPhoneUiManager;

		public SipState(DoubCore.DoubCoreInfo mDoubCoreInfo, Context mContext, 
				PhoneContext mPhoneContext, PhoneManager mPhoneManager, PhoneUiCommand mPhoneUiManager)
		{
			this.mPhoneUiManager = mPhoneUiManager;
			this.mPhoneManager = mPhoneManager;
			this.mDoubCoreInfo = mDoubCoreInfo;
			this.mPhoneContext = mPhoneContext;
			this.mContext = mContext;
			
			// Because the shown links act only on their own action, the order matters only when a
			// link returns true, which they do for missing args or sessions.
			stateChain = new StateChainItem[]{
				new Registration(mDoubCoreInfo),
				new Invite(mDoubCoreInfo, mPhoneUiManager),
				new Msrp(mDoubCoreInfo),
				new Message(mDoubCoreInfo)
			};
			
		}

		public static IntentFilter buildIntentFilter()
		{
			// Only intents with these four actions reach onReceive, so a chain link for any other
			// action also needs that action added here.
			final IntentFilter intentFilter = new IntentFilter();

			intentFilter
					.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
			intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
			intentFilter
					.addAction(NgnMessagingEventArgs.ACTION_MESSAGING_EVENT);
			intentFilter.addAction(NgnMsrpEventArgs.ACTION_MSRP_EVENT);

			return intentFilter;
		}

		private StateChainItem[] stateChain;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// If a link returns true for a malformed event, the links after it never see that
			// intent.
			for(StateChainItem i : stateChain)
			{
				if( i.onReceive(context, intent) )
					break;
			}
		}
		
	}
}
