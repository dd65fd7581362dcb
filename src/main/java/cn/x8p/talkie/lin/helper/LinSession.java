/*
 * Wraps a core call in the app's call-info type and hands it to the session UI callback to report
 * a remote video change.
 */
package cn.x8p.talkie.lin.helper;

import cn.x8p.talkie.lin.PhoneCallInfoImpl;
import cn.x8p.talkie.phone.PhoneUiCommand;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class LinSession {
	public static void showRemoteVideoUpdate(LinphoneCore mLc, PhoneUiCommand ui, LinphoneCall call) {

		PhoneCallInfoImpl callInfo = LinCall.wrapCall(mLc, call);
		ui.mSession.onRemoteVideoUpdate(callInfo);
	}
}
