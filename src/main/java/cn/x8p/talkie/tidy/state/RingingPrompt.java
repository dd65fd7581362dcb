/*
 * Drives the ring and auto-answer behaviour of calls. For an incoming call, handleMode picks a
 * mode from the call type. Auto accept and auto reject run two seconds later on a timer. Manual
 * mode rings on the speaker and tells the UI. An outgoing call starts ringing on the speaker. Any
 * state outside RINGING_GOES_ON, other than incoming and outgoing, stops the ringing and sends
 * audio to the earpiece.
 */
package cn.x8p.talkie.tidy.state;

import android.content.Context;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.jtidy.sip_call_type;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;
import cn.x8p.talkie.phone.util.AudioUtil;
import cn.x8p.talkie.tidy.PhoneCallInfoImpl;

import java.util.EnumSet;
import java.util.Timer;
import java.util.TimerTask;

class RingingPrompt implements CallStateChangeListener.StateChainItem {

    /**
     * One timer thread per instance; scheduled tasks run on that thread, not the main thread, and
     * the timer lives as long as this chain link.
     */
    Timer auto_delay = new java.util.Timer("Linphone scheduler");
    private PhoneManager mPhoneManager;
    private PhoneUiCommand mPhoneUiManager;
    private PhoneContext mPhoneContext;
    private Context mContext;

    /** Progress of an outgoing call and registration events, which leave the ringing as it is. */
    private static final EnumSet<sip_call_state> RINGING_GOES_ON = EnumSet.of(
            sip_call_state.CallIncomingEarlyMedia, sip_call_state.OutgoingInit, sip_call_state.OutgoingProgress,
            sip_call_state.OutgoingRinging, sip_call_state.OutgoingEarlyMedia, sip_call_state.RegistrationOk,
            sip_call_state.RegistrationFailed, sip_call_state.RegistrationNone, sip_call_state.RegistrationCleared);

    RingingPrompt(Context app_context, PhoneContext context, PhoneManager manager, PhoneUiCommand UiManager) {
        mContext = app_context;
        mPhoneContext = context;
        mPhoneManager = manager;
        mPhoneUiManager = UiManager;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {

        if (info.state == sip_call_state.incoming) {

            // Converted once and kept final so the delayed tasks act on the same call object.
            final PhoneCallInfoImpl call = PhoneCallInfoImpl.convert(info);
            PhoneContext.sip_call_handle_mode mode = handleMode(info);

            if (mode == PhoneContext.sip_call_handle_mode.auto_accept) {
                // After 2000 ms the UI is told about the auto-accepted call before accept is
                // called, so it sees the call just before it is answered.
                auto_delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mPhoneUiManager.mIncomingCall.onIncomingReceivedAutoAccept(call);
                        mPhoneManager.getCallController().accept(call);
                    }
                }, 2000);
            }
            else if (mode == PhoneContext.sip_call_handle_mode.auto_reject) {
                auto_delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mPhoneManager.getCallController().reject(call);
                    }
                }, 2000);
            }
            else if (mode == PhoneContext.sip_call_handle_mode.manual) {
                incomingManual(call);
            }

        } else if (info.state == sip_call_state.outgoing) {
            mPhoneManager.getAudioController().routeAudioToSpeaker();
            AudioUtil.startRinging(mPhoneContext, mContext, mPhoneManager.getPreference(), true);
        } else if (!RINGING_GOES_ON.contains(info.state)) {
            // Any other state stops ringing and moves audio back to the earpiece.
            AudioUtil.stopRinging(mPhoneContext);
            mPhoneManager.getAudioController().routeAudioToEarpiece();
        }
        return false;
    }

    /**
     * Maps the remote call type to the mode stored in PhoneContext; for example, conference_client
     * returns mPhoneContext.conference_client. Any other type stays manual.
     */
    private PhoneContext.sip_call_handle_mode handleMode(sip_call_info info) {

        PhoneContext.sip_call_handle_mode res = PhoneContext.sip_call_handle_mode.manual;

        if (info.remote_type == sip_call_type.call) {
            res = mPhoneContext.call;
        }
        else if (info.remote_type == sip_call_type.conference_client) {
            res = mPhoneContext.conference_client;
        }
        else if (info.remote_type == sip_call_type.conference_visitor) {
            res = mPhoneContext.conference_visitor;
        }

        return res;
    }

    /**
     * Audio goes to the speaker before ringing starts. Exceptions from the UI callback are caught,
     * so onStateChanged still returns normally and the links after this one still run.
     */
    private void incomingManual(final PhoneCallInfoImpl call) {
        mPhoneManager.getAudioController().routeAudioToSpeaker();
        AudioUtil.startRinging(mPhoneContext, mContext, mPhoneManager.getPreference(), false);

        try {
            mPhoneUiManager.mIncomingCall.onIncomingReceived(call);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	int getCallsNb() {
		return 1;
	}

}
