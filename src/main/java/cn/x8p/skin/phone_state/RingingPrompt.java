/*
 * Decides how an incoming call is handled and drives ringing and audio routing, as a call-state
 * chain item. For an incoming call, handleMode picks a policy from PhoneContext.handle_mode by
 * remote type. handleModeWithPolicy then lets address-prefix lists override that policy's default.
 * Auto accept or auto reject reaches the UI's mSipCall after 2000 ms on a Timer thread, while
 * manual mode rings and notifies at once. Outgoing calls route to the speaker and start ringing
 * with the flag set to true; any other state stops ringing and returns audio to the earpiece.
 */
package cn.x8p.skin.phone_state;

import android.content.Context;

import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneCallInfo;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_helper.PhoneUiCommand;
import cn.x8p.skin.phone_util.AudioUtil;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;
import cn.x8p.skin.tidy_ua.sip_call_type;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ringing prompt
 */
public class RingingPrompt implements CallStateChangeListener.StateChainItem
{
    /**
     * A single background Timer thread, created with this item, runs the delayed auto-accept and
     * auto-reject tasks one after another.
     */
    Timer auto_delay = new Timer("Linphone scheduler");


    private Context mContext;
    private PhoneContext mPhoneContext;
	private PhoneManager mPhoneManager;
	private PhoneUiCommand mPhoneUiManager;

	public RingingPrompt(Context context, PhoneContext phoneContext, PhoneManager phoneManager, PhoneUiCommand phoneUiManager)
	{
        super();
        mContext = context;
		mPhoneContext = phoneContext;
		mPhoneManager = phoneManager;
		mPhoneUiManager = phoneUiManager;
	}

	@Override
	public boolean onStateChanged(sip_call_info info)
	{
		final PhoneContext phoneContext = mPhoneContext;

		if (info.getCall_state() == sip_call_state.incoming) {
            // The call info is converted once and captured as final, so a delayed task reports the
            // call as it was when it arrived.
            final PhoneCallInfo phoneCallInfo = PhoneCallInfo.convert(info);
            PhoneContext.sip_call_handle_mode modeTimer = handleMode(info);

            if(modeTimer == PhoneContext.sip_call_handle_mode.auto_accept){
                // The callback runs 2000 ms later on the Timer thread, not on the thread that
                // delivered the state change.
                auto_delay.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        mPhoneUiManager.mSipCall.onIncomingReceivedAutoAccept(phoneCallInfo);
                    }
                }, 2000);
            }else if(modeTimer == PhoneContext.sip_call_handle_mode.auto_reject){
                auto_delay.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        mPhoneUiManager.mSipCall.onIncomingReceivedAutoReject(phoneCallInfo);
                    }
                }, 2000);
            }else if(modeTimer == PhoneContext.sip_call_handle_mode.manual)
            {
                // incoming
                incomingManual(phoneCallInfo);
            }


		} else if (info.getCall_state() == sip_call_state.outgoing) {

            mPhoneManager.getAudioController().routeAudioToSpeaker();
			AudioUtil.startRinging(phoneContext, mContext, mPhoneManager.getPreference(), true);

		} else {
            // Every state other than incoming and outgoing, including register_done, stops ringing
            // and switches audio to the earpiece.
            AudioUtil.stopRinging(phoneContext);
            mPhoneManager.getAudioController().routeAudioToEarpiece();
		}

		return false;
	}

    private boolean match(String addr, String[] ps)
    {
        boolean exist = false;

        // Cuts a SIP URI down to its user part before prefix matching. For example,
        // "sip:1001@host" loses "sip:" and "@host", leaving "1001", which matches the prefix "10"
        // but not "2".
        int st = addr.indexOf(':');
        if(st >= 0){
            addr = addr.substring(st + 1);
        }

        int en = addr.indexOf('@');
        if(en >= 0){
            addr = addr.substring(0, en);
        }

        // A null prefix list matches nothing, and the first prefix that matches ends the search.
        if(ps != null){
            for(String p : ps){
                if(addr.startsWith(p)){
                    exist = true;
                    break;
                }
            }
        }

        return exist;
    }

    private PhoneContext.sip_call_handle_mode handleModeWithPolicy(String addr, JsSip.CallHandlePolicy p)
    {
        // Starts from the policy's current_policy and lets the lists override it in a fixed order.
        // An address found in both the accept and the reject list is therefore auto-accepted.
        PhoneContext.sip_call_handle_mode mode = PhoneContext.sip_call_handle_mode.convert(p.current_policy);
        if(match(addr, p.auto_accept_addresses)){
            mode = PhoneContext.sip_call_handle_mode.auto_accept;
        }else if(match(addr, p.auto_reject_addresses)){
            mode = PhoneContext.sip_call_handle_mode.auto_reject;
        }else if(match(addr, p.manual_addresses)){
            mode = PhoneContext.sip_call_handle_mode.manual;
        }
        return mode;
    }

    private PhoneContext.sip_call_handle_mode handleMode(sip_call_info info)
    {
        String addr = info.getRemote_address();
        // Remote types other than call, conference_client and conference_visitor stay in manual
        // mode.
        PhoneContext.sip_call_handle_mode mode = PhoneContext.sip_call_handle_mode.manual;
        if(info.getRemote_type() == sip_call_type.call){
            mode = handleModeWithPolicy(addr, mPhoneContext.handle_mode.call);
        }else if(info.getRemote_type() == sip_call_type.conference_client){
            mode = handleModeWithPolicy(addr, mPhoneContext.handle_mode.conference_client);
        }else if(info.getRemote_type() == sip_call_type.conference_visitor){
            mode = handleModeWithPolicy(addr, mPhoneContext.handle_mode.conference_visitor);
        }
        return mode;
    }

    private void incomingManual(PhoneCallInfo phoneCallInfo)
    {
        // Manual handling routes audio to the speaker and starts ringing before notifying the UI.
        // An exception from the UI callback is printed and caught, so onStateChanged still
        // completes and returns false.
        mPhoneManager.getAudioController().routeAudioToSpeaker();
        AudioUtil.startRinging(mPhoneContext, mContext, mPhoneManager.getPreference(), false);
        try {
            mPhoneUiManager.mSipCall.onIncomingReceived(phoneCallInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	// always reports a single call
	int getCallsNb() { return 1; };
}
