/*
 * Maps JavaScript action names to calls on one TalkieClient created with the plugin, passing the
 * hosting activity cast to MainActivity. execute sorts actions into three groups: init, configure
 * and show run on the UI thread; the listed call and conference actions run on the calling thread;
 * any other name returns false, which Cordova reports as an invalid action. doExecute reads
 * argument 0 in the type each action needs and calls a short wrapper that forwards it to the
 * client and replies success. init and getCallList reply with the client's return value and echo
 * replies with its argument; the rest reply with an empty string. A JSONException on either path
 * becomes an error reply carrying the exception message.
 */
package cn.x8p.gap.talkie;

import cn.x8p.web.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that forwards call and conference actions to the talkie client.
 */
public class Talkie extends CordovaPlugin {

	/**
	 * Shared by every action of this plugin instance, so calls such as register and startCall
	 * reach the same client object.
	 */
	private TalkieClient talkieClient = null;

	/**
	 * The client exists from construction, before Cordova can call execute.
	 */
	public Talkie() {
		talkieClient = new TalkieClient();
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		// init, configure and show touch the UI and run on the UI thread
		if (action.equals("init") || action.equals("configure") || action.equals("show")) {
			// runOnUiThread posts the work when called off the UI thread, so execute can return
			// true before doExecute runs and the reply comes later.
			this.cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// A JSONException cannot leave run(), so it is turned into an error reply
						// here.
						doExecute(action, args, callbackContext);
					} catch (JSONException e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("echo") || action.equals("videoQuality") || action.equals("setCallHandleMode")
				|| action.equals("register") || action.equals("unregister")
				|| action.equals("startCall") || action.equals("startJoinConference") || action.equals("startWatchConference")
				|| action.equals("resumeCall") || action.equals("terminateCall")
				|| action.equals("getCallList")
				|| action.equals("transferCall") || action.equals("addCallToConference") || action.equals("removeCallFromConference")
				|| action.equals("enterConference") || action.equals("leaveConference") || action.equals("terminateConference")
				) {
			// These actions run on whatever thread Cordova calls execute on.
			try {
				doExecute(action, args, callbackContext);
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
		} else {
			// A new action must be named in one of the two lists above and handled in doExecute;
			// an action listed here but missing from doExecute is accepted and never answered.
			return false;
		}

		return true;
	}

	/**
	 * Each getString, getJSONObject, getBoolean or getInt call throws JSONException when argument
	 * 0 is missing or of the wrong type; for example show with ["true"] parses to true, while
	 * ["yes"] throws and the caller replies with the exception message.
	 */
	private void doExecute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (action.equals("echo")) {
			String message = args.getString(0);
			echo(message, callbackContext);
		}
		else if (action.equals("init")) {
			String message = args.getString(0);
			init(message, callbackContext);
		}
		else if (action.equals("configure")) {
			JSONObject message = args.getJSONObject(0);
			configure(message, callbackContext);
		}
		else if (action.equals("show")) {
			boolean message = args.getBoolean(0);
			show(message, callbackContext);
		}
		else if (action.equals("videoQuality")) {
			int message = args.getInt(0);
			videoQuality(message, callbackContext);
		}
		else if (action.equals("setCallHandleMode")) {
			JSONObject message = args.getJSONObject(0);
			setCallHandleMode(message, callbackContext);
		}
		else if (action.equals("register")) {
			JSONObject message = args.getJSONObject(0);
			register(message, callbackContext);
		}
		else if (action.equals("unregister")) {
			String message = args.getString(0);
			unregister(message, callbackContext);
		}
		else if (action.equals("startCall")) {
			JSONObject message = args.getJSONObject(0);
			startCall(message, callbackContext);
		}
		else if (action.equals("startJoinConference")) {
			JSONObject message = args.getJSONObject(0);
			startJoinConference(message, callbackContext);
		}
		else if (action.equals("startWatchConference")) {
			JSONObject message = args.getJSONObject(0);
			startWatchConference(message, callbackContext);
		}
		else if (action.equals("resumeCall")) {
			JSONObject message = args.getJSONObject(0);
			resumeCall(message, callbackContext);
		}
		else if (action.equals("terminateCall")) {
			JSONObject message = args.getJSONObject(0);
			terminateCall(message, callbackContext);
		}
		else if (action.equals("getCallList")) {
			String message = args.getString(0);
			getCallList(message, callbackContext);
		}
		else if (action.equals("transferCall")) {
			JSONObject message = args.getJSONObject(0);
			transferCall(message, callbackContext);
		}
		else if (action.equals("addCallToConference")) {
			JSONObject message = args.getJSONObject(0);
			addCallToConference(message, callbackContext);
		}
		else if (action.equals("removeCallFromConference")) {
			JSONObject message = args.getJSONObject(0);
			removeCallFromConference(message, callbackContext);
		}
		else if (action.equals("enterConference")) {
			// The three conference actions read no arguments and always pass null to the client.
			JSONObject message = null;
			enterConference(message, callbackContext);
		}
		else if (action.equals("leaveConference")) {
			JSONObject message = null;
			leaveConference(message, callbackContext);
		}
		else if (action.equals("terminateConference")) {
			JSONObject message = null;
			terminateConference(message, callbackContext);
		}
	}

	private void configure(JSONObject jconfig, CallbackContext callbackContext) {
		// Every wrapper assumes the hosting activity is a MainActivity; any other activity class
		// makes this cast throw ClassCastException.
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.configure(jconfig, context);
		// The reply is an empty string whatever the client did; only an exception thrown by the
		// client call would prevent it.
		callbackContext.success("");
	}

	private void echo(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private void init(String message, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		// The string the client returns is passed straight to the JavaScript success callback.
		String r = talkieClient.init(context);
		callbackContext.success(r);
	}

	private void show(boolean show, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.show(show, context);
		callbackContext.success("");
	}

	/**
	 * The quality number is passed through as parsed; no range is checked here.
	 */
	private void videoQuality(int quality, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.videoQuality(quality, context);
		callbackContext.success("");
	}

	/**
	 * The modes object is forwarded without reading any of its keys.
	 */
	private void setCallHandleMode(JSONObject modes, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.setCallHandleMode(modes, context);
		callbackContext.success("");
	}


	/**
	 * The account object goes to the client unchanged, and success is sent as soon as the client
	 * call returns.
	 */
	private void register(JSONObject jaccount, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.register(jaccount, context);
		callbackContext.success("");
	}

	private void unregister(String message, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.unregister(message, context);
		callbackContext.success("");
	}

	private void startCall(JSONObject jaccount, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.startCall(jaccount, context);
		callbackContext.success("");
	}

	private void startJoinConference(JSONObject jaccount, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.startJoinConference(jaccount, context);
		callbackContext.success("");
	}

	private void startWatchConference(JSONObject jaccount, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.startWatchConference(jaccount, context);
		callbackContext.success("");
	}

	private void resumeCall(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.resumeCall(jcall, context);
		callbackContext.success("");
	}

	private void terminateCall(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.terminateCall(jcall, context);
		callbackContext.success("");
	}

	private void getCallList(String account, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		// The array from the client is sent as a JSON array reply; account is argument 0 read as a
		// string.
		JSONArray calls = talkieClient.getCallList(account, context);
		callbackContext.success(calls);
	}

	private void transferCall(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.transferCall(jcall, context);
		callbackContext.success("");

	}

	private void addCallToConference(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.addCallToConference(jcall, context);
		callbackContext.success("");
	}

	private void removeCallFromConference(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.removeCallFromConference(jcall, context);
		callbackContext.success("");
	}

	/**
	 * jcall is always null here, since doExecute passes null for this action and the two after it.
	 */
	private void enterConference(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.enterConference(jcall, context);
		callbackContext.success("");
	}

	private void leaveConference(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.leaveConference(jcall, context);
		callbackContext.success("");
	}

	private void terminateConference(JSONObject jcall, CallbackContext callbackContext) {
		MainActivity context = ((MainActivity)this.cordova.getActivity());
		talkieClient.terminateConference(jcall, context);
		callbackContext.success("");
	}

}
