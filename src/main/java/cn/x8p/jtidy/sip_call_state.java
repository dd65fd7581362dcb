/*
 * Lists call states and translates them to and from sua_call_state. Only init, incoming, outgoing,
 * running, terminated and paused are matched in either direction. Every other value, null
 * included, maps to init.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.sua_call_state;

public enum sip_call_state {
	 init, incoming, outgoing,
	 running, terminated, paused,
	 CallIncomingEarlyMedia,
	 Connected,
	 CallReleased,
	 Error,
	 OutgoingProgress,
	 OutgoingRinging,
	 OutgoingEarlyMedia,
	 OutgoingInit,
	 CallEnd,
	 StreamsRunning,
	 RegistrationOk,
	 RegistrationFailed,
	 RegistrationNone,
	 RegistrationCleared,
	 CallUpdatedByRemote,
	 CallUpdating,
	 Resuming,
	 Pausing;
	
	/**
	 * The if-chain compares by identity, so a null input falls through to the init default instead
	 * of throwing; for example, sua_call_state.paused gives paused.
	 */
	public static sip_call_state convert(sua_call_state state) {
		sip_call_state s = sip_call_state.init;
		
		if (state == sua_call_state.init) {
			s = sip_call_state.init;
		} else if (state == sua_call_state.incoming) {
			s = sip_call_state.incoming;
		} else if (state == sua_call_state.outgoing) {
			s = sip_call_state.outgoing;
		} else if (state == sua_call_state.running) {
			s = sip_call_state.running;
		} else if (state == sua_call_state.terminated) {
			s = sip_call_state.terminated;
		} else if (state == sua_call_state.paused) {
			s = sip_call_state.paused;
		}
		
		return s;
	}
	
	/**
	 * A state such as Connected or StreamsRunning has no branch and comes back as
	 * sua_call_state.init, so a round trip through both methods turns it into init.
	 */
	public static sua_call_state convert(sip_call_state state) {
		sua_call_state s = sua_call_state.init;
		
		if (state == sip_call_state.init) {
			s = sua_call_state.init;
		} else if (state == sip_call_state.incoming) {
			s = sua_call_state.incoming;
		} else if (state == sip_call_state.outgoing) {
			s = sua_call_state.outgoing;
		} else if (state == sip_call_state.running) {
			s = sua_call_state.running;
		} else if (state == sip_call_state.terminated) {
			s = sua_call_state.terminated;
		} else if (state == sip_call_state.paused) {
			s = sua_call_state.paused;
		}
		
		return s;
	}
}
