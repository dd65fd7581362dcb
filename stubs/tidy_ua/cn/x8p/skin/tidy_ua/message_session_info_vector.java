/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the list
 * fill_sessions fills.
 */
package cn.x8p.skin.tidy_ua;

import java.util.ArrayList;
import java.util.List;

public class message_session_info_vector {
	final List<message_session_info> items = new ArrayList<message_session_info>();

	public message_session_info_vector() {
	}

	public long size() {
		return items.size();
	}

	public message_session_info get(int i) {
		return items.get(i);
	}
}
