/*
 * Inspects registration and call states and returns false for every input. registrationState
 * branches on RegistrationOk, with a further check for a default proxy config, and on
 * RegistrationFailed; any other state goes straight to the return.
 */
package cn.x8p.talkie.lin.state;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

class UiStatus implements StateChangeListener.StateChainItem {

	public boolean globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
		return false;
	}

	public boolean callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message) {
		return false;
	}

	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String smessage) {
		if (state == LinphoneCore.RegistrationState.RegistrationOk) {
			if (lc.getDefaultProxyConfig() != null) {
				// to refresh registration?
			}
		} else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
			// display an icon on the SIP registration state?
		}
		return false;
	}

	public boolean xxcallState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		if (LinphoneCall.State.CallEnd == state || LinphoneCall.State.CallReleased == state || LinphoneCall.State.Error == state) {
		} else if (LinphoneCall.State.Connected == state) {
		}
		return false;
	}

	public boolean xcallState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {

		if (state == LinphoneCall.State.IncomingReceived) {
		} else if (state == LinphoneCall.State.OutgoingInit) {
			// The params copy is read to tell a video call from an audio call at OutgoingInit.
			if (call.getCurrentParamsCopy().getVideoEnabled()) {
				
			} else {
				
			}
		} else {

			if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased) {
				// Messages are compared by exact text, so null is checked first. A null message
				// falls into the last branch, as does any text other than the three listed.
				if (message != null && message.equals("Call declined.")){
					
				} else if (message != null && message.equals("Not Found")) {
				} else if (message == null || !message.equals("Unsupported media type")) {
				}
			}

		}
		lc.getMissedCallsCount();
		return false;
	}
}
