/*
 * Bridges requests from a web page to the SIP phone layer. Each public method parses its JSON
 * payload into JsSip objects, looks up the PhoneManager through PhoneFactory and forwards the
 * request to the manager's call, conference or video controller. Account and config data are saved
 * through JsSip with the context kept by init, then reloaded by the static doConfig and doRegister
 * before being applied, so init must run before configure or register. Methods that change calls
 * refresh the shared call detail fragment afterwards so the native view follows the new state.
 */
package cn.x8p.gap.talkie;

import android.content.Context;
import android.view.View;

import cn.x8p.talkie.data.JsSip;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneProfile;
import cn.x8p.talkie.ui.CallDetailFragment;
import cn.x8p.web.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkieClient {

    /**
     * Taken from the activity in init and null until then, so the start and call-editing methods
     * need init to have run first.
     */
    private CallDetailFragment mCallDetailFragment=null;
    private Context mContext=null;

    /**
     * Keeps the activity's base context and call detail fragment for later calls, and returns the
     * activity's mode string to the caller.
     */
    public String init(MainActivity activity) {
        mContext=activity.getBaseContext();
        mCallDetailFragment=activity.mCallDetailFragment;
        return activity.getMode();
    }

    /**
     * Saves the parsed config only when fromJson yields one, but always reapplies whatever config
     * is stored, so a payload that fails to parse re-applies any config saved earlier.
     */
    public void configure(JSONObject jconfig, MainActivity activity) {
        JsSip.SipConfig p = JsSip.SipConfig.fromJson(jconfig);
        if(p!=null){
            JsSip.SipConfig.save(mContext, p);
        }
        // The activity is passed as the Context, so doConfig loads from the same store that save
        // just wrote.
        doConfig(activity);
    }

    public void show(boolean visible, MainActivity activity) {
        if(visible){
            activity.getTalkie().setVisibility(View.VISIBLE);
        }else{
            activity.getTalkie().setVisibility(View.GONE);
        }
    }

    /**
     * Passes q straight to the video controller, with no range check here.
     */
    public void videoQuality(int q, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getVideoController().setVideoQuality(q);
    }


    /**
     * Converts each of the three modes (plain call, conference client, conference visitor)
     * separately into the phone layer's enum, then makes one controller call.
     */
    public void setCallHandleMode(JSONObject jmodes, MainActivity activity) {
        JsSip.CallHandleMode p=JsSip.CallHandleMode.fromJson(jmodes);
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getCallController().setCallHandleMode(
                PhoneContext.sip_call_handle_mode.convert(p.call),
                PhoneContext.sip_call_handle_mode.convert(p.conference_client),
                PhoneContext.sip_call_handle_mode.convert(p.conference_visitor));

    }
    public void unregister(String message, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getCallController().unregister("");
    }

    /**
     * Unlike configure, this saves the account without a null check, and registration then uses
     * the stored account rather than the parsed one.
     */
    public void register(JSONObject jaccount, MainActivity activity) {
        JsSip.SipAccount p = JsSip.SipAccount.fromJson(jaccount);
        JsSip.SipAccount.save(mContext,p);
        doRegister(mContext);
    }

    /**
     * Copies only the remote address and call state of each call into the JSON array, in the order
     * the controller returns them. No calls gives an empty array.
     */
    public JSONArray getCallList(String message, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        PhoneCallInfo[] calls = mPhoneManager.getCallController().getCalls();
        JsSip.SipCall[] jscalls=new JsSip.SipCall[calls.length];
        for(int i=0;i<jscalls.length;i++){
            jscalls[i]=new JsSip.SipCall();
            jscalls[i].sip_address=calls[i].getRemoteSipAddress();
            jscalls[i].call_state=calls[i].getCallState();
        }
        return  JsSip.SipCall.toJsonArray(jscalls);
    }

    /**
     * Builds a one-off profile from the payload's credentials and target address without saving
     * it, starts the call, then refreshes the fragment in every case.
     */
    public void startCall(JSONObject jaccount, MainActivity activity) {
        JsSip.SipAccount p = JsSip.SipAccount.fromJson(jaccount);
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        PhoneProfile pp = mPhoneManager.getCallController().buildPhoneProfile(p.userid, p.username, p.password, p.realm, p.proxy, p.sip_address);
        mPhoneManager.getCallController().startCall(pp);
        mCallDetailFragment.refresh(null);
    }

    public void startJoinConference(JSONObject jaccount, MainActivity activity) {
        JsSip.SipAccount p = JsSip.SipAccount.fromJson(jaccount);
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        PhoneProfile pp = mPhoneManager.getCallController().buildPhoneProfile(p.userid, p.username, p.password, p.realm, p.proxy, p.sip_address);
        mPhoneManager.getCallController().startJoinConference(pp);
        mCallDetailFragment.refresh(null);
    }
    public void startWatchConference(JSONObject jaccount, MainActivity activity) {
        JsSip.SipAccount p = JsSip.SipAccount.fromJson(jaccount);
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        PhoneProfile pp = mPhoneManager.getCallController().buildPhoneProfile(p.userid, p.username, p.password, p.realm, p.proxy, p.sip_address);
        mPhoneManager.getCallController().startWatchConference(pp);
        mCallDetailFragment.refresh(null);
    }

    /**
     * Matches the call by remote SIP address. When nothing matches, nothing is done and the
     * fragment is not refreshed. terminateCall and the conference add and remove methods use the
     * same lookup.
     */
    public void resumeCall(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
        PhoneCallInfo call=mPhoneManager.getCallController().findCallByRemoteSipAddress(jscall.sip_address);
        if(call!=null){
            mPhoneManager.getCallController().resume(call);
            mCallDetailFragment.refresh(null);
        }
    }

    public void terminateCall(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
        PhoneCallInfo call=mPhoneManager.getCallController().findCallByRemoteSipAddress(jscall.sip_address);
        if(call!=null){
            mPhoneManager.getCallController().terminate(call);
            mCallDetailFragment.refresh(null);
        }
    }

    /**
     * Uses only the sip_address field of the parsed account as the transfer target.
     */
    public void transferCall(JSONObject jaccount, MainActivity activity) {
        JsSip.SipAccount p = JsSip.SipAccount.fromJson(jaccount);
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getCallController().transfer(null,p.sip_address);
    }

    public void addCallToConference(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
        PhoneCallInfo call=mPhoneManager.getCallController().findCallByRemoteSipAddress(jscall.sip_address);
        if(call!=null){
            mPhoneManager.getConferenceController().add(call);
            mCallDetailFragment.refresh(null);
        }
    }

    public void removeCallFromConference(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        JsSip.SipCall jscall = JsSip.SipCall.fromJson(jcall);
        PhoneCallInfo call=mPhoneManager.getCallController().findCallByRemoteSipAddress(jscall.sip_address);
        if(call!=null){
            mPhoneManager.getConferenceController().remove(call);
            mCallDetailFragment.refresh(null);
        }
    }

    /**
     * enter, leave and terminate act on the conference as a whole and ignore their JSON argument.
     */
    public void enterConference(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getConferenceController().enter();
    }
    public void leaveConference(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getConferenceController().leave();
    }
    public void terminateConference(JSONObject jcall, MainActivity activity) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.getConferenceController().terminate();
    }

    /**
     * Static, so it can run without an instance. It uses the no-check lookup and does nothing when
     * there is no stored config or no phone manager yet.
     */
    public static void doConfig(Context mContext){
        JsSip.SipConfig p = JsSip.SipConfig.load(mContext);
        if(p!=null){
            PhoneManager mPhoneManager = PhoneFactory.findPhoneManagerNoCheck();
            if(mPhoneManager!=null){
                mPhoneManager.configure(p);
            }
        }
    }
    /**
     * Loads the saved account and registers a profile built from its credentials. It is skipped
     * when nothing is stored or no phone manager exists.
     */
    public static void doRegister(Context mContext){
        JsSip.SipAccount p = JsSip.SipAccount.load(mContext);
        if(p!=null){
            PhoneManager mPhoneManager = PhoneFactory.findPhoneManagerNoCheck();
            if(mPhoneManager!=null){
                PhoneProfile me = mPhoneManager.getCallController().buildPhoneProfile(p.userid, p.username, p.password, p.realm, p.proxy, p.sip_address);
                mPhoneManager.getCallController().register(mContext, me);
            }
        }
    }
}
