/*
 * Passes a finished SIP registration on to the UI layer as a call-state chain item. When the state
 * is register_done, it calls onRegistrationOk on the mSipCall of the PhoneUiCommand, and it
 * returns false for every state.
 */
package cn.x8p.skin.phone_state;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone_helper.PhoneUiCommand;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;

/**
 * state chain item
 * registration notification
 */
public class RegistrationNotification implements CallStateChangeListener.StateChainItem
{
	private PhoneUiCommand mPhoneUiManager;

	public RegistrationNotification(PhoneUiCommand phoneUiManager)
	{
		mPhoneUiManager = phoneUiManager;
	}

	@Override public boolean onStateChanged(sip_call_info info)
	{
		if (info.getCall_state() == sip_call_state.register_done) {
            // Either the UI command or its mSipCall may be null. In that case the notification is
            // skipped instead of throwing.
            if(mPhoneUiManager != null && mPhoneUiManager.mSipCall != null){
                mPhoneUiManager.mSipCall.onRegistrationOk();
            }

		} else if (info.getCall_state() == sip_call_state.not_used) {


		} else if (info.getCall_state() == sip_call_state.not_used) {

		}

		return false;
	}
}
