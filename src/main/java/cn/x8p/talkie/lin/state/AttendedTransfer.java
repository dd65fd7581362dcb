/*
 * A chain item that recognises an incoming call which replaces another call and is not the current
 * call, which is the attended-transfer case. It returns true only in that case, and false for
 * every global and registration event.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.lin.helper.LinCall;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneProxyConfig;

class AttendedTransfer implements StateChangeListener.StateChainItem {
	private static String TAG = AttendedTransfer.class.getCanonicalName();

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		return false;
	}

	@Override
	public boolean callState(LinphoneCore mLc, LinphoneCall call, State state, String message) {
		// All three must hold. call must not be null because equals is called on it, and a call
		// with no replaced call is left to the other chain items.
		if (state == State.IncomingReceived && !call.equals(LinCall.getCurrentCall(mLc))
				&& call.getReplacedCall() != null) {
			// For attended transfers
			return true;
		}
		return false;

	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
