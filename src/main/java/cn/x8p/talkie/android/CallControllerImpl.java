/*
 * Places, answers and declines audio calls through the Android platform SIP stack. register opens
 * the local profile on a SipManager with a broadcast PendingIntent, so incoming calls arrive as
 * intents carrying action_string. startCall, accept and reject then use that same manager and
 * profile, so register must run before them. Call and registration state reach phoneContext.ui
 * through StateChangeListener callbacks. Profiles travel as PhoneProfileImpl and calls as
 * PhoneCallInfoImpl, which the methods cast back to reach the Android objects.
 */
package cn.x8p.talkie.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.sip.SipAudioCall;
import android.net.sip.SipException;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;

import cn.x8p.talkie.android.helper.StateChangeListener;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneProfile;

import java.text.ParseException;

public class CallControllerImpl implements CallController {

	/**
	 * The PendingIntent built in register uses this action, and PhoneManagerImpl filters on the
	 * same string, so its receiver gets the incoming-call broadcasts.
	 */
	static final String action_string = "android.SipDemo.INCOMING_CALL";

	/**
	 * Holds what the call methods share: the SIP manager and the local profile, both set by
	 * register.
	 */
	public static class ComboContext {

		public Context context = null;
		public PhoneContext phoneContext = new PhoneContext();
		private SipManager sipManager = null;
		private PhoneProfileImpl myProfile;
		private BroadcastReceiver incomingCallReceiver = null;

	}

	private ComboContext comboContext = new ComboContext();

	@Override
	public void register(Context context, PhoneProfile me) {

		try {

			IntentFilter filter = new IntentFilter();
			filter.addAction(action_string);
			context.registerReceiver(comboContext.incomingCallReceiver, filter);

			// The cast only succeeds for profiles made by buildPhoneProfile; any other
			// PhoneProfile throws, the catch swallows it, and nothing is opened.
			comboContext.myProfile = (PhoneProfileImpl) me;
			comboContext.sipManager = SipManager.newInstance(context);

			Intent intent = new Intent();
			intent.setAction(action_string);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, Intent.FILL_IN_DATA);
			// Opening the profile with the pending intent makes the SIP service broadcast that
			// intent for each incoming call; with a null listener here, registration events come
			// only from the listener set below.
			comboContext.sipManager.open(comboContext.myProfile.getProfile(),
					pendingIntent, null);
			// The listener is keyed by the profile's URI and forwards registration changes to the
			// UI.
			comboContext.sipManager.setRegistrationListener(comboContext.myProfile.getProfile().getUriString(),new StateChangeListener.Registration(comboContext.phoneContext.ui));

		} catch (Exception e) {
		}
	}

	@Override
	public void unregister(String me) {

	}

	/**
	 * sipAddress is parsed by the builder; userid becomes the auth name and username the display
	 * name, and realm is not read. A malformed address ends in ParseException, so null is
	 * returned.
	 */
	@Override
	public PhoneProfileImpl buildPhoneProfile(String userid, String username,
			String password, String realm, String proxy,
			String sipAddress) {

		PhoneProfileImpl peer = null;
		try {

			SipProfile.Builder builder = new SipProfile.Builder(
					sipAddress);
			builder.setAuthUserName(userid);
			builder.setPassword(password);
			builder.setDisplayName(username);
			builder.setOutboundProxy(proxy);

			SipProfile profile = builder.build();

			peer = new PhoneProfileImpl();
			peer.setProfile(profile);
		} catch (ParseException pe) {

			pe.printStackTrace();

		}
		return peer;
	}

	@Override
	public PhoneCallInfo startCall(PhoneProfile peer) {
		PhoneCallInfoImpl pci = null;
		try {
			PhoneProfileImpl p = (PhoneProfileImpl) peer;
			// The 30 is the call timeout in seconds. If register has not run, sipManager is null
			// and the exception is caught, so null is returned.
			SipAudioCall call = comboContext.sipManager.makeAudioCall(
					comboContext.myProfile.getProfile(), p.getProfile(),
					new StateChangeListener.OutgoingCall(
							comboContext.phoneContext.ui), 30);

			pci = new PhoneCallInfoImpl();
			pci.call = call;

		} catch (Exception e) {
		}
		return pci;
	}

	@Override
	public PhoneCallInfo startJoinConference(PhoneProfile peer) {
		return null;
	}

	@Override
	public PhoneCallInfo startWatchConference(PhoneProfile peer) {
		return null;
	}

	/**
	 * Only a PhoneCallInfoImpl whose call field is set can be ended; endCall failures are printed
	 * and otherwise ignored.
	 */
	@Override
	public void terminate(PhoneCallInfo call) {
		PhoneCallInfoImpl pci=(PhoneCallInfoImpl)call;
		try {
			pci.call.endCall();
		} catch (SipException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resume(PhoneCallInfo call) {

	}

	@Override
	public void pause(PhoneCallInfo call) {

	}

	@Override
	public boolean isCallPaused(PhoneCallInfo call) {
		return false;
	}

	@Override
	public void transfer(PhoneCallInfo call, String otherSipUserId) {

	}

	/**
	 * takeAudioCall rebuilds the call from the broadcast intent stored in the info object, then it
	 * is answered with a 30-second timeout, audio started, speaker mode turned on and mute
	 * cleared. On any failure a call that was already obtained is closed so its resources are
	 * released.
	 */
	@Override
	public void accept(PhoneCallInfo call) {

		PhoneCallInfoImpl pci = (PhoneCallInfoImpl) call;
		SipAudioCall sipIncommingCall = null;   // retrieve the audiocall by using SipManager
		try {
		    sipIncommingCall = comboContext.sipManager.takeAudioCall(pci.intent, 
		                            new StateChangeListener.AcceptIncomingCall(comboContext.phoneContext.ui));
		    // Call the answerCall method of AudioCall
		    sipIncommingCall.answerCall(30);
		    sipIncommingCall.startAudio();
		    sipIncommingCall.setSpeakerMode(true);
		    if(sipIncommingCall.isMuted()) {
		        sipIncommingCall.toggleMute();
		    }
		} catch (Exception e) {
		    if (sipIncommingCall != null) {
		        sipIncommingCall.close();
		    }
		}
	}

	/**
	 * The same intent lookup as accept, but the call is ended at once to decline it; a call
	 * obtained before a failure is closed.
	 */
	@Override
	public void reject(PhoneCallInfo call) {
		PhoneCallInfoImpl pci = (PhoneCallInfoImpl) call;
		SipAudioCall sipIncommingCall = null;
		try {
		    sipIncommingCall = comboContext.sipManager.takeAudioCall(pci.intent, new StateChangeListener.RejectIncomingCall(comboContext.phoneContext.ui));
		    //Call the endCall method of AudioCall
		    sipIncommingCall.endCall();
		} catch (Exception e) {
		    if (sipIncommingCall != null) {
		        sipIncommingCall.close();
		    }
		}
	}

	@Override
	public void buildCall(PhoneCallInfo call) {

	}

	@Override
	public PhoneCallInfo findCallByRemoteSipAddress(String inSipAddress) {
		return null;
	}

	@Override
	public PhoneCallInfo findCurrentCall() {
		return null;
	}

	@Override
	public PhoneCallInfo[] getCalls() {
		return null;
	}

	@Override
	public void setCallHandleMode(PhoneContext.sip_call_handle_mode ordinary,
			PhoneContext.sip_call_handle_mode conference_client,
			PhoneContext.sip_call_handle_mode conference_server) {

	}

}
