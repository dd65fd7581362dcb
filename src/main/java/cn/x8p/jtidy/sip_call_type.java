/*
 * Lists call types and maps each one to the sua_call_type constant of the same name and back.
 * Values that are not matched fall back to other.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.sua_call_type;

public enum sip_call_type {
	other, call, broadcast_server, conference_server,
	broadcast_visitor, conference_client, conference_visitor;
	
	/**
	 * Values with no branch, including null and sua_call_type.other, fall through to other; for
	 * example, sua_call_type.conference_client gives conference_client.
	 */
	public static sip_call_type convert(sua_call_type type) {
		sip_call_type s = other;
		
		if (type == sua_call_type.call)
			s = call;
		else if (type == sua_call_type.broadcast_server)
			s = broadcast_server;
		else if (type == sua_call_type.conference_server)
			s = conference_server;
		else if (type == sua_call_type.broadcast_visitor)
			s = broadcast_visitor;
		else if (type == sua_call_type.conference_client)
			s = conference_client;
		else if (type == sua_call_type.conference_visitor)
			s = conference_visitor;
		
		return s;
	}
	
	/**
	 * Mirrors the method above, so every constant here survives a round trip unchanged; null
	 * yields sua_call_type.other.
	 */
	public static sua_call_type convert(sip_call_type type) {
		sua_call_type s = sua_call_type.other;
		
		if (type == sip_call_type.call)
			s = sua_call_type.call;
		else if (type == sip_call_type.broadcast_server)
			s = sua_call_type.broadcast_server;
		else if (type == sip_call_type.conference_server)
			s = sua_call_type.conference_server;
		else if (type == sip_call_type.broadcast_visitor)
			s = sua_call_type.broadcast_visitor;
		else if (type == sip_call_type.conference_client)
			s = sua_call_type.conference_client;
		else if (type == sip_call_type.conference_visitor)
			s = sua_call_type.conference_visitor;
		
		return s;
	}
}
