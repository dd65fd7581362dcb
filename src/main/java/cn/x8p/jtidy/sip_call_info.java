/*
 * Holds a call's id, remote address, type and state. It copies them field by field to and from the
 * tidy sua_call_info, translating the type and state through their own enum convert methods.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.sua_call_info;

public class sip_call_info {
	public String id;
	public String remote_address;
	public sip_call_type remote_type;
	public sip_call_state state;
	
	/**
	 * A new instance starts with type other and state init until these fields are set.
	 */
	public sip_call_info() {
		remote_type = sip_call_type.other;
		state = sip_call_state.init;
	}
	
	public static sip_call_info convert(sua_call_info info) {
		sip_call_info i = new sip_call_info();
		i.id = info.getId();
		i.remote_address = info.getRemote_address();
		i.remote_type = sip_call_type.convert(info.getRemote_type());
		i.state = sip_call_state.convert(info.getState());
		
		return i;
	}
	
	public static sua_call_info convert(sip_call_info info) {
		sua_call_info i = new sua_call_info();
		i.setId(info.id);
		i.setRemote_address(info.remote_address);
		i.setRemote_type(sip_call_type.convert(info.remote_type));
		i.setState(sip_call_state.convert(info.state));
		
		return i;
	}
}
