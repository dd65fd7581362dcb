/*
 * Chain link that tells the UI registration listener when registration succeeds. Both the UI
 * command object and its mRegistration field are checked for null first, so a missing listener
 * skips the call. Other registration states fall into empty branches, and it always returns false.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.talkie.phone.PhoneUiCommand;

class RegistrationNotification implements CallStateChangeListener.StateChainItem {

    private PhoneUiCommand mPhoneUiManager;

    RegistrationNotification(PhoneUiCommand phoneUiManager) {
        mPhoneUiManager = phoneUiManager;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.RegistrationOk && mPhoneUiManager != null && mPhoneUiManager.mRegistration != null) {
            mPhoneUiManager.mRegistration.onRegistrationOk();
        }

        if (info.state == sip_call_state.RegistrationFailed) {

        } else if (info.state == sip_call_state.RegistrationCleared) {
        } else if (info.state == sip_call_state.RegistrationNone) {
        }
        return false;
    }

}
