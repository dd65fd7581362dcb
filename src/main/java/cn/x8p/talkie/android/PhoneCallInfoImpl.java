/*
 * Carries one call's broadcast intent, context and SipAudioCall between controller methods; state
 * is always Unknown and no remote address is given.
 */
package cn.x8p.talkie.android;

import android.content.Context;
import android.content.Intent;
import android.net.sip.SipAudioCall;

import cn.x8p.talkie.phone.PhoneCallInfo;

public class PhoneCallInfoImpl implements PhoneCallInfo {

	public Intent intent;
	public Context context;
	public SipAudioCall call;

	@Override
	public int getCallState() {
		return CallState.Unknown;
	}

	@Override
	public String getRemoteSipAddress() {
		return null;
	}

}
