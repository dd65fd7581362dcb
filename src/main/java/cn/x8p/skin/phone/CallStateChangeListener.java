/*
 * Receives each call-state change from the SIP layer and passes it down a fixed chain of handlers,
 * built once in the constructor from the UI command, phone manager, phone context and Android
 * context. onStateChanged offers the change to each item in array order and stops at the first
 * item that returns true. An item that claims a change therefore hides it from everything after it
 * in the array.
 */
package cn.x8p.skin.phone;

import android.content.Context;

import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_helper.PhoneUiCommand;
import cn.x8p.skin.phone_state.AttendedTransfer;
import cn.x8p.skin.phone_state.AudioFocus;
import cn.x8p.skin.phone_state.AudioRoute;
import cn.x8p.skin.phone_state.Camera;
import cn.x8p.skin.phone_state.GlobalOn;
import cn.x8p.skin.phone_state.PowerLock;
import cn.x8p.skin.phone_state.RegistrationNotification;
import cn.x8p.skin.phone_state.RemoteVideoPrompt;
import cn.x8p.skin.phone_state.RingingPrompt;
import cn.x8p.skin.phone_state.UiStatus;
import cn.x8p.skin.phone_state.UpdateCheck;
import cn.x8p.skin.phone_state.WifiLock;
import cn.x8p.skin.tidy_ua.sip_call_info;


public class CallStateChangeListener implements
        cn.x8p.skin.tidy_helper.CallStateChangeListener {
    private static String TAG = CallStateChangeListener.class
            .getCanonicalName();

    private PhoneUiCommand mPhoneUiManager;
    private PhoneManager mPhoneManager;
    private PhoneContext mPhoneContext;
    private Context mContext;

    private StateChainItem stateChain[];

    public CallStateChangeListener(PhoneUiCommand phoneUiManager,
                                   PhoneManager phoneManager, PhoneContext phoneContext, Context context) {
        mPhoneUiManager = phoneUiManager;
        mPhoneManager = phoneManager;
        mPhoneContext = phoneContext;
        mContext = context;
        init();
    }

    void init() {
        // Order matters: an earlier item that returns true keeps the change from the later ones,
        // so moving an item changes which handlers see a given call state.
        stateChain = new StateChainItem[]{
                new UpdateCheck(),
                new AttendedTransfer(),
                new GlobalOn(mContext, mPhoneManager),
                new AudioFocus(mPhoneContext),
                new AudioRoute(mPhoneContext, mPhoneManager),
                new Camera(),
                new PowerLock(mPhoneContext),
                new WifiLock(mPhoneContext), new RegistrationNotification(
                mPhoneUiManager),
                new UiStatus(),
                new RingingPrompt(mContext, mPhoneContext, mPhoneManager, mPhoneUiManager),
                new RemoteVideoPrompt(mPhoneManager, mPhoneUiManager),
        };
    }

    @Override
    public void onStateChanged(sip_call_info call) {
        for (StateChainItem stateChainItem : stateChain) {
            if (stateChainItem.onStateChanged(call)) {
                break;
            }
        }
        return;
    }

    /**
     * Contract for a chain item: return true to consume the change and end the walk, or false to
     * let the next item see it.
     */
    public interface StateChainItem {
        boolean onStateChanged(sip_call_info call);
    }


}
