/*
 * Chain link that checks incoming-call states and returns true, which stops every later link, only
 * when its local attended_transfer flag is set; otherwise it returns false.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;

class AttendedTransfer implements CallStateChangeListener.StateChainItem {

    private static String TAG = AttendedTransfer.class.getCanonicalName();

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.incoming) {
            boolean attended_transfer = false;
            if (attended_transfer) {

                return true;
            }
        }

        return false;
    }

}
