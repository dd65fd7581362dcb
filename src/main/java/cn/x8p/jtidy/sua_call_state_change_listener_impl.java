/*
 * Receives native call-state changes, converts each sua_call_info to a sip_call_info and hands it
 * to the registered CallStateChangeListener, dropping events while none is set.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.sua_call_info;
import cn.x8p.tidy.sua_call_state_change_listener;

public class sua_call_state_change_listener_impl
	extends sua_call_state_change_listener{
	
	CallStateChangeListener listener = null;
	
	@Override
	public void on_state_changed(sua_call_info info) {
		if (listener != null) {
			sip_call_info i = sip_call_info.convert(info);
			listener.onStateChanged(i);
		}		
	}

	public void setCallStateChangeListener(
			CallStateChangeListener l) {
		listener = l;
	}
}
