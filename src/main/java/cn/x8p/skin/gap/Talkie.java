/*
 * Exposes a Cordova plugin that lets the web layer drive a call, conference, broadcast, media, QR,
 * file-explore and payment client. Cordova calls execute with an action name and a JSON argument
 * array. execute either runs the action on the calling thread or posts it to the activity's UI
 * thread. doExecute then reads the typed first argument and hands it to a small wrapper. Each
 * wrapper casts the host activity to MainActivity and forwards to the plugin's single
 * TalkieClient. It then answers the callback with an empty string, the client's string, a boolean,
 * a JSON array or Base64 video data.
 */
package cn.x8p.skin.gap;

import android.util.Base64;

import cn.x8p.skin.gap_helper.TalkieClient;
import cn.x8p.skin.webview.MainActivity;

import java.io.UnsupportedEncodingException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every wrapper casts cordova.getActivity() to MainActivity, so the plugin works only inside that
 * activity; any other host throws ClassCastException on the first action that reaches a wrapper.
 */
public class Talkie extends CordovaPlugin {
    /**
     * Created once per plugin instance and shared by every action, both those run directly in
     * execute and those posted to the UI thread, so whatever state the client keeps carries across
     * calls and threads.
     */
    private TalkieClient talkieClient = null;
    public Talkie() {
        this.talkieClient = new TalkieClient();
    }
    /**
     * Returns true for every recognised action, including UI actions that have only been queued
     * and have not yet run; their outcome arrives later through callbackContext. A new action must
     * be added both to one of the two lists here and to doExecute. A name missing here returns
     * false, while a name listed here but absent from doExecute falls through without ever
     * answering the callback.
     */
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Actions in this first list run synchronously on the thread that called execute, so that
        // thread waits until the client call returns.
        if (action.equals("echo") || action.equals("saveSpeech")|| action.equals("videoQuality")
                || action.equals("setCallHandleMode")
                || action.equals("proxy_register") || action.equals("unregister")
                || action.equals("startCall") || action.equals("startJoinConference") || action.equals("startWatchConference")
                || action.equals("resumeCall") || action.equals("terminateCall") || action.equals("getCallList")
                || action.equals("transferCall")
                || action.equals("addCallToConference") || action.equals("removeCallFromConference")
                || action.equals("enterConference") || action.equals("leaveConference") || action.equals("terminateConference")
                || action.equals("startBroadcast") || action.equals("stopBroadcast") || action.equals("isRunning")
                || action.equals("getVideo")  || action.equals("hasRegistered")) {
            // Catching here keeps a bad argument from escaping execute, so Cordova still receives
            // true and the caller gets a proper error callback instead.
            try {
                this.doExecute(action, args, callbackContext);
            } catch (JSONException e) {
                // A missing or unreadable argument surfaces as a JSONException from doExecute and
                // becomes the error callback carrying the parser's message.
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("init") || action.equals("configure")
                || action.equals("setExploreFolder")
                || action.equals("showFullscreenImage") || action.equals("showFullscreenVideo")
                || action.equals("play_audio")
                || action.equals("showCall") || action.equals("showQrEncode") || action.equals("showQrDecode") || action.equals("showExplore")
                || action.equals("startAliPay") || action.equals("startWeixinPay")) {
            // UI-related actions must run on the main thread
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs later on the UI thread, after execute has already returned true,
                    // so an exception here can only be reported through the callback.
                    try {
                        doExecute(action, args, callbackContext);
                    } catch (JSONException e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
        }  else {
            // Unlisted or misspelled actions are left for Cordova to reject as unknown.
            return false;
        }
        return true;
    }
    /**
     * For actions that take an argument, reads only index 0, using the getter for the expected
     * type. A missing index, or a value the getter cannot convert, throws JSONException before any
     * client call. Actions without arguments pass null to their wrapper and never look at args.
     * Matching is by exact string equality, and an unmatched name does nothing.
     */
    private void doExecute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("echo")) {
            // Android's JSONArray.getString coerces non-string values to text, so an argument
            // array of [5] echoes "5".
            String message = args.getString(0);
            this.echo(message, callbackContext);
        }

        else if (action.equals("init")) {
            // args[0] must still be present even though init ignores the string it receives; only
            // the activity reaches the client.
            String accounts = args.getString(0);
            this.init(accounts, callbackContext);
        }
        else if (action.equals("configure")) {
            // A string or number at index 0 makes getJSONObject throw, so the client is never
            // called with a malformed configuration.
            JSONObject config = args.getJSONObject(0);
            this.configure(config, callbackContext);
        }
        else if (action.equals("showFullscreenImage")) {
            String config = args.getString(0);
            this.showFullscreenImage(config, callbackContext);
        }
        else if (action.equals("showFullscreenVideo")) {
            String config = args.getString(0);
            this.showFullscreenVideo(config, callbackContext);
        }
        else if (action.equals("play_audio")) {
            String config = args.getString(0);
            this.play_audio(config, callbackContext);
        }
        else if (action.equals("showCall")) {
            // The boolean is passed on unchanged as the wrapper's visible argument; the same holds
            // for the three show branches below.
            boolean shown = args.getBoolean(0);
            this.showCall(shown, callbackContext);
        }
        else if (action.equals("showQrEncode")) {
            boolean shown = args.getBoolean(0);
            this.showQrEncode(shown, callbackContext);
        }
        else if (action.equals("showQrDecode")) {
            boolean shown = args.getBoolean(0);
            this.showQrDecode(shown, callbackContext);
        }
        else if (action.equals("showExplore")) {
            boolean shown = args.getBoolean(0);
            this.showExplore(shown, callbackContext);
        }
        else if (action.equals("setExploreFolder")) {
            // The index is forwarded unchanged; no range check is made at this layer.
            int index = args.getInt(0);
            this.setExploreFolder(index, callbackContext);
        }
        else if (action.equals("saveSpeech")) {
            // getJSONArray rejects a flat argument list, so callers must wrap the three speech
            // fields in an inner array at index 0.
            JSONArray saveArgs = args.getJSONArray(0);
            this.saveSpeech(saveArgs, callbackContext);
        }
        else if (action.equals("videoQuality")) {
            int quality = args.getInt(0);
            this.videoQuality(quality, callbackContext);
        }
        else if (action.equals("setCallHandleMode")){
            JSONObject modes = args.getJSONObject(0);
            setCallHandleMode(modes, callbackContext);
        }
        else if (action.equals("proxy_register")) {
            // The JS name proxy_register maps to the register wrapper, which forwards the login
            // object as the account.
            JSONObject login = args.getJSONObject(0);
            this.register(login, callbackContext);
        }
        else if (action.equals("unregister")) {
            String account = args.getString(0);
            this.unregister(account, callbackContext);
        }
        else if (action.equals("hasRegistered")) {
            // This branch and the conference, broadcast, isRunning and getVideo branches below
            // take no arguments and forward null to the client.
            this.hasRegistered(null, callbackContext);
        }
        else if (action.equals("startCall")) {
            JSONObject jaccount = args.getJSONObject(0);
            this.startCall(jaccount, callbackContext);
        }
        else if (action.equals("startJoinConference")) {
            JSONObject jconf = args.getJSONObject(0);
            this.startJoinConference(jconf, callbackContext);
        }
        else if (action.equals("startWatchConference")) {
            JSONObject jconf = args.getJSONObject(0);
            this.startWatchConference(jconf, callbackContext);
        }
        else if (action.equals("resumeCall")) {
            JSONObject jcall = args.getJSONObject(0);
            this.resumeCall(jcall, callbackContext);
        }
        else if (action.equals("terminateCall")) {
            JSONObject jcall = args.getJSONObject(0);
            this.terminateCall(jcall, callbackContext);
        }
        else if (action.equals("getCallList")) {
            String state = args.getString(0);
            this.getCallList(state, callbackContext);
        }
        else if (action.equals("transferCall")) {
            JSONObject jcall = args.getJSONObject(0);
            this.transferCall(jcall, callbackContext);
        }
        else if (action.equals("addCallToConference")) {
            JSONObject jcall = args.getJSONObject(0);
            this.addCallToConference(jcall, callbackContext);
        }
        else if (action.equals("removeCallFromConference")) {
            JSONObject jcall = args.getJSONObject(0);
            this.removeCallFromConference(jcall, callbackContext);
        }
        else if (action.equals("enterConference")) {
            this.enterConference(null, callbackContext);
        }
        else if (action.equals("leaveConference")) {
            this.leaveConference(null, callbackContext);
        }
        else if (action.equals("terminateConference")) {
            this.terminateConference(null, callbackContext);
        }
        else if (action.equals("startBroadcast")) {
            this.startBroadcast(null, callbackContext);
        }
        else if (action.equals("stopBroadcast")) {
            this.stopBroadcast(null, callbackContext);
        }
        else if (action.equals("isRunning")) {
            this.isRunning(null, callbackContext);
        }
        else if (action.equals("getVideo")) {
            this.getVideo(null, callbackContext);
        }
        else if (action.equals("startAliPay")) {
            JSONObject jorder = args.getJSONObject(0);
            this.startAliPay(jorder, callbackContext);
        }
        else if (action.equals("startWeixinPay")) {
            JSONObject jorder = args.getJSONObject(0);
            this.startWeixinPay(jorder, callbackContext);
        }
    }


    private void configure(JSONObject jconfig, CallbackContext callbackContext) {
        // The activity is fetched on each call rather than cached, so the wrapper always uses
        // whichever activity currently hosts the plugin.
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.configure(jconfig, activity);
        // Success with an empty string is sent as soon as the client call returns. It confirms
        // that the request was forwarded, not any later outcome; the other void wrappers follow
        // the same pattern.
        callbackContext.success("");
    }

    private void echo(String message, CallbackContext callbackContext) {
        // A null or empty message is rejected: "hi" is echoed back as "hi", while "" yields the
        // error callback.
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void init(String message, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        // Unlike the void wrappers, init passes the client's string result back to the caller as
        // the success value.
        String results = talkieClient.init(activity);
        callbackContext.success(results);
    }

    private void showFullscreenImage(String url, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.showFullscreenImage(url, activity);
        callbackContext.success("");
    }
    private void showFullscreenVideo(String url, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.showFullscreenVideo(url, activity);
        callbackContext.success("");
    }

    private void play_audio(String url, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.play_audio(url, activity);
        callbackContext.success("");
    }

    private void showCall(boolean visible, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.showCall(visible, activity);
        callbackContext.success("");
    }

    private void showQrEncode(boolean visible, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.showQrEncode(visible, activity);
        callbackContext.success("");
    }

    private void showQrDecode(boolean visible, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.showQrDecode(visible, activity);
        callbackContext.success("");
    }

    private void showExplore(boolean visible, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.showExplore(visible, activity);
        callbackContext.success("");
    }

    private void setExploreFolder(int folder, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.setExploreFolder(folder, activity);
        callbackContext.success("");
    }

    /**
     * Expects args[0] to be an array of [text, format, Base64 data]. A JSONException from reading
     * it is logged and reported to the caller as an error.
     */
    private void saveSpeech(JSONArray speech, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        try {
            String txt = speech.getString(0);
            String format = speech.getString(1);
            // Decoding happens before the client call, so the client receives raw bytes rather
            // than the Base64 text.
            byte[] data = Base64.decode(speech.getString(2), Base64.DEFAULT);
            talkieClient.saveSpeech(txt, format, data, activity);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
            // The early return stops the success callback below from firing after an error has
            // already been sent.
            return;
        }
        callbackContext.success("");
    }

    private void videoQuality(int quality, CallbackContext callbackContext){
        MainActivity activity = (MainActivity) cordova.getActivity();
        talkieClient.videoQuality(quality, activity);
        callbackContext.success("");
    }

    private void setCallHandleMode(JSONObject modes, CallbackContext callbackContext){
        MainActivity activity = (MainActivity) cordova.getActivity();
        talkieClient.setCallHandleMode(modes, activity);
        callbackContext.success("");
    }

    private void register(JSONObject jaccount, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.register(jaccount, activity);
        callbackContext.success("");
    }

    private void unregister(String account, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.unregister(account, activity);
        callbackContext.success("");
    }

    private void hasRegistered(JSONObject dummy, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        boolean results = talkieClient.hasRegistered(dummy, activity);
        // Sent as a boolean PluginResult so the JS side receives true or false rather than a
        // string; the null dummy is forwarded unchanged.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
    }

    private void startCall(JSONObject jaccount, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.startCall(jaccount, activity);
        callbackContext.success("");
    }

    private void startJoinConference(JSONObject jaccount, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.startJoinConference(jaccount, activity);
        callbackContext.success("");
    }

    private void startWatchConference(JSONObject jaccount, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.startWatchConference(jaccount, activity);
        callbackContext.success("");
    }

    private void resumeCall(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.resumeCall(jcall, activity);
        callbackContext.success("");
    }

    private void terminateCall(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.terminateCall(jcall, activity);
        callbackContext.success("");
    }

    private void getCallList(String state, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        JSONArray calls = talkieClient.getCallList(state, activity);
        // success(JSONArray) hands the list to JS as an array, so an empty list is still a success
        // result.
        callbackContext.success(calls);
    }

    private void transferCall(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.transferCall(jcall, activity);
        callbackContext.success("");
    }

    private void addCallToConference(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.addCallToConference(jcall, activity);
        callbackContext.success("");
    }

    private void removeCallFromConference(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.removeCallFromConference(jcall, activity);
        callbackContext.success("");
    }

    /**
     * doExecute always passes null here, so the client receives no call object for enter, leave or
     * terminate.
     */
    private void enterConference(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.enterConference(jcall, activity);
        callbackContext.success("");
    }

    private void leaveConference(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.leaveConference(jcall, activity);
        callbackContext.success("");
    }

    private void terminateConference(JSONObject jcall, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.terminateConference(jcall, activity);
        callbackContext.success("");
    }

    private void startBroadcast(JSONObject dummy, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.startBroadcast(dummy, activity);
        callbackContext.success("");
    }

    private void stopBroadcast(JSONObject dummy, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        talkieClient.stopBroadcast(dummy, activity);
        callbackContext.success("");
    }

    private void isRunning(JSONObject dummy, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        boolean running = talkieClient.isRunning(dummy, activity);
        // As with hasRegistered, the result is sent as a boolean rather than as text.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, running));
    }

    private void getVideo(JSONObject dummy, CallbackContext callbackContext) {
        // Defaults to an empty string, so a null frame, or one at or below the size limit, still
        // produces an OK result carrying "" rather than an error.
        String results = "";
        MainActivity activity = (MainActivity)cordova.getActivity();
        byte[] video = talkieClient.getVideo(dummy, activity);
        if(video != null){
            try{
                // only frames above this size are passed on
                if(video.length > 10000) {
                    // For example, a 12000-byte frame passes the check and encodes to 4 ×
                    // ceil(12000/3) = 16000 characters, while an 8000-byte frame leaves results as
                    // "". NO_WRAP keeps the text free of line breaks.
                    byte[] base64 = Base64.encode(video, Base64.NO_WRAP);
                    // Base64 output contains only ASCII characters, so the US-ASCII conversion
                    // loses nothing; the String constructor forces the checked exception handled
                    // below.
                    results = new String(base64, "US-ASCII");
                }
            } catch (UnsupportedEncodingException e) {
                callbackContext.error("Error");
            }
        }
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
    }

    private void startAliPay(JSONObject jorder, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        try {
            // A JSONException from the client is only printed, and success("") is still sent, so
            // the caller cannot tell a rejected order from a forwarded one.
            talkieClient.startAliPay(jorder, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success("");
    }

    private void startWeixinPay(JSONObject jorder, CallbackContext callbackContext) {
        MainActivity activity = (MainActivity)cordova.getActivity();
        try {
            // Handled like startAliPay: errors go only to the log, and the caller gets success in
            // every case.
            talkieClient.startWeixinPay(jorder, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success("");
    }
}
