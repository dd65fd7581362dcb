/*
 * Routes call audio to the loudspeaker when an incoming call arrives, as one item in the
 * call-state chain. It reaches the audio controller through the PhoneManager it is given, and it
 * returns false in every case.
 */
package cn.x8p.skin.phone_state;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;
import cn.x8p.skin.tidy_ua.sip_call_type;

public class AudioRoute implements CallStateChangeListener.StateChainItem
{
	@SuppressWarnings("unused")
	private static String TAG = AudioRoute.class.getCanonicalName();
	private PhoneContext mPhoneContext;
	private PhoneManager mPhoneManager;

	public AudioRoute(PhoneContext phoneContext, PhoneManager phoneManager)
	{
		mPhoneContext = phoneContext;
		mPhoneManager = phoneManager;
	}

	@Override public boolean onStateChanged(sip_call_info info)
	{
		if (info.getCall_state() == sip_call_state.incoming) {
			// Only the remote type call switches to the speaker; calls of any other remote type
			// keep their current audio route.
			if (getCallsNb() == 1 &&
				info.getRemote_type() == sip_call_type.call) {
				mPhoneManager.getAudioController().routeAudioToSpeaker();
			}
		}
		return false;
	}

	// always reports a single call
	int getCallsNb() { return 1; };
}
