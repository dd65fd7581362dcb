/*
 * Callback that receives a call's sip_call_info when its state changes.
 */
package cn.x8p.skin.tidy_helper;

import cn.x8p.skin.tidy_ua.sip_call_info;

public interface CallStateChangeListener {
	void onStateChanged(sip_call_info info);
}
