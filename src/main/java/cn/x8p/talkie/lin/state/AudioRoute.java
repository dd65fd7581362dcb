/*
 * Routes audio to the speaker while the first call is ringing or in progress, in either direction,
 * through the manager's audio controller. It does nothing for global or registration events, and
 * every callback returns false.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneProxyConfig;

class AudioRoute implements StateChangeListener.StateChainItem {
	private static String TAG = AudioRoute.class.getCanonicalName();
	private PhoneContext mPhoneContext;
	private PhoneManager mPhoneManager;

	AudioRoute(PhoneContext context, PhoneManager phoneManager) {
		mPhoneContext = context;
		mPhoneManager = phoneManager;
	}

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		return false;
	}

	@Override
	public boolean callState(LinphoneCore mLc, LinphoneCall call, State state, String message) {
		if (state == State.IncomingReceived || state == State.CallIncomingEarlyMedia || state == State.OutgoingProgress
				|| state == State.OutgoingRinging || state == State.OutgoingEarlyMedia) {
			// Applies only when exactly one call exists, so a second call ringing during an active
			// call keeps the current route. Each outgoing step (progress, ringing, early media)
			// routes again.
			if (mLc.getCallsNb() == 1) {
				mPhoneManager.getAudioController().routeAudioToSpeaker();
			}
		}
		return false;
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
