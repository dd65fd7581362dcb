package cn.x8p.skin.gap_data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The program's page data (cn.x8p.talkie.data.JsSip: SipConfig, SipAccount, SipCall, saved in the
 * same preferences), but for how incoming calls are handled: per kind of caller, a policy with
 * address prefixes that are accepted, rejected or left to the user.
 */
public class JsSip extends cn.x8p.talkie.data.JsSip {

	static public class CallHandlePolicy {
		/** 0 other, 1 manual, 2 auto accept, 3 auto reject (PhoneContext.sip_call_handle_mode). */
		public int current_policy = 1;
		public String[] auto_accept_addresses;
		public String[] auto_reject_addresses;
		public String[] manual_addresses;

		/**
		 * A missing key keeps its default: manual, and no address list.
		 */
		static public CallHandlePolicy fromJson(JSONObject j) {
			CallHandlePolicy p = new CallHandlePolicy();
			if (j != null) {
				p.current_policy = j.optInt("current_policy", p.current_policy);
				p.auto_accept_addresses = strings(j.optJSONArray("auto_accept_addresses"));
				p.auto_reject_addresses = strings(j.optJSONArray("auto_reject_addresses"));
				p.manual_addresses = strings(j.optJSONArray("manual_addresses"));
			}
			return p;
		}

		static String[] strings(JSONArray a) {
			if (a == null) {
				return null;
			}
			String[] s = new String[a.length()];
			for (int i = 0; i < s.length; i++) {
				s[i] = a.optString(i);
			}
			return s;
		}
	}

	static public class CallHandleMode {
		public CallHandlePolicy call = new CallHandlePolicy();
		public CallHandlePolicy conference_client = new CallHandlePolicy();
		public CallHandlePolicy conference_visitor = new CallHandlePolicy();

		static public CallHandleMode fromJson(JSONObject j) {
			CallHandleMode m = new CallHandleMode();
			m.call = CallHandlePolicy.fromJson(j.optJSONObject("call"));
			m.conference_client = CallHandlePolicy.fromJson(j.optJSONObject("conference_client"));
			m.conference_visitor = CallHandlePolicy.fromJson(j.optJSONObject("conference_visitor"));
			return m;
		}
	}
}
