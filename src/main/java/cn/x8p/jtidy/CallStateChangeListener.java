/*
 * Callback that receives the sip_call_info of a call whose state changed.
 */
package cn.x8p.jtidy;

public interface CallStateChangeListener {
    void onStateChanged(sip_call_info call);
}
