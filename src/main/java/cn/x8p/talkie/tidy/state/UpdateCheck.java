/*
 * Chain link that checks the updating, pausing and resuming call states. Every branch falls
 * through to return false, so this link never stops the chain and changes nothing.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;

public class UpdateCheck implements CallStateChangeListener.StateChainItem {

    private static String TAG = AttendedTransfer.class.getCanonicalName();

    @Override
    public boolean onStateChanged(sip_call_info info) {

        if (info.state == sip_call_state.CallUpdating) {

        }
        else if (info.state == sip_call_state.Pausing) {

        }
        else if (info.state == sip_call_state.Resuming) {

        }

        return false;
    }

}
