/*
 * Decides how to answer a call update that comes from the remote side. If video is off in
 * preferences, the update is accepted with the current parameters, so video stays as it was. If
 * the remote wants video that is not on locally, automatic acceptance is off and no conference is
 * running, the update is deferred and the UI is asked to prompt the user. Every callback returns
 * false.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinSession;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

class RemoteVideoPrompt implements StateChangeListener.StateChainItem {
	private PhoneManager mPhoneManager;
	private PhoneUiCommand mPhoneUiManager;

	public RemoteVideoPrompt(PhoneManager phoneManager, PhoneUiCommand phoneUiManager) {
		mPhoneManager = phoneManager;
		mPhoneUiManager = phoneUiManager;
	}

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		return false;
	}

	@Override
	public boolean callState(LinphoneCore lc, LinphoneCall call, State state, String message) {
		if (state == State.IncomingReceived) {
		} else if (state == State.CallUpdatedByRemote) {
			// If the correspondent proposes video while audio call
			boolean isVideoEnabled = mPhoneManager.getPreference().isVideoEnabled();
			// The update is accepted on the core's current call, not on the call passed in, with
			// its current parameters unchanged.
			if (!isVideoEnabled) {
				acceptCallUpdate(lc, false);
				return false;
			}

			boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
			boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
			boolean autoAcceptCameraPolicy = mPhoneManager.getPreference().shouldAutomaticallyAcceptVideoRequests();
			// For example, remote video true, local video false, auto-accept false and no
			// conference means defer and prompt. With auto-accept true, nothing is done here.
			if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !lc.isInConference()) {
				try {
					// The update is deferred before the UI is told, so it stays pending while the
					// user decides. If deferCallUpdate throws, the prompt is skipped and the
					// exception is printed.
					lc.deferCallUpdate(call);
					LinSession.showRemoteVideoUpdate(lc, mPhoneUiManager, call);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Works on the current call and returns quietly when there is none. With accept true, it turns
	 * video on in the copied parameters and in the core before accepting. With false, the current
	 * parameters are sent back as they are. Failures are only printed.
	 */
	private void acceptCallUpdate(LinphoneCore lc, boolean accept) {
		LinphoneCall call = LinCall.getCurrentCall(lc);
		if (call == null)
			return;

		LinphoneCallParams params = call.getCurrentParamsCopy();
		if (accept) {
			params.setVideoEnabled(true);
			lc.enableVideo(true, true);
		}
		try {
			lc.acceptCallUpdate(call, params);
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
