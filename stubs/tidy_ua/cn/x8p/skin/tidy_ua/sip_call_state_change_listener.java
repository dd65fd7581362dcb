/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the director
 * the engine reports each call's change to; the base drops it.
 */
package cn.x8p.skin.tidy_ua;

public class sip_call_state_change_listener {
	public void on_state_changed(sip_call_info call) {
	}
}
