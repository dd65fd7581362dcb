/*
 * Holds the CPU wake lock from the shared PhoneContext while media is flowing. It takes the lock
 * on StreamsRunning and releases it on CallEnd once no calls remain. The isHeld checks prevent a
 * second acquire or a release of a lock that is not held, and every callback returns false.
 */
package cn.x8p.talkie.lin.state;

import android.util.Log;

import cn.x8p.talkie.phone.PhoneContext;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneProxyConfig;

class PowerLock implements StateChangeListener.StateChainItem {
	private static String TAG = PowerLock.class.getCanonicalName();
	private PhoneContext mPhoneContext;

	PowerLock(PhoneContext context) {
		mPhoneContext = context;
	}

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		return false;
	}

	@Override
	public boolean callState(LinphoneCore mLc, LinphoneCall call, State state, String message) {
		// Only the last call to end releases the lock. For example, ending one of two calls keeps
		// it held.
		if (state == State.CallEnd && mLc.getCallsNb() == 0) {
			if (mPhoneContext.mIncallWakeLock.isHeld()) {
				mPhoneContext.mIncallWakeLock.release();
				Log.i(TAG, "Last call ended: releasing incall (CPU only) wake lock");
			} else {
				Log.i(TAG, "Last call ended: no incall (CPU only) wake lock were held");
			}
		}
		// If StreamsRunning arrives again while the lock is held, the isHeld check skips the
		// acquire, so one release on CallEnd is enough.
		if (state == State.StreamsRunning) {
			if (!mPhoneContext.mIncallWakeLock.isHeld()) {
				Log.i(TAG, "New call active : acquiring incall (CPU only) wake lock");
				mPhoneContext.mIncallWakeLock.acquire();
			} else {
				Log.i(TAG, "New call active while incall (CPU only) wake lock already active");
			}
		}
		return false;
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
