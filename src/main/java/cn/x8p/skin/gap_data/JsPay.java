package cn.x8p.skin.gap_data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders the page hands to the pay actions. The answer goes back to the page with the
 * order's payment id.
 */
public class JsPay {

	public static class AliPrepare_a {
		public String payment_id;

		static public AliPrepare_a fromJson(JSONObject j) throws JSONException {
			AliPrepare_a p = new AliPrepare_a();
			p.payment_id = j.getString("payment_id");
			return p;
		}
	}

	public static class WeixinPrepare_a {
		public String payment_id;

		static public WeixinPrepare_a fromJson(JSONObject j) throws JSONException {
			WeixinPrepare_a p = new WeixinPrepare_a();
			p.payment_id = j.getString("payment_id");
			return p;
		}
	}
}
