/*
 * A call-state chain item that stores the Android Context and PhoneManager it is built with. Its
 * onStateChanged returns false for every state and uses neither of them.
 */
package cn.x8p.skin.phone_state;

import android.content.Context;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.tidy_ua.sip_call_info;

public class GlobalOn implements CallStateChangeListener.StateChainItem
{
	@SuppressWarnings("unused")
	private Context mContext;
	@SuppressWarnings("unused")
	private PhoneManager mPhoneManager;

	public GlobalOn(Context context, PhoneManager phoneManager)
	{
        super();
		mContext = context;
		mPhoneManager = phoneManager;
	}

	@Override
	public boolean onStateChanged(sip_call_info info)
	{
		return false;
	}
}
