/*
 * Callback contract through which a SIP engine reports registration results, incoming calls, call
 * state changes and buddy state changes.
 */
package cn.x8p.talkie.pj.app;

import org.pjsip.pjsua2.pjsip_status_code;

public interface PjSipListener
{
    public void notifyRegState(pjsip_status_code code, String reason,
			       int expiration);
    public void notifyIncomingCall(PjCall call);
    public void notifyCallState(PjCall call);
    public void notifyBuddyState(PjBuddy buddy);
}
