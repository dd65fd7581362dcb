/*
 * Tells the UI's registration listener when registration succeeds and the default proxy confirms
 * it. The failed, cleared and none states, and GlobalOn, are checked, and every callback returns
 * false.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.phone.PhoneUiCommand;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneProxyConfig;

class RegistrationNotification implements StateChangeListener.StateChainItem {

	/**
	 * May be null; the registration callback checks it before use.
	 */
	private PhoneUiCommand mPhoneUiManager;

	RegistrationNotification(PhoneUiCommand phoneUiManager) {
		mPhoneUiManager = phoneUiManager;
	}

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {

		if (state == GlobalState.GlobalOn) {
		}
		return false;
	}

	@Override
	public boolean callState(LinphoneCore lc, LinphoneCall call, State cstate, String message) {
		return false;
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState state, String smessage) {
		// Every condition must hold. The event is RegistrationOk, a default proxy exists and
		// reports itself registered, and the UI and its mRegistration are not null. An OK for
		// another proxy while the default one is not registered sends nothing.
		if (state == RegistrationState.RegistrationOk
				&& lc.getDefaultProxyConfig() != null
				&& lc.getDefaultProxyConfig().isRegistered() && mPhoneUiManager != null && mPhoneUiManager.mRegistration != null) {

			mPhoneUiManager.mRegistration.onRegistrationOk();

		}
		if (state == RegistrationState.RegistrationFailed || state == RegistrationState.RegistrationCleared) {
			if (lc.getDefaultProxyConfig() == null || !lc.getDefaultProxyConfig().isRegistered()) {

			}
		}
		if (state == RegistrationState.RegistrationNone) {

		}
		return false;
	}
}
