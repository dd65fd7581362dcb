/*
 * Records the current time in the shared mLastUpdate map, keyed by LinCall.makeKey, while a call
 * is updating, pausing or resuming. Any other state for that call removes its entry, so the map
 * only holds calls in one of those three transitions. For example, Pausing adds an entry and the
 * following Paused state drops it.
 */
package cn.x8p.talkie.lin.state;

import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinCore;

import java.util.Date;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

public class UpdateCheck implements StateChangeListener.StateChainItem {
	private static String TAG = AttendedTransfer.class.getCanonicalName();
	private LinCore.LinCoreInfo mLinCoreInfo;

	public UpdateCheck(LinCore.LinCoreInfo linCoreInfo) {
		mLinCoreInfo = linCoreInfo;
	}

	public boolean globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
		return false;
	}

	public boolean callState(LinphoneCore mLc, LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.CallUpdating || state == LinphoneCall.State.Pausing || state == LinphoneCall.State.Resuming) {
			// A repeated transition for the same key overwrites the earlier time.
			mLinCoreInfo.mLastUpdate.put(LinCall.makeKey(call), new Date());
		} else {
			mLinCoreInfo.mLastUpdate.remove(LinCall.makeKey(call));
		}
		return false;
	}

	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String smessage) {
		return false;
	}
}
