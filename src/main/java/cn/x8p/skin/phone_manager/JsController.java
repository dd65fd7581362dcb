/*
 * Sends commands from native code into the Cordova page by loading javascript: URLs. Each URL
 * calls window.way.Talkie.command with a command name and an argument array. init() must be called
 * with the web view first; before that appView is null and every send method fails.
 */
package cn.x8p.skin.phone_manager;

import org.apache.cordova.CordovaWebView;

public class JsController {

	CordovaWebView appView = null;

	public void init(CordovaWebView appView) {
		this.appView = appView;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal.
	private static String escapeJs(String s) {
		// Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
		// again; for example, it's becomes it\'s. Null stays null, which String.format prints as
		// the word null.
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	public void switchCallDetail() {
		appView.loadUrl("javascript:window.way.Talkie.command('CallDetail', [])");
	}

	public void switchSetting() {
		appView.loadUrl("javascript:window.way.Talkie.command('Setting', [])");
	}

	public void sendAliResult(String payment_id, String pay_result) {
		String cmd = String.format("javascript:window.way.Talkie.command('AliResult', ['%1$s','%2$s'])", escapeJs(payment_id), escapeJs(pay_result));
		appView.loadUrl(cmd);
	}

	public void sendWeixinResult(String payment_id, String pay_result) {
		String cmd = String.format("javascript:window.way.Talkie.command('WeixinResult', ['%1$s','%2$s'])", escapeJs(payment_id), escapeJs(pay_result));
		appView.loadUrl(cmd);
	}

	public void JsLog(String message) {
		String cmd = String.format("javascript:window.way.Talkie.command('Log', ['%1$s'])", escapeJs(message));
		appView.loadUrl(cmd);
	}

	public void RequestSpeech(String txt, String format) {
		String cmd = String.format("javascript:window.way.Talkie.command('RequestSpeech', ['%1$s','%2$s'])", escapeJs(txt), escapeJs(format));
		appView.loadUrl(cmd);
	}
}
