/*
 * Holds the high-performance Wi-Fi lock from PhoneContext while media flows. StreamsRunning
 * acquires it, and CallEnd or Error releases it once no call remains. On SDK levels below 12
 * neither step happens.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.phone.PhoneContext;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Version;

class WifiLock implements StateChangeListener.StateChainItem {
	private PhoneContext mPhoneContext;
	
	WifiLock(PhoneContext phoneContext) {
		mPhoneContext = phoneContext;
	}
	
	public boolean globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
		return false;
	}

	public boolean callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.StreamsRunning) {
			if (mPhoneContext.mResource.enable_call_notification) {
			}
			if (Version.sdkAboveOrEqual(12)) {
				// initContext builds the lock without reference counting, so acquiring it again on
				// each StreamsRunning, for example after a resume, still needs only one release.
				mPhoneContext.mWifiLock.acquire();
			}
		} else {
			if (mPhoneContext.mResource.enable_call_notification) {
				
			}
		}
		// This is a separate check, not an else branch. With two calls, ending one leaves the
		// count at 1 and keeps the lock held.
		if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
			if (lc.getCallsNb() < 1) {
				if (Version.sdkAboveOrEqual(12)) {
					mPhoneContext.mWifiLock.release();
				}
			}
		}
		return false;
	}
	
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String smessage) {
		return false;
	}
}
