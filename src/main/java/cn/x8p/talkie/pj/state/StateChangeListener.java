/*
 * Groups the SIP state listener types. SipState implements PjSipListener with empty callbacks, so
 * registration, call and buddy events delivered to it are received and ignored.
 */
package cn.x8p.talkie.pj.state;

import cn.x8p.talkie.pj.app.PjBuddy;
import cn.x8p.talkie.pj.app.PjCall;
import cn.x8p.talkie.pj.app.PjSipListener;

import org.pjsip.pjsua2.pjsip_status_code;

public class StateChangeListener
{
    public static interface StateChainItem
    {
    	
    }

    private static String TAG = StateChangeListener.class.getCanonicalName();

    
    public static class SipState implements PjSipListener {
        @Override
        public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        }

        @Override
        public void notifyIncomingCall(final PjCall call) {
        }

        @Override
        public void notifyCallState(final PjCall call) {
        }

        @Override
        public void notifyBuddyState(PjBuddy buddy) {
        }
    };
}
