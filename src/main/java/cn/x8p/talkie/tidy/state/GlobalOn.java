/*
 * Chain link holding the app context and phone manager. It returns false for every state, so it
 * never stops the links after it.
 */
package cn.x8p.talkie.tidy.state;

import android.content.Context;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.talkie.phone.PhoneManager;

class GlobalOn implements CallStateChangeListener.StateChainItem {

    private PhoneManager mPhoneManager;
    private Context mContext;

    GlobalOn(Context context, PhoneManager manager) {
        mContext = context;
        mPhoneManager = manager;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {
        
        return false;
    }
}
