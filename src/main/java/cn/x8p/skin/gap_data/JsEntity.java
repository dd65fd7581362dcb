/*
 * Converts a directory record, which holds a root path and a music path as strings, to and from
 * org.json objects.
 */
package cn.x8p.skin.gap_data;

import org.json.JSONException;
import org.json.JSONObject;

public class JsEntity {

	public static class CommonDirectory {
		public String root;
		public String music;

		public static JSONObject toJson(CommonDirectory c) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("root", c.root);
				jo.put("music", c.music);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jo;
		}

		public static CommonDirectory fromJson(JSONObject jo) {
			CommonDirectory c = new CommonDirectory();
			try {
				// If a key is missing, getString throws; the error is printed, and the fields not
				// yet read stay null.
				c.root = jo.getString("root");
				c.music = jo.getString("music");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return c;
		}

	}

}
