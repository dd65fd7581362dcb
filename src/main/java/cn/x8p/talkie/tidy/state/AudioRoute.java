/*
 * Routes audio to the speaker while a call is ringing in or being set up outward, checking
 * incoming, incoming early media, outgoing progress, ringing and early media. It always returns
 * false, so later links still run.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;

class AudioRoute implements CallStateChangeListener.StateChainItem {

    private static String TAG = AudioRoute.class.getCanonicalName();

    private PhoneContext mPhoneContext;
    private PhoneManager mPhoneManager;

    AudioRoute(PhoneContext context, PhoneManager manager) {
        mPhoneContext = context;
        mPhoneManager = manager;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.incoming || info.state == sip_call_state.CallIncomingEarlyMedia || info.state == sip_call_state.OutgoingProgress
                || info.state == sip_call_state.OutgoingRinging || info.state == sip_call_state.OutgoingEarlyMedia) {
            if (getCallsNb() == 1) {
                // The controller comes from the PhoneManager on each event rather than being kept
                // in a field.
                mPhoneManager.getAudioController().routeAudioToSpeaker();
            }
        }

        return false;
    }

	int getCallsNb() {
		return 1;
	}
}
