/*
 * Chain link that checks registration success and failure states and returns false for every
 * state, so later links always run.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;

class UiStatus implements CallStateChangeListener.StateChainItem {

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.RegistrationOk) {

        } else if (info.state == sip_call_state.RegistrationFailed) {

        }
        return false;
    }
}
