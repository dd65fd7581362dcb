/*
 * Chain link for call updates asked for by the remote side. On such an event it reads the video
 * preference from the PhoneManager, and when video is off it calls acceptCallUpdate with false. It
 * always returns false, so later links still get the event.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;

class RemoteVideoPrompt implements CallStateChangeListener.StateChainItem {

    private PhoneManager mPhoneManager;
    private PhoneUiCommand mPhoneUiManager;

    public RemoteVideoPrompt(PhoneManager phoneManager, PhoneUiCommand phoneUiManager) {
        mPhoneManager = phoneManager;
        mPhoneUiManager = phoneUiManager;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.CallUpdatedByRemote) {
            final boolean isVideoEnabled = mPhoneManager.getPreference().isVideoEnabled();
            if (!isVideoEnabled) acceptCallUpdate(false);
        }

        return false;
    }

    private void acceptCallUpdate(boolean accept) {
    }
}
