/*
 * Starts the ring tone and the incoming-call screen when a call arrives, and stops ringing when
 * that call moves on. callState stores the ringing call in the shared LinCoreInfo so that a later
 * state change can be matched to it by identity. The other two handlers only return false.
 */
package cn.x8p.talkie.lin.state;

import android.content.Context;

import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinCore;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;
import cn.x8p.talkie.phone.util.AudioUtil;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

class RingingPrompt implements StateChangeListener.StateChainItem {
	private Context mContext;
	private PhoneContext mPhoneContext;

	private LinCore.LinCoreInfo mLinCoreInfo;
	private PhoneManager mPhoneManager;
	private PhoneUiCommand mPhoneUiManager;

	RingingPrompt(Context context, PhoneContext phoneContext, LinCore.LinCoreInfo linCoreInfo, PhoneManager manager,
			PhoneUiCommand uiManager) {
		mContext = context;
		mPhoneContext = phoneContext;
		mLinCoreInfo = linCoreInfo;
		mPhoneManager = manager;
		mPhoneUiManager = uiManager;
	}

	public boolean globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
		return false;
	}

	public boolean callState(LinphoneCore mLc, LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.IncomingReceived) {
			// A call is treated as a fresh incoming call only when the core holds exactly one
			// call. An arrival during an existing call (count 2) does not ring and does not
			// replace ringingCall.
			if (mLc.getCallsNb() == 1) {// 就一个呼叫就是呼入
				mLinCoreInfo.ringingCall = call;
				AudioUtil.startRinging(mPhoneContext, mContext, mPhoneManager.getPreference(), false);
				// A failure to show the UI is only printed, so ringing that has already started
				// carries on.
				try {// 启动ui
					LinCall.showIncoming(mLc, mPhoneUiManager, call);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (state == LinphoneCall.State.CallIncomingEarlyMedia) {
			// keep ringing while early media is received
		} else {
			// Any other state, such as Connected or CallEnd, stops ringing only when it belongs to
			// the stored call; events for other calls leave the tone alone.
			if (call == mLinCoreInfo.ringingCall) {
				AudioUtil.stopRinging(mPhoneContext);
			}
		}
		return false;
	}

	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String smessage) {
		return false;
	}
}
