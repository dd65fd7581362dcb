/*
 * A call-state chain item built with no arguments. It returns false for every call state and
 * changes nothing.
 */
package cn.x8p.skin.phone_state;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;

/**
 * state chain item
 */
public class UiStatus implements CallStateChangeListener.StateChainItem
{
	@SuppressWarnings("unused")
	public UiStatus()
	{

	}

	@Override
	public boolean onStateChanged(sip_call_info info)
	{
		if (info.getCall_state() == sip_call_state.not_used) {
		} else if (info.getCall_state() == sip_call_state.not_used) {
		} else if (info.getCall_state() == sip_call_state.not_used) {
		}

		return false;
	}

}
