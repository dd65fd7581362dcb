/*
 * Plain settings classes for SIP, each turned to and from an org.json object by static toJson and
 * fromJson methods. SipConfig nests the general, SIP port, network and RTP sections. It and
 * SipAccount are stored as JSON strings in the private preferences file PREFS_NAME under
 * KEY_Config and KEY_Account. Parsing never throws: the section parsers keep defaults for fields
 * they could not read, while SipConfig.fromJson and both load methods return null on failure.
 */
package cn.x8p.talkie.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsSip {

	/**
	 * Both keys live in the same preferences file, so config and account are saved and loaded
	 * independently.
	 */
	public static final String KEY_Account = "MySipAccount";
	public static final String KEY_Config = "SipConfig";

	public static final String PREFS_NAME = "TalkmapPreference";

	static public class Sip {

		public int sip_udp_port = 5060;
		public int sip_tcp_port = 0;
		public int sip_tls_port = 0; // 0 for disabled;

		static public JSONObject toJson(Sip p) {
			JSONObject j = new JSONObject();
			try {
				j.put("sip_udp_port", p.sip_udp_port);
				j.put("sip_tcp_port", p.sip_tcp_port);
				j.put("sip_tls_port", p.sip_tls_port);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * getInt throws at the first missing or non-numeric key and the later keys are never read,
		 * even when present. For {"sip_udp_port":5070} the result is UDP 5070 with TCP and TLS
		 * left at 0.
		 */
		static public Sip fromJson(JSONObject j) {
			Sip p = new Sip();
			try {
				p.sip_udp_port = j.getInt("sip_udp_port");
				p.sip_tcp_port = j.getInt("sip_tcp_port");
				p.sip_tls_port = j.getInt("sip_tls_port");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return p;
		}

	}

	static public class Rtp {

		public int audio_rtp_port = 7078;
		public int video_rtp_port = 9078;

		static public JSONObject toJson(Rtp p) {
			JSONObject j = new JSONObject();
			try {
				j.put("audio_rtp_port", p.audio_rtp_port);
				j.put("video_rtp_port", p.video_rtp_port);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * Same partial behaviour: if audio_rtp_port is missing, video_rtp_port stays 9078 even
		 * when present.
		 */
		static public Rtp fromJson(JSONObject j) {
			Rtp p = new Rtp();
			try {
				p.audio_rtp_port = j.getInt("audio_rtp_port");
				p.video_rtp_port = j.getInt("video_rtp_port");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return p;
		}

	}

	static public class SipGeneral {

		public String default_realm = "voip.example";
		public String default_proxy = "voip.example";

		static public JSONObject toJson(SipGeneral p) {
			JSONObject j = new JSONObject();
			try {
				j.put("default_realm", p.default_realm);
				j.put("default_proxy", p.default_proxy);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * A missing default_realm leaves both fields at their defaults.
		 */
		static public SipGeneral fromJson(JSONObject j) {
			SipGeneral p = new SipGeneral();
			try {
				p.default_realm = j.getString("default_realm");
				p.default_proxy = j.getString("default_proxy");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return p;
		}
	}
	
	static public class Net {
		public String firewall_policy = "ice";
		public String stun_server = "";

		static public JSONObject toJson(Net p) {
			JSONObject j = new JSONObject();
			try {
				j.put("firewall_policy", p.firewall_policy);
				j.put("stun_server", p.stun_server);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		static public Net fromJson(JSONObject j) {
			Net p = new Net();
			try {
				p.firewall_policy = j.getString("firewall_policy");
				p.stun_server = j.getString("stun_server");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return p;
		}
	}

	public static class SipConfig {
		public SipGeneral sip_general = new SipGeneral();
		public Sip sip = new Sip();
		public Net net = new Net();
		public Rtp rtp = new Rtp();

		static public JSONObject toJson(SipConfig p) {
			JSONObject j = new JSONObject();
			try {
				j.put("sip_general", SipGeneral.toJson(p.sip_general));
				j.put("sip", Sip.toJson(p.sip));
				j.put("net", Net.toJson(p.net));
				j.put("rtp", Rtp.toJson(p.rtp));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * Unlike the section parsers, a missing or non-object section makes the whole result null
		 * rather than a partly filled config.
		 */
		static public SipConfig fromJson(JSONObject j) {
			SipConfig p = new SipConfig();
			try {
				p.sip_general = SipGeneral.fromJson(j.getJSONObject("sip_general"));
				p.sip = Sip.fromJson(j.getJSONObject("sip"));
				p.net = Net.fromJson(j.getJSONObject("net"));
				p.rtp = Rtp.fromJson(j.getJSONObject("rtp"));
			} catch (JSONException e) {
				e.printStackTrace();
				p = null;
			}
			return p;
		}

		/**
		 * Returns null when nothing was saved, when the stored text is not valid JSON, or when a
		 * section is missing, so callers must handle null.
		 */
		static public SipConfig load(Context mContext) {
			SipConfig config = null;
			SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String kv = settings.getString(KEY_Config, null);

			if (kv != null) {
				try {
					JSONObject j = new JSONObject(kv);
					config = fromJson(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return config;
		}

		static public void save(Context mContext, SipConfig config) {
			JSONObject j = toJson(config);
			SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_Config, j.toString());

			// commit writes the preferences to storage synchronously on the calling thread.
			editor.commit();
		}

	}

	static public class SipAccount {

		public SipAccount() {
		}

		/**
		 * Arguments go to differently named fields: oid to userid, display to username, domain to
		 * realm, and username to sip_address; password and proxy stay null.
		 */
		public SipAccount(String oid, String display, String domain, String username) {
			this.userid = oid;
			this.username = display;
			this.realm = domain;
			this.sip_address = username;
		}

		public String userid;
		public String username;
		public String password;
		public String realm;
		public String proxy;
		public String sip_address;

		/**
		 * Shows the display name held in username, which may be null.
		 */
		@Override
		public String toString() {
			return username;
		}

		/**
		 * userid is not written, so a loaded account has a null userid. org.json drops keys whose
		 * value is null. fromJson then leaves that field null.
		 */
		static public JSONObject toJson(SipAccount p) {
			JSONObject j = new JSONObject();
			try {
				j.put("username", p.username);
				j.put("password", p.password);
				j.put("realm", p.realm);
				j.put("proxy", p.proxy);
				j.put("sip_address", p.sip_address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * Missing optional keys become null through optString's null default. sip_address is read
		 * last with getString, so if it is missing the exception is printed and only that field
		 * stays null.
		 */
		static public SipAccount fromJson(JSONObject j) {
			SipAccount p = new SipAccount();

			try {
				p.username = j.optString("username", null);
				p.password = j.optString("password", null);
				p.realm = j.optString("realm", null);
				p.proxy = j.optString("proxy", null);
				p.sip_address = j.getString("sip_address");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return p;
		}

		/**
		 * Returns null when no account is saved or the stored text is not valid JSON; a stored
		 * object without sip_address still yields an account.
		 */
		static public SipAccount load(Context mContext) {
			SipAccount config = null;
			SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String kv = settings.getString(KEY_Account, null);

			if (kv != null) {
				try {
					JSONObject j = new JSONObject(kv);
					config = fromJson(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return config;
		}

		static public void save(Context mContext, SipAccount config) {
			JSONObject j = toJson(config);
			SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_Account, j.toString());

			editor.commit();
		}

	}

	static public class CallHandleMode {
		/**
		 * All three fields default to 1 and are parsed like Sip, stopping at the first missing
		 * key.
		 */
		public int call = 1;
		public int conference_client = 1;
		public int conference_visitor = 1;

		static public JSONObject toJson(CallHandleMode p) {
			JSONObject j = new JSONObject();
			try {
				j.put("call", p.call);
				j.put("conference_client", p.conference_client);
				j.put("conference_visitor", p.conference_visitor);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		static public CallHandleMode fromJson(JSONObject j) {
			CallHandleMode p = new CallHandleMode();
			try {
				p.call = j.getInt("call");
				p.conference_client = j.getInt("conference_client");
				p.conference_visitor = j.getInt("conference_visitor");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return p;
		}

	}
	
	public static class SipCall {
		public String sip_address;
		public int call_state;
		
		/**
		 * Produces one JSON object per element, in array order. An empty array gives an empty
		 * JSONArray, and a null array throws NullPointerException.
		 */
		static public JSONArray toJsonArray(SipCall[] ls) {
			JSONArray a = new JSONArray();
			for (SipCall p : ls ){
				JSONObject j = toJson(p);
				a.put(j);
			}
			return a;
		}

		static public JSONObject toJson(SipCall p) {
			JSONObject j = new JSONObject();
			try {
				j.put("sip_address", p.sip_address);
				j.put("call_state", p.call_state);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * If sip_address is missing, call_state is not read and stays 0.
		 */
		static public SipCall fromJson(JSONObject j) {
			SipCall p = new SipCall();

			try {
				p.sip_address = j.getString("sip_address");
				p.call_state = j.getInt("call_state");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return p;
		}


	}
	
}
