/*
 * Receives call and registration state changes from the native SIP layer and passes each one
 * through a fixed, ordered chain of handlers. The constructor builds the chain once, handing the
 * same PhoneContext, PhoneManager, UI command object and app context to the items that need them.
 * Each event is logged, then offered to the items in array order until one returns true.
 */
package cn.x8p.talkie.tidy.state;

import android.content.Context;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.ms.Log;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;

public class CallStateChangeListener implements cn.x8p.jtidy.CallStateChangeListener {

    private static String TAG = CallStateChangeListener.class.getCanonicalName();

    public interface StateChainItem {
        boolean onStateChanged(sip_call_info info);
    }

    private PhoneUiCommand mPhoneUiManager;
    private PhoneManager mPhoneManager;
    private PhoneContext mPhoneContext;
    private Context mContext;

    private StateChainItem[] stateChain;

    public CallStateChangeListener(PhoneUiCommand phoneUiManager, PhoneManager phoneManager, PhoneContext context, Context app_context) {
        mPhoneUiManager = phoneUiManager;
        mPhoneManager = phoneManager;
        mPhoneContext = context;
        mContext = app_context;

        init();
    }

    /**
     * The array order is the order of handling, grouped into four stages. Items are created once
     * and reused for every event, so state an item keeps, such as a timer, lasts as long as this
     * listener.
     */
    void init() {
        StateChainItem order[] = {
                //first
                new UpdateCheck(),
                new AttendedTransfer(),
                new GlobalOn(mContext, mPhoneManager),
                //second
                new AudioFocus(mPhoneContext),
                new AudioRoute(mPhoneContext, mPhoneManager),
                new Camera(),
                new PowerLock(mPhoneContext),
                new WifiLock(mPhoneContext),
                //third
                new RegistrationNotification(mPhoneUiManager),
                //fourth
                new UiStatus(),
                new RingingPrompt(mContext, mPhoneContext, mPhoneManager, mPhoneUiManager),
                new RemoteVideoPrompt(mPhoneManager, mPhoneUiManager)
        };
        stateChain = order;
    }

    @Override
    public void onStateChanged(sip_call_info info) {

        Log.w(TAG, " yyyyy onStateChanged " + info.state);

        /**
         * state chain, if true, forbid next link
         */
        for (StateChainItem i : stateChain) {
            // A true result skips every item after this one, so moving an item earlier can hide
            // the event from the ones that follow.
            if (i.onStateChanged(info))
                break;
        }
    }
}
