/*
 * Java facade over the native sua_call_controller. Every method fetches the controller from the
 * TalkManagerImpl singleton on each call, converting sip_call_info to the native sua_call_info
 * before a request and converting native results back afterwards. configure packs the proxy and
 * STUN endpoints into one native config object. Call listing goes through fillCalls, which
 * getCalls and getCurrentCall share with different state filters.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.TalkManager;
import cn.x8p.tidy.sip_proxy_stun_config;
import cn.x8p.tidy.sua_call_controller;
import cn.x8p.tidy.sua_call_info;
import cn.x8p.tidy.sua_call_info_vector;
import cn.x8p.tidy.sua_call_state_filter;

import java.util.ArrayList;
import java.util.List;

public class CallController {

    /**
     * Sets all four endpoint fields before handing the object to set_config. Addresses and ports
     * pass through without any check.
     */
    public void configure(String sip_proxy_ip, int sip_proxy_port, String stun_server_ip, int stun_server_port) {
        sip_proxy_stun_config cfg = new sip_proxy_stun_config();
        cfg.setSip_proxy_ip(sip_proxy_ip);
        cfg.setSip_proxy_port(sip_proxy_port);
        cfg.setStun_server_ip(stun_server_ip);
        cfg.setStun_server_port(stun_server_port);

        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.set_config(cfg);
    }

    /**
     * Register and unregister use the same info conversion as the call methods, and the native
     * side decides which fields it reads.
     */
    public void register(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.proxy_register(i);
    }

    public void unregister(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.proxy_unregister(i);
    }

    /**
     * acceptCall and rejectCall act on the call identified by the converted info.
     */
    public void acceptCall(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.accept_call(i);
    }

    public void rejectCall(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.reject_call(i);
    }

    public void startCall(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.start_call(i);
    }

    public void startJoinConference(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.start_join_conference(i);
    }


    public void startWatchConference(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.start_watch_conference(i);
    }

    public void terminateCall(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.terminate_call(i);
    }

    public void pauseCall(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.pause_call(i);
    }

    public void resumeCall(sip_call_info info) {
        sua_call_info i = sip_call_info.convert(info);
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.resume_call(i);
    }


    /**
     * Returns a fresh list of the calls that match the active filter, empty when there are none.
     */
    public List<sip_call_info> getCalls() {
        List<sip_call_info> calls = new ArrayList<sip_call_info>();
        fillCalls(calls, CallStateFilter.active);
        return calls;
    }

    /**
     * Uses the current filter and keeps only the first match. Returns null when the native side
     * reports no call.
     */
    public sip_call_info getCurrentCall() {
        List<sip_call_info> calls = new ArrayList<sip_call_info>();
        fillCalls(calls, CallStateFilter.current);
        return calls.size() > 0 ? calls.get(0) : null;
    }

    /**
     * Appends to the given list without clearing it, converting each native entry in index order.
     * The native vector is created here and filled by fill_calls.
     */
    void fillCalls(List<sip_call_info> calls, CallStateFilter f) {
        sua_call_info_vector ls = new sua_call_info_vector();

        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();

        sua_call_state_filter ff = CallStateFilter.convert(f);
        ctrl.fill_calls(ls, ff);

        for (int i = 0; i < ls.size(); i++) {
            sua_call_info c = ls.get(i);
            sip_call_info cc = sip_call_info.convert(c);
            calls.add(cc);
        }
    }


    /**
     * Passes the echo-cancellation switch to the native controller.
     */
    public void set_aec_enabled(boolean enabled) {
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.set_aec_enabled(enabled);
    }

    /**
     * Passes the quality value to the native side unchanged.
     */
    public void set_quality(int q)
    {
        TalkManager m = TalkManagerImpl.instance();
        sua_call_controller ctrl = m.get_sua_call_controller();
        ctrl.set_quality(q);
    }

}
