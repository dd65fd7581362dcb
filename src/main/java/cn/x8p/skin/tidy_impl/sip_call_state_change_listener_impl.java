package cn.x8p.skin.tidy_impl;

import cn.x8p.skin.tidy_helper.CallStateChangeListener;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state_change_listener;

/**
 * The engine's state director: hands each report on to the listener set, if any.
 */
public class sip_call_state_change_listener_impl extends sip_call_state_change_listener {

	CallStateChangeListener listener = null;

	@Override
	public void on_state_changed(sip_call_info info) {
		if (listener != null) {
			listener.onStateChanged(info);
		}
	}

	/**
	 * Replaces any earlier listener; null stops delivery.
	 */
	public void setCallStateChangeListener(CallStateChangeListener l) {
		listener = l;
	}
}
