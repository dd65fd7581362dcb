package cn.x8p.talkie.tidy.state;

import android.util.Log;

import cn.x8p.jtidy.CallController;
import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.talkie.phone.PhoneContext;

/**
 * Holds the CPU-only in-call wake lock while a call runs, and lets it go once no call is left.
 */
class PowerLock implements CallStateChangeListener.StateChainItem {
	private static String TAG = PowerLock.class.getCanonicalName();
	private PhoneContext mPhoneContext;

	PowerLock(PhoneContext context) {
		mPhoneContext = context;
	}

	@Override
	public boolean onStateChanged(sip_call_info info) {
		if (info.state == sip_call_state.terminated && getCallsNb() == 0) {
			if (mPhoneContext.mIncallWakeLock.isHeld()) {
				mPhoneContext.mIncallWakeLock.release();
				Log.i(TAG, "Last call ended: releasing incall (CPU only) wake lock");
			}
		}
		if (info.state == sip_call_state.running) {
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
