/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the states a
 * call is reported in. not_used is never reported.
 */
package cn.x8p.skin.tidy_ua;

public enum sip_call_state {
	not_used, incoming, outgoing, running, paused, terminated, register_done
}
