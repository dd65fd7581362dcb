/*
 * Chain link that checks outgoing-init and incoming states and returns false for every state,
 * letting later links run.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;

class Camera implements CallStateChangeListener.StateChainItem {

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.OutgoingInit || info.state == sip_call_state.incoming) {

        }

        return false;
    }

	
}
