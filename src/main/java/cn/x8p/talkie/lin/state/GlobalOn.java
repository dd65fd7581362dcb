/*
 * When the core reports GlobalOn, schedules LinCore.globalOn on a Handler with the stored core
 * info, context and the manager's preferences, instead of running it inside the callback. A
 * failure is only printed, and every callback returns false.
 */
package cn.x8p.talkie.lin.state;

import android.content.Context;
import android.os.Handler;

import cn.x8p.talkie.lin.helper.LinCore;
import cn.x8p.talkie.phone.PhoneManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

class GlobalOn implements StateChangeListener.StateChainItem {
	private Context mContext;
	private LinCore.LinCoreInfo mLinCoreInfo;
	private PhoneManager mPhoneManager;

	GlobalOn(Context context, LinCore.LinCoreInfo linCoreInfo, PhoneManager phoneManager) {
		mContext = context;
		mLinCoreInfo = linCoreInfo;
		mPhoneManager = phoneManager;
	}

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		if (state == GlobalState.GlobalOn) {
			// new Handler() binds to the calling thread's Looper, so this callback needs a thread
			// that has one. The work runs after the current callback returns.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// The lock is the Runnable itself, which is a new object for each event, so
					// separate runs are not held back by one another.
					synchronized (this) {
						try {
							LinCore.globalOn(mLinCoreInfo, mContext, mPhoneManager.getPreference());
						} catch (LinphoneCoreException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		return false;
	}

	@Override
	public boolean callState(LinphoneCore mLc, LinphoneCall call, State state, String message) {
		return false;
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
