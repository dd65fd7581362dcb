/*
 * Holds one call for the app. key is returned both by toString and as the remote SIP address, and
 * callState starts as Unknown. The LinphoneCall is transient, so it is not serialized.
 */
package cn.x8p.talkie.lin;

import cn.x8p.talkie.phone.PhoneCallInfo;

import org.linphone.core.LinphoneCall;

public class PhoneCallInfoImpl implements PhoneCallInfo {
	private static final long serialVersionUID = 1714036591135641400L;

	public String key;

	// the call may be null
	public transient LinphoneCall call;

	public int callState = CallState.Unknown;

	@Override
	public String toString() {
		return key;
	}

	@Override
	public String getRemoteSipAddress() {
		return key;
	}

	@Override
	public int getCallState() {
		return callState;
	}
}
