/*
 * Manages the shared Wi-Fi lock from PhoneContext during calls, as a call-state chain item. One
 * call state acquires the lock on API 12 and above. The release path frees it only when the call
 * controller reports no active calls.
 */
package cn.x8p.skin.phone_state;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.ms.Version;
import cn.x8p.skin.tidy_helper.CallController;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;

/**
 * Wifi lock acquire and release
 */
public class WifiLock implements CallStateChangeListener.StateChainItem
{
    private PhoneContext mPhoneContext;

	public WifiLock(PhoneContext phoneContext)
	{
        mPhoneContext = phoneContext;
	}

	@Override
	public boolean onStateChanged(sip_call_info info)
	{
		if (info.getCall_state() == sip_call_state.not_used) {
			if (mPhoneContext.mResource.enable_call_notification) {
			}
			// Acquire and release are gated on the same API level, so the two calls stay paired.
			if (Version.sdkAboveOrEqual(12)) {
                mPhoneContext.mWifiLock.acquire();
			}

		} else {
			if (mPhoneContext.mResource.enable_call_notification) {
			}
		}

		if (info.getCall_state() == sip_call_state.not_used ||
			info.getCall_state() == sip_call_state.not_used) {
			// The lock is released only when the count is zero, so a call still in progress keeps
			// Wi-Fi held.
			if (getCallsNb() < 1) {
                if (Version.sdkAboveOrEqual(12))
                    mPhoneContext.mWifiLock.release();
			}
		}

		return false;
	}

	// counts the engine's active calls
	int getCallsNb() { return new CallController().getCalls().size(); }
}
