/*
 * A chain link that reacts to INVITE broadcasts by driving the ringtone and ringback tone and, for
 * incoming audio/video calls, passing the session to the UI. Only audio/video events lead to
 * actions; the file-transfer and chat branches do nothing. It stops the chain only when the event
 * args or the incoming session cannot be found. Otherwise it returns false, so later links still
 * see the intent.
 */
package cn.x8p.talkie.doub.state;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.x8p.talkie.doub.helper.DoubCall;
import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.PhoneUiCommand;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.sip.NgnAVSession;

/**
 * Handles INVITE events: ring tones and incoming calls.
 */
public class Invite implements  StateChangeListener.StateChainItem
{
	private static String TAG = Invite.class.getCanonicalName();
	
	
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	private PhoneUiCommand mPhoneUiManager;
	
	public Invite(DoubCore.DoubCoreInfo mDoubCoreInfo, PhoneUiCommand mPhoneUiManager)
	{
		this.mDoubCoreInfo = mDoubCoreInfo;
		this.mPhoneUiManager = mPhoneUiManager;
	}

	@Override
	public boolean onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		//invite coming
		if(NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action))
		{
			final NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			// Returning true here keeps the later chain items from seeing this malformed intent.
			if (args == null)
			{
				Log.e(TAG, "Invalid event args");
				return true;
			}
			switch (args.getEventType())
			{
			case INCOMING:// 视频请求，受到后处理
			{
				if (NgnMediaType.isAudioVideoType(args.getMediaType()))
				{
					final NgnAVSession avSession = NgnAVSession
							.getSession(args.getSessionId());
					// An id with no live session ends handling and stops the chain before any
					// ringing starts.
					if (avSession == null)
					{
						Log.e(TAG, String.format(
								"Failed to find session with id=%d",
								args.getSessionId()));
						return true;
					}

					// Start ringtone
					mDoubCoreInfo.mEngine.getSoundService().startRingTone();
					
					// The UI receives a PhoneCallInfoImpl with state Unknown, keyed by the
					// session's remote party URI.
					DoubCall.showIncoming(mDoubCoreInfo, mPhoneUiManager, avSession);
				}

				else if (NgnMediaType.isFileTransfer(args.getMediaType()))
				{

				}

				else if (NgnMediaType.isChat(args.getMediaType()))
				{
					
				}

				break;
			}

			case INPROGRESS:// 发出远方的会话请求
			{
				if (NgnMediaType.isAudioVideoType(args.getMediaType()))
				{
				}
				else if (NgnMediaType.isFileTransfer(args.getMediaType()))
				{
				}

				else if (NgnMediaType.isChat(args.getMediaType()))
				{
				}
				break;
			}

			case RINGING:
			{
				// RINGING means the far end is alerting on an outgoing call, so this side plays
				// the ringback tone rather than the ringtone.
				if (NgnMediaType.isAudioVideoType(args.getMediaType()))
				{
					// Start ringback tone
					mDoubCoreInfo.mEngine.getSoundService().startRingBackTone();

				}
				else if (NgnMediaType.isFileTransfer(args.getMediaType()))
				{
				}

				else if (NgnMediaType.isChat(args.getMediaType()))
				{
				}

				break;
			}

			case EARLY_MEDIA:
			case CONNECTED:
			{
				// Both tones are stopped because either one may be playing, depending on the
				// call's direction.
				if (NgnMediaType.isAudioVideoType(args.getMediaType()))
				{
					// Stop ringtone
					mDoubCoreInfo.mEngine.getSoundService().stopRingBackTone();
					mDoubCoreInfo.mEngine.getSoundService().stopRingTone();
				}
				else if (NgnMediaType.isFileTransfer(args.getMediaType()))
				{
				}
				else if (NgnMediaType.isChat(args.getMediaType()))
				{
				}
				break;
			}

			case TERMWAIT:
			case TERMINATED:
			{
				// As on connect, both tones are stopped, so no tone keeps playing after a call
				// that ends before it is answered.
				if (NgnMediaType.isAudioVideoType(args.getMediaType()))
				{
					// Stop ringtone / ringback tone
					mDoubCoreInfo.mEngine.getSoundService().stopRingBackTone();
					mDoubCoreInfo.mEngine.getSoundService().stopRingTone();
				}
				else if (NgnMediaType.isFileTransfer(args.getMediaType()))
				{
				}
				else if (NgnMediaType.isChat(args.getMediaType()))
				{
				}
				break;
			}

			default:
				break;
			}
			
		}
		
		//return true to stop the chain, false to let the next item handle it
		return false;
	}

}
