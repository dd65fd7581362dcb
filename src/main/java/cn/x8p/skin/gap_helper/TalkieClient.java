/*
 * Turns requests that carry JSON objects, strings or numbers, along with the main activity, into
 * actions on the phone stack. Most methods look up the shared PhoneManager through PhoneFactory
 * and forward the request to its UI, call, conference or video controller. JSON is converted
 * through the JsSip, JsPay and JsEntity helpers. init must run before configure, register and
 * hasRegistered, because it sets the context those methods use to save and load settings. Actions
 * on an existing call find it by remote SIP address and refresh the UI only when a call matches.
 */
package cn.x8p.skin.gap_helper;

import android.content.Context;
import android.util.Log;

import cn.x8p.skin.gap_data.Constant;
import cn.x8p.skin.gap_data.JsEntity;
import cn.x8p.skin.gap_data.JsPay;
import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.pay.AliPay;
import cn.x8p.skin.pay.WeixinPay;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneCallInfo;
import cn.x8p.skin.phone_helper.PhoneProfile;
import cn.x8p.skin.util.FileUtil;
import cn.x8p.skin.webview.MainActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkieClient {

	/**
	 * The full class name, used as the log tag.
	 */
	static String TAG = TalkieClient.class.getName();

	/**
	 * The base context of the main activity. It is null until init runs and is then used to save
	 * and load the SIP config and account.
	 */
	private Context mContext;

	public TalkieClient() {
		mContext = null;
	}

	/**
	 * Keeps the activity's base context for later saves and loads, then returns the mode string
	 * held by the UI controller's current mode.
	 */
	public String init(MainActivity mainActivity) {
		mContext = mainActivity.getBaseContext();

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		return mPhoneManager.getUiController().mode.mode;
	}

	/**
	 * When fromJson returns null, nothing is saved, but the call controller is still told to
	 * configure.
	 */
	public void configure(JSONObject jconfig, MainActivity mainActivity) {
		JsSip.SipConfig config = JsSip.SipConfig.fromJson(jconfig);
		if (config != null) {
			JsSip.SipConfig.save(mContext, config);
		}

		// Passes the activity as the Context for the static helper.
		doConfig(mainActivity);
	}

	public void showFullscreenImage(String url, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().showFullscreenImage(url);
	}

	public void showFullscreenVideo(String url, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().showFullscreenVideo(url);
	}

	public void play_audio(String url, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().play_audio(url);
	}

	public void showCall(boolean visible, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().showCall(visible);
	}

	public void showQrEncode(boolean visible, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().showQrEncode(visible);
	}

	public void showQrDecode(boolean visible, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().showQrDecode(visible);
	}

	public void showExplore(boolean visible, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().showExplore(visible);
	}

	/**
	 * The integer goes through CommonPage.convert, so 2 opens documents and an unknown code such
	 * as 42 opens root.
	 */
	public void setExploreFolder(int common, MainActivity mainActivity) {
		Constant.CommonPage p = Constant.CommonPage.convert(common);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getUiController().setExploreRoot(p);
	}

	public void commonDirectory(JSONObject jour, MainActivity mainActivity) {
		JsEntity.CommonDirectory d = JsEntity.CommonDirectory.fromJson(jour);
	}

	/**
	 * Writes the spoken audio of txt to the file at path.
	 */
	public void saveSpeech(String txt, String path, byte[] audio,
			MainActivity mainActivity) {
		// An IOException is logged with the target path and not rethrown, so the caller gets no
		// sign that the write failed.
		try {
			FileUtil.write(audio, path);
		} catch (IOException e) {
			Log.e(TAG, "cannot save the speech to " + path, e);
		}
	}

	/**
	 * Parsing can throw JSONException to the caller before any payment starts. The parsed order is
	 * handed to the Alipay helper held by the UI controller.
	 */
	public void startAliPay(JSONObject wxorder, MainActivity mainActivity)
			throws JSONException {
		JsPay.AliPrepare_a prepare = JsPay.AliPrepare_a.fromJson(wxorder);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		AliPay ali = mPhoneManager.getUiController().getAli();
		ali.do_ali_pay(prepare);
	}

	/**
	 * Same flow as startAliPay, but the order is parsed as a Weixin prepare object and sent to the
	 * UI controller's Weixin helper.
	 */
	public void startWeixinPay(JSONObject wxorder, MainActivity mainActivity)
			throws JSONException {
		JsPay.WeixinPrepare_a prepare = JsPay.WeixinPrepare_a.fromJson(wxorder);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		WeixinPay ali = mPhoneManager.getUiController().getWeixin();
		ali.do_weixin_pay(prepare);
	}

	/**
	 * q is passed on unchanged; the video controller decides which values are valid.
	 */
	public void videoQuality(int q, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getVideoController().setVideoQuality(q);
	}

	/**
	 * The JSON is converted into a CallHandleMode, which is then set on the call controller.
	 */
	public void setCallHandleMode(JSONObject jmodes, MainActivity mainActivity) {
		JsSip.CallHandleMode.fromJson(jmodes);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getCallController().setCallHandleMode(
				JsSip.CallHandleMode.fromJson(jmodes));
	}

	/**
	 * The call controller is always given an empty string, whatever is passed in.
	 */
	public void unregister(String dummy, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getCallController().unregister("");
	}

	/**
	 * Saves the parsed account under mContext, so init must have run first, then asks the call
	 * controller to register.
	 */
	public void register(JSONObject jaccount, MainActivity mainActivity) {
		JsSip.SipAccount account = JsSip.SipAccount.fromJson(jaccount);

		JsSip.SipAccount.save(mContext, account);

		doRegister(mContext);
	}

	/**
	 * Returns false when no account is stored, or when the NoCheck lookup finds no PhoneManager.
	 * Otherwise it builds a profile from the stored account and asks the call controller whether
	 * that profile is registered.
	 */
	public boolean hasRegistered(JSONObject dummy, MainActivity mainActivity) {
		JsSip.SipAccount account = JsSip.SipAccount.load(mContext);

		Log.e(TAG, "rrrr1");

		
		if (account != null) {

			Log.e(TAG, "rrrr2");

			// This is the one place here where a null PhoneManager is checked for.
			PhoneManager mPhoneManager = PhoneFactory.findPhoneManagerNoCheck();
			if (mPhoneManager == null) {
				Log.e(TAG, "rrrr4");
				return false;
			}

			Log.e(TAG, "rrrr3");

			PhoneProfile profile = mPhoneManager.getCallController()
					.buildPhoneProfile(account.userid, account.username,
							account.password, account.realm, account.proxy,
							account.sip_address);
			return mPhoneManager.getCallController().hasRegistered(mContext,
					profile);
		}
		Log.e(TAG, "rrrr4");
		return false;
	}

	/**
	 * Builds one SipCall for each call info and copies only the remote SIP address and the call
	 * state. No active calls gives an empty JSON array.
	 */
	public JSONArray getCallList(String text, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		PhoneCallInfo[] calls = mPhoneManager.getCallController().getCalls();

		JsSip.SipCall[] jscalls = new JsSip.SipCall[calls.length];
		for (int i = 0; i < jscalls.length; i++) {
			jscalls[i] = new JsSip.SipCall();
			jscalls[i].sip_address = calls[i].getRemoteSipAddress();
			jscalls[i].call_state = calls[i].getCallState();
		}

		return JsSip.SipCall.toJsonArray(jscalls);
	}

	/**
	 * The profile is built from all six account fields. The call is then started, and the UI is
	 * refreshed with a null argument.
	 */
	public void startCall(JSONObject jaccount, MainActivity mainActivity) {
		JsSip.SipAccount account = JsSip.SipAccount.fromJson(jaccount);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		PhoneProfile profile = mPhoneManager.getCallController()
				.buildPhoneProfile(account.userid, account.username,
						account.password, account.realm, account.proxy,
						account.sip_address);
		mPhoneManager.getCallController().startCall(profile);
		mPhoneManager.getUiController().refresh(null);
	}

	/**
	 * Same steps as startCall, but the profile is used to join a conference as a participant.
	 */
	public void startJoinConference(JSONObject jaccount, MainActivity mainActivity) {
		JsSip.SipAccount account = JsSip.SipAccount.fromJson(jaccount);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		PhoneProfile profile = mPhoneManager.getCallController()
				.buildPhoneProfile(account.userid, account.username,
						account.password, account.realm, account.proxy,
						account.sip_address);
		mPhoneManager.getCallController().startJoinConference(profile);
		mPhoneManager.getUiController().refresh(null);
	}

	/**
	 * Same steps as startCall, but the profile is used to watch a conference.
	 */
	public void startWatchConference(JSONObject jaccount, MainActivity mainActivity) {
		JsSip.SipAccount account = JsSip.SipAccount.fromJson(jaccount);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		PhoneProfile profile = mPhoneManager.getCallController()
				.buildPhoneProfile(account.userid, account.username,
						account.password, account.realm, account.proxy,
						account.sip_address);
		mPhoneManager.getCallController().startWatchConference(profile);
		mPhoneManager.getUiController().refresh(null);
	}

	/**
	 * If no call has the given sip_address, nothing is resumed and the UI is not refreshed.
	 */
	public void resumeCall(JSONObject jcall, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
		PhoneCallInfo call = mPhoneManager.getCallController()
				.findCallByRemoteSipAddress(jscall.sip_address);
		if (call != null) {
			mPhoneManager.getCallController().resume(call);
			mPhoneManager.getUiController().refresh(null);
		}
	}

	/**
	 * Matches by remote SIP address as resumeCall does; the call is terminated and the UI
	 * refreshed only on a match.
	 */
	public void terminateCall(JSONObject jcall, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
		PhoneCallInfo call = mPhoneManager.getCallController()
				.findCallByRemoteSipAddress(jscall.sip_address);
		if (call != null) {
			mPhoneManager.getCallController().terminate(call);
			mPhoneManager.getUiController().refresh(null);
		}
	}

	/**
	 * Only the account's sip_address is used, as the transfer target, with a null call argument;
	 * the UI is not refreshed afterwards.
	 */
	public void transferCall(JSONObject jaccount, MainActivity mainActivity) {
		JsSip.SipAccount account = JsSip.SipAccount.fromJson(jaccount);
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		mPhoneManager.getCallController().transfer(null, account.sip_address);
	}

	/**
	 * The call is found by SIP address and then added to the conference; when no call is found,
	 * both the add and the refresh are skipped.
	 */
	public void addCallToConference(JSONObject jcall, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
		PhoneCallInfo call = mPhoneManager.getCallController()
				.findCallByRemoteSipAddress(jscall.sip_address);
		if (call != null) {
			mPhoneManager.getConferenceController().add(call);
			mPhoneManager.getUiController().refresh(null);
		}
	}

	/**
	 * Mirror of addCallToConference: a matching call is removed from the conference, followed by a
	 * UI refresh.
	 */
	public void removeCallFromConference(JSONObject jcall,
			MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
		PhoneCallInfo call = mPhoneManager.getCallController()
				.findCallByRemoteSipAddress(jscall.sip_address);
		if (call != null) {
			mPhoneManager.getConferenceController().remove(call);
			mPhoneManager.getUiController().refresh(null);
		}
	}

	/**
	 * Unlike add and remove, this method and the two after it take no data from jcall and do not
	 * refresh the UI.
	 */
	public void enterConference(JSONObject jcall, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.getConferenceController().enter();
	}

	public void leaveConference(JSONObject jcall, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.getConferenceController().leave();
	}

	public void terminateConference(JSONObject jcall, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.getConferenceController().terminate();		
	}

	/**
	 * Starting a broadcast means starting the call controller's conference server; stopBroadcast
	 * terminates that same server.
	 */
	public void startBroadcast(JSONObject dummy, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.getCallController().startConferenceServer();		
	}

	public void stopBroadcast(JSONObject dummy, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.getCallController().terminateConferenceServer();		
	}

	/**
	 * Reports whether the call controller has a session running.
	 */
	public boolean isRunning(JSONObject dummy, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		return mPhoneManager.getCallController().isSessionRunning();	
	}

	/**
	 * Returns the session video bytes exactly as the call controller gives them.
	 */
	public byte[] getVideo(JSONObject dummy, MainActivity mainActivity) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		return mPhoneManager.getCallController().getSessionVideo();	
	}

	/**
	 * Static, so it works without an instance. It uses the NoCheck lookup and then calls configure
	 * on the call controller.
	 */
	public static void doConfig(Context context) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManagerNoCheck();

		mPhoneManager.getCallController().configure();
	}

	/**
	 * Static like doConfig; register is likewise reached through the NoCheck lookup.
	 */
	public static void doRegister(Context context) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManagerNoCheck();

		mPhoneManager.getCallController().register();
	}
}
