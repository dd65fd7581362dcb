/*
 * A call-state chain item keyed on incoming calls. As written, onStateChanged returns false for
 * every call state, because the flag it tests for an incoming call is a local variable set to
 * false just before the test.
 */
package cn.x8p.skin.phone_state;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;

/**
 * state chain item
 */
public class AttendedTransfer implements CallStateChangeListener.StateChainItem
{
	@SuppressWarnings("unused")
	private static String TAG = AttendedTransfer.class.getCanonicalName();

	@Override public boolean onStateChanged(sip_call_info info)
	{
		if (info.getCall_state() == sip_call_state.incoming) {
			boolean attended_transfer_enabled = false;
			if (attended_transfer_enabled) {
				return true;
			}
		}

		return false;
	}
}
