/*
 * At the start of an outgoing or incoming call, turns the call's camera on when no conference is
 * running and off when one is.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.lin.helper.LinVideo;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneProxyConfig;

class Camera implements StateChangeListener.StateChainItem {
	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		return false;
	}

	@Override
	public boolean callState(LinphoneCore mLc, LinphoneCall call, State state, String message) {
		if (state == State.OutgoingInit || state == State.IncomingReceived) {
			// For example, a conference size of 3 passes false, so the new call starts with its
			// camera off. A null call is skipped inside enableCamera.
			LinVideo.enableCamera(call, mLc.getConferenceSize() == 0);
		}
		return false;
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
