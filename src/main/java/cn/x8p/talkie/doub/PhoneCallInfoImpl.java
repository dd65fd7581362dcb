/*
 * Wraps an NgnAVSession with a key that serves as both toString and remote SIP address, plus a
 * call state starting at Unknown.
 */
package cn.x8p.talkie.doub;

import cn.x8p.talkie.phone.PhoneCallInfo;

import org.doubango.ngn.sip.NgnAVSession;

public class PhoneCallInfoImpl implements PhoneCallInfo {

    private static final long serialVersionUID = 1714036591135641400L;

    /**
     * Transient, so after deserialization it is null, which accept and reject treat as no session.
     */
    public transient NgnAVSession call;

    public String key;

    public int callState = CallState.Unknown;
    @Override
    public String toString(){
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
