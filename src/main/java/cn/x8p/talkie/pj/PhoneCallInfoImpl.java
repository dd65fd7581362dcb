/*
 * Call record whose key serves as both its text form and its remote SIP address; callState starts
 * at CallState.Unknown, and the transient call is skipped by Java serialization.
 */
package cn.x8p.talkie.pj;

import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.pj.app.PjCall;

public class PhoneCallInfoImpl implements PhoneCallInfo{
	 private static final long serialVersionUID = 1714036591135641400L;
	
	public String key;
	public int callState=CallState.Unknown;
	

	
	public transient  PjCall call;
	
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
