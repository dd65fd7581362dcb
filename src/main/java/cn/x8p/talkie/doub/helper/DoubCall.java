/*
 * Static helpers that link the engine's audio/video sessions to the app's call records. Both
 * lookups lock the shared session map from NgnAVSession.getSessions() while iterating it. wrapCall
 * builds a PhoneCallInfoImpl keyed by the remote party URI, and setupPhoneCallValue later uses
 * that key with findCallByRemoteUri to reattach a live session. showIncoming wraps a session and
 * passes it to the UI's incoming-call handler.
 */
package cn.x8p.talkie.doub.helper;

import cn.x8p.talkie.doub.PhoneCallInfoImpl;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneUiCommand;

import java.util.Collection;
import java.util.Iterator;

import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.utils.NgnObservableHashMap;

public class DoubCall
{
	/**
	 * Returns the first session that is active and held by neither side, or null if there is none;
	 * with several candidates, the choice follows the map's iteration order.
	 */
	public static NgnAVSession getCurrentCall()
	{
		NgnAVSession lCall = null;

		final NgnObservableHashMap<Long, NgnAVSession> sSessions = NgnAVSession
				.getSessions();
		
		// Holding the map's monitor while iterating keeps other code that synchronizes on the same
		// map from changing it mid-iteration.
		synchronized (sSessions)
		{

			final Collection<NgnAVSession> mysessions = sSessions.values();
			Iterator<NgnAVSession> i = mysessions.iterator();

			while (i.hasNext())
			{
				NgnAVSession session = i.next();

				if (session.isActive() && !(session.isRemoteHeld() || session.isLocalHeld()))
				{
					lCall = session;
					break;
				}

			}

		}

		return lCall;
	}

	public static boolean isCallRunning(NgnAVSession lCall)
	{
		return lCall.isActive();
	}
	
	private static void setupPhoneCallKey(PhoneCallInfoImpl info)
	{
		info.key = makeKey(info.call);
	}
	
	public static void setupPhoneCallValue(PhoneCallInfoImpl pc)
	{
		// If no session matches the key, pc keeps whatever call it already held.
		final NgnAVSession call = findCallByRemoteUri(pc.key);
		
		if(call!=null)
			pc.call = call;
	}
	
	public static PhoneCallInfoImpl wrapCall(NgnAVSession call)
	{
		PhoneCallInfoImpl info = new PhoneCallInfoImpl();
		info.call = call;
		info.callState = PhoneCallInfo.CallState.Unknown;
		
		setupPhoneCallKey(info);
		
		return info;
	}
	
	/**
	 * Matching ignores case by lowercasing both sides, so "SIP:Bob" matches "sip:bob"; id must not
	 * be null.
	 */
	public static NgnAVSession findCallByRemoteUri( String id )
	{
		NgnAVSession lCall = null;

		final NgnObservableHashMap<Long, NgnAVSession> sSessions = NgnAVSession
				.getSessions();
		
		synchronized (sSessions)
		{

			final Collection<NgnAVSession> mysessions = sSessions.values();
			Iterator<NgnAVSession> i = mysessions.iterator();
			
			NgnAVSession session;

			while (i.hasNext())
			{
				session = i.next();
				if(session.getRemotePartyUri().toLowerCase().equals(id.toLowerCase()))
				{
					lCall = session;
					break;
				}
			}
			
			return lCall;

		}
	}
	
	// hands the incoming call to the UI via onIncomingReceived
	public  static void showIncoming(DoubCore.DoubCoreInfo mDoubCoreInfo, PhoneUiCommand ui, NgnAVSession call)
	{
		PhoneCallInfoImpl pc = DoubCall.wrapCall(call);
		ui.mIncomingCall.onIncomingReceived(pc);
	}

	/**
	 * The key is the URI exactly as returned, with no lowercasing; findCallByRemoteUri handles
	 * case when comparing.
	 */
	private static String makeKey(NgnAVSession call)
	{
		return call.getRemotePartyUri();
	}

}
