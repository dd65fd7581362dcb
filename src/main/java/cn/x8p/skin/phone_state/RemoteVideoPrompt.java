/*
 * A call-state chain item that reads the user's video preference through PhoneManager. When video
 * is disabled, it calls acceptCallUpdate with false.
 */
package cn.x8p.skin.phone_state;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneUiCommand;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;

/**
 * remote video prompt
 */
public class RemoteVideoPrompt implements CallStateChangeListener.StateChainItem
{
	private PhoneManager mPhoneManager;
	private PhoneUiCommand mPhoneUiManager;

	public RemoteVideoPrompt(PhoneManager phoneManager, PhoneUiCommand phoneUiManager)
	{
		mPhoneManager = phoneManager;
		mPhoneUiManager = phoneUiManager;
	}

	@Override
	public boolean onStateChanged(sip_call_info info)
	{
		// Incoming calls return at once, and the chain result is false on every path.
		if (info.getCall_state() == sip_call_state.incoming) {
			return false;
		}

		if (info.getCall_state() == sip_call_state.not_used) {

			// The preference is read again on each state change, so a changed setting applies from
			// the next event.
			boolean isVideoEnabled = mPhoneManager.getPreference().isVideoEnabled();

			if (!isVideoEnabled) {
				acceptCallUpdate(false);
			}
		}

		return false;
	}


	private void acceptCallUpdate(boolean accept)
	{
	}
}
