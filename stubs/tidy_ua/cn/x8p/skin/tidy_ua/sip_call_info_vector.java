/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the list
 * fill_calls fills.
 */
package cn.x8p.skin.tidy_ua;

import java.util.ArrayList;
import java.util.List;

public class sip_call_info_vector {
	final List<sip_call_info> items = new ArrayList<sip_call_info>();

	public sip_call_info_vector() {
	}

	public long size() {
		return items.size();
	}

	public sip_call_info get(int i) {
		return items.get(i);
	}
}
