/*
 * A chain link that stores incoming MSRP data as incoming SMS-style history entries. onReceive
 * handles only DATA events: it looks up the session by id, reads the "data" byte extra and adds a
 * history event named after the remote user. The private handleSipAndMsrpEvent maps INVITE and
 * MSRP events for a single session to UI calls: closing on termination, showing an abort button,
 * and updating progress.
 */
package cn.x8p.talkie.doub.state;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.PhoneUiCommand;

import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMsrpEventArgs;
import org.doubango.ngn.events.NgnMsrpEventTypes;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.model.NgnHistorySMSEvent;
import org.doubango.ngn.sip.NgnInviteSession;
import org.doubango.ngn.sip.NgnMsrpSession;
import org.doubango.ngn.utils.NgnStringUtils;
import org.doubango.ngn.utils.NgnUriUtils;

/**
 * Handles MSRP events: incoming data is stored in the history.
 */
public class Msrp implements StateChangeListener.StateChainItem
{
	private static String TAG = Msrp.class.getCanonicalName();
	
	private PhoneUiCommand mPhoneUiManager = null;
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	
	public Msrp(DoubCore.DoubCoreInfo mDoubCoreInfo)
	{
		this.mDoubCoreInfo = mDoubCoreInfo;
	}

	@Override
	public boolean onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		
		if(NgnMsrpEventArgs.ACTION_MSRP_EVENT.equals(action))
		{
			final NgnMsrpEventArgs args = intent
					.getParcelableExtra(NgnMsrpEventArgs.EXTRA_EMBEDDED);
			if (args == null)
			{
				Log.e(TAG, "Invalid event args");
				// A missing parcel stops the chain so that later links do not see the intent.
				return true;
			}
			
			switch(args.getEventType())
			{
			case DATA:
			{
				final NgnMsrpSession msrpSession = NgnMsrpSession
						.getSession(args.getSessionId());
				if (msrpSession == null)
				{
					Log.e(TAG, "Failed to find MSRP session with id="
							+ args.getSessionId());
					return true;
				}
				
				// The payload comes from the intent's "data" extra, not from args; a missing extra
				// stores NgnStringUtils.nullValue() as the content instead of null.
				final byte[] content = intent
						.getByteArrayExtra("data");
				// The entry is attributed to the user part of the remote URI, as extracted by
				// NgnUriUtils.getUserName.
				final NgnHistorySMSEvent event = new NgnHistorySMSEvent(
						NgnUriUtils.getUserName(msrpSession
								.getRemotePartyUri()),
						NgnHistoryEvent.StatusType.Incoming);
				// new String(content) decodes the bytes with the platform default charset.
				event.setContent((content == null) ? NgnStringUtils
						.nullValue() : new String(content));
				mDoubCoreInfo.mEngine.getHistoryService().addEvent(event);

				
				break;
			}
			
			default:
				break;
			}
			
			
		}
		
		
		//return true to stop the chain, false to let the next item handle it
		return false;
	}
	
	private void handleSipAndMsrpEvent(Intent intent)
	{
		
		NgnMsrpSession mSession = null;
		
		if (mSession == null)
		{
			Log.e(TAG, "Invalid session object");
			return;
		}

		final String action = intent.getAction();
		if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action))
		{
			final NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnInviteEventArgs.EXTRA_EMBEDDED);
			if (args == null)
			{
				Log.e(TAG, "Invalid event args");
				return;
			}

			// Events for other sessions are ignored, so only this session's id triggers UI
			// changes.
			if (args.getSessionId() != mSession.getId())
			{
				return;
			}
			final NgnInviteSession.InviteState state = mSession.getState();
			switch (state)
			{
			// A terminating or terminated INVITE session leads to scheduleSuicide on the UI.
			case TERMINATING:
			case TERMINATED:
			{
				mPhoneUiManager.scheduleSuicide();
				break;
			}
			default:
				break;
			}
		}
		else if (NgnMsrpEventArgs.ACTION_MSRP_EVENT.equals(action))
		{
			final NgnMsrpEventArgs args = intent
					.getParcelableExtra(NgnMsrpEventArgs.EXTRA_EMBEDDED);
			if (args == null)
			{
				Log.e(TAG, "Invalid event args");
				return;
			}

			if (args.getSessionId() != mSession.getId())
			{
				return;
			}

			final NgnMsrpEventTypes type = args.getEventType();
			switch (type)
			{
			case CONNECTED:
			{
				//show abort file btn
				mPhoneUiManager.showAbortFile();
				
				break;
			}
			case DATA:
			case SUCCESS_2XX:
			case SUCCESS_REPORT:
			{
				// The sender reports progress on SUCCESS_2XX and the receiver on DATA;
				// SUCCESS_REPORT never updates progress. For example, DATA on an outgoing session
				// does nothing.
				if ((mSession.isOutgoing() && type == NgnMsrpEventTypes.SUCCESS_2XX)
						|| (!mSession.isOutgoing() && type == NgnMsrpEventTypes.DATA))
				{
					
					// A missing byte-range extra is passed as -1, for example when byte-total is
					// absent.
					mPhoneUiManager.updateProgressBar(args.getSessionId(),
							intent.getLongExtra("byte-start", -1L),
							intent.getLongExtra("byte-end", -1L),
							intent.getLongExtra("byte-total", -1L));
				}
				break;
			}
			case DISCONNECTED:
			{
				
				mPhoneUiManager.scheduleSuicide();
				
				break;
			}
			default:
				break;
			}
		}
	}
}
