/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): which calls
 * fill_calls gives, every live one or only the current one.
 */
package cn.x8p.skin.tidy_ua;

public enum sip_call_state_filter {
	active, current
}
