/*
 * Adapters that turn Android SIP framework callbacks and incoming-call broadcasts into actions on
 * a call or calls on a PhoneUiCommand. Each nested class keeps the PhoneUiCommand passed to its
 * constructor. Registration, IncomingCallReceiver and OutgoingCall forward events to its
 * mRegistration, mIncomingCall and mOutgoingCall members. AcceptIncomingCall and
 * RejectIncomingCall act on the SipAudioCall directly, answering or ending it.
 */
package cn.x8p.talkie.android.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.sip.SipAudioCall;
import android.net.sip.SipProfile;
import android.net.sip.SipRegistrationListener;
import android.net.sip.SipSession;

import cn.x8p.talkie.android.PhoneCallInfoImpl;
import cn.x8p.talkie.phone.PhoneUiCommand;

public class StateChangeListener {

	/**
	 * Answers every ringing call on its own and, once the call connects, starts audio on the
	 * loudspeaker with the microphone unmuted.
	 */
	static public class AcceptIncomingCall extends SipAudioCall.Listener {

		private PhoneUiCommand ui = null;

		public AcceptIncomingCall(PhoneUiCommand ui) {
			this.ui = ui;
		}

		@Override
		public void onRinging(SipAudioCall call, SipProfile caller) {
			try {
				// The argument is the answer timeout in seconds. A failure is only printed, so the
				// call keeps ringing.
				call.answerCall(30);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCallEstablished(SipAudioCall call) {
			call.startAudio();
			call.setSpeakerMode(true);
			// toggleMute only flips the state, so the toggle, check and second toggle always end
			// unmuted. Starting unmuted, it goes muted and is flipped back; starting muted, it
			// goes unmuted and stays so.
			call.toggleMute();
			if (call.isMuted()) {
				call.toggleMute();
			}
		}
	}
	
	static public class Registration implements SipRegistrationListener {

		private PhoneUiCommand ui = null;

		public Registration(PhoneUiCommand ui) {
			this.ui = ui;
		}

		@Override
		public void onRegistering(String localProfileUri) {
			//nothing to do
		}

		@Override
		public void onRegistrationDone(String localProfileUri, long expiryTime) {

			// Only success reaches the UI, and the null check lets this listener be built without
			// one.
			if (ui != null) {
				ui.mRegistration.onRegistrationOk();
			}
		}

		@Override
		public void onRegistrationFailed(String localProfileUri, int errorCode,
				String errorMessage) {
			// nothing to do
		}
	}

	static public class Session extends SipSession.Listener {

		private PhoneUiCommand ui = null;

		public Session(PhoneUiCommand ui) {
			this.ui = ui;
		}
	}

	static public class IncomingCallReceiver extends BroadcastReceiver {
	
		private PhoneUiCommand ui = null;
	
		public IncomingCallReceiver(PhoneUiCommand ui) {
			this.ui = ui;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// No SipAudioCall exists yet, so call stays null and the broadcast intent and context
			// are handed on instead.
			PhoneCallInfoImpl callInfo = new PhoneCallInfoImpl();
			callInfo.call = null;
			callInfo.intent = intent;
			callInfo.context = context;
	
			// ui is used without a null check here, so it must be non-null before the first
			// broadcast arrives.
			ui.mIncomingCall.onIncomingReceived(callInfo);
		}
	}

	static public class OutgoingCall extends SipAudioCall.Listener {

		private PhoneUiCommand ui = null;

		public OutgoingCall(PhoneUiCommand ui) {
			this.ui = ui;
		}

		@Override
		public void onCallEstablished(SipAudioCall call) {
			
			call.startAudio();
			call.setSpeakerMode(true);
			call.toggleMute();
			if (call.isMuted()) {
				call.toggleMute();
			}
			// The UI is told only after audio and speaker mode are set up; both ui and its
			// mOutgoingCall may be null.
			if(ui != null)
			{
				if(ui.mOutgoingCall != null)
				{
					ui.mOutgoingCall.onAction();
				}
			}
		}

		@Override
		public void onCallEnded(SipAudioCall call) {
			// nothing to do
		}
	}

	static public class RejectIncomingCall extends SipAudioCall.Listener {

		private PhoneUiCommand ui = null;

		public RejectIncomingCall(PhoneUiCommand ui) {
			this.ui = ui;
		}

		@Override
		public void onRinging(SipAudioCall call, SipProfile caller) {
			try {
				// The call is ended while it rings, and again if it still connects. close releases
				// the call object whenever endCall throws.
				call.endCall();
			} catch (Exception e) {
				call.close();
			}
		}

		@Override
		public void onCallEstablished(SipAudioCall call) {
			try {
				call.endCall();
			} catch (Exception e) {
				call.close();
			}
		}
	}
}
