/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the SIP user
 * agent's controls. Every request goes to the one in-memory engine.
 */
package cn.x8p.skin.tidy_ua;

/**
 * Hands each request to engine.E; the three call starts differ only in the sip_call_type passed,
 * and the five state requests only in their two sip_call_state arguments, terminate's first being
 * null.
 */
public class sip_call_controller {
	public void set_config(sip_proxy_stun_config config) {
		engine.E.setConfig(config);
	}

	public void proxy_register(sip_call_info info) {
		engine.E.register(info.getRemote_address());
	}

	public void proxy_unregister(sip_call_info info) {
		engine.E.register(null);
	}

	public boolean has_registered(sip_call_info info) {
		return engine.E.hasRegistered(info.getRemote_address());
	}

	public void start_call(sip_call_info info) {
		engine.E.startCall(info, sip_call_type.call);
	}

	public void start_join_conference(sip_call_info info) {
		engine.E.startCall(info, sip_call_type.conference_client);
	}

	public void start_watch_conference(sip_call_info info) {
		engine.E.startCall(info, sip_call_type.conference_visitor);
	}

	public void accept_call(sip_call_info info) {
		engine.E.change(info, sip_call_state.incoming, sip_call_state.running);
	}

	public void reject_call(sip_call_info info) {
		engine.E.change(info, sip_call_state.incoming, sip_call_state.terminated);
	}

	public void terminate_call(sip_call_info info) {
		engine.E.change(info, null, sip_call_state.terminated);
	}

	public void pause_call(sip_call_info info) {
		engine.E.change(info, sip_call_state.running, sip_call_state.paused);
	}

	public void resume_call(sip_call_info info) {
		engine.E.change(info, sip_call_state.paused, sip_call_state.running);
	}

	public void fill_calls(sip_call_info_vector calls, sip_call_state_filter filter) {
		engine.E.fillCalls(calls.items, filter);
	}

	public void start_conference_server() {
		engine.E.setServer(true);
	}

	public void terminate_conference_server() {
		engine.E.setServer(false);
	}

	public void fill_sessions(message_session_info_vector sessions) {
		engine.E.fillSessions(sessions.items);
	}

	public void set_aec_enabled(boolean enabled) {
		engine.E.aec = enabled;
	}

	public void set_quality(int quality) {
		engine.E.quality = quality;
	}
}
