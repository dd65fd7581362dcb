package cn.x8p.skin.phone_state;

import android.util.Log;

import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.tidy_helper.CallController;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;

/**
 * Holds the CPU-only in-call wake lock while a call runs, and lets it go once no call is left.
 */
public class PowerLock implements CallStateChangeListener.StateChainItem {
	private static String TAG = PowerLock.class.getCanonicalName();
	private PhoneContext mPhoneContext;

	public PowerLock(PhoneContext context) {
		mPhoneContext = context;
	}

	@Override
	public boolean onStateChanged(sip_call_info info) {
		if (info.getCall_state() == sip_call_state.terminated && getCallsNb() == 0) {
			if (mPhoneContext.mIncallWakeLock.isHeld()) {
				mPhoneContext.mIncallWakeLock.release();
				Log.i(TAG, "Last call ended: releasing incall (CPU only) wake lock");
			}
		}
		if (info.getCall_state() == sip_call_state.running) {
			// The isHeld check keeps repeated running events from taking more than one hold.
			if (!mPhoneContext.mIncallWakeLock.isHeld()) {
				Log.i(TAG, "New call active : acquiring incall (CPU only) wake lock");
				mPhoneContext.mIncallWakeLock.acquire();
			}
		}
		return false;
	}

	int getCallsNb() {
		return new CallController().getCalls().size();
	}
}
