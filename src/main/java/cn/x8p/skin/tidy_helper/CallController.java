/*
 * Thin facade over the engine's SIP call controller: every method fetches the talk_manager
 * singleton from TalkManagerImpl.instance(), takes its sip_call_controller and forwards one
 * request. It keeps no state of its own, so each call looks the controller up afresh. Call lists
 * and message sessions are copied out of native vectors into new Java lists.
 */
package cn.x8p.skin.tidy_helper;

import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_ua.message_session_info;
import cn.x8p.skin.tidy_ua.message_session_info_vector;
import cn.x8p.skin.tidy_ua.sip_call_controller;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_info_vector;
import cn.x8p.skin.tidy_ua.sip_call_state_filter;
import cn.x8p.skin.tidy_ua.sip_proxy_stun_config;
import cn.x8p.skin.tidy_ua.talk_manager;

import java.util.ArrayList;
import java.util.List;

public class CallController {
	
	/**
	 * Packs the proxy address, STUN server and broadcast directory into one sip_proxy_stun_config
	 * and hands it over in a single set_config call; ports and addresses are not checked here.
	 */
	public void configure(String sip_proxy_ip,
			int sip_proxy_port,
			String stun_server_ip,
			int stun_server_port,
			String broadcast_directory) {
		sip_proxy_stun_config cfg = new sip_proxy_stun_config();
		cfg.setSip_proxy_ip(sip_proxy_ip);
		cfg.setSip_proxy_port(sip_proxy_port);
		cfg.setStun_server_ip(stun_server_ip);
		cfg.setStun_server_port(stun_server_port);
		cfg.setBroadcast_directory(broadcast_directory);
		
		// Fetching the singleton here creates it on first use, so configure can be the first call
		// into the engine.
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.set_config(cfg);
	}

	/**
	 * Asks the controller whether the account in info is registered; register and unregister send
	 * the proxy requests.
	 */
	public boolean has_registered(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		return ctrl.has_registered(info);
	}

	public void register(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.proxy_register(info);
	}

	public void unregister(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.proxy_unregister(info);
	}

	public void acceptCall(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.accept_call(info);
	}

	public void rejectCall(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.reject_call(info);
	}
	
	/**
	 * Unlike the call methods, starting and stopping the conference server takes no sip_call_info.
	 */
	public void startConferenceServer() {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.start_conference_server();
	}
	
	public void terminateConferenceServer() {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.terminate_conference_server();
	}

	public void startCall(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.start_call(info);
	}
	
	public void startJoinConference(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.start_join_conference(info);
	}
	
	public void startWatchConference(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.start_watch_conference(info);
	}

	public void terminateCall(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.terminate_call(info);
	}

	public void pauseCall(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.pause_call(info);
	}

	public void resumeCall(sip_call_info info) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.resume_call(info);
	}

	/**
	 * Returns a new list of the calls matching the active filter; the list is empty, never null,
	 * when there are none.
	 */
	public List<sip_call_info> getCalls() {
		List<sip_call_info> calls = new ArrayList<sip_call_info>();
		fillCalls(calls, sip_call_state_filter.active);
		return calls;
	}

	/**
	 * Queries with the current filter and returns the first match, or null when there is none; if
	 * several are reported, only index 0 is used.
	 */
	public sip_call_info getCurrentCall() {
		List<sip_call_info> calls = new ArrayList<sip_call_info>();
		fillCalls(calls, sip_call_state_filter.current);
		return calls.size() > 0 ? calls.get(0) : null;
	}

	/**
	 * Appends to calls rather than replacing its contents: the controller fills a native
	 * sip_call_info_vector, and each element is copied over in index order.
	 */
	void fillCalls(List<sip_call_info> calls, sip_call_state_filter f) {
		sip_call_info_vector ls = new sip_call_info_vector();
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.fill_calls(ls, f);

		for (int i = 0; i < ls.size(); ++i) {
			sip_call_info c = ls.get(i);
			calls.add(c);
		}
	}

	public List<message_session_info> getSessions() {
		List<message_session_info> calls = new ArrayList<message_session_info>();
		fillSessions(calls);
		return calls;
	}

	/**
	 * Uses the same unfiltered session list as getSessions and returns its first entry, or null
	 * when no sessions are reported.
	 */
	public message_session_info getCurrentSession() {
		List<message_session_info> calls = new ArrayList<message_session_info>();
		fillSessions(calls);
		return calls.size() > 0 ? calls.get(0) : null;
	}

	/**
	 * Same copy pattern as fillCalls, but fill_sessions takes no filter, so every reported session
	 * is appended.
	 */
	void fillSessions(List<message_session_info> calls) {
		message_session_info_vector ls = new message_session_info_vector();
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.fill_sessions(ls);

		for (int i = 0; i < ls.size(); ++i) {
			message_session_info c = ls.get(i);
			calls.add(c);
		}
	}

	/**
	 * Echo cancellation and the quality level are forwarded unchanged; the range of q is not
	 * checked here.
	 */
	public void set_aec_enabled(boolean enabled) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.set_aec_enabled(enabled);
	}

	public void set_quality(int q) {
		talk_manager m = TalkManagerImpl.instance();
		sip_call_controller ctrl = m.get_sip_call_controller();
		ctrl.set_quality(q);
	}

}
