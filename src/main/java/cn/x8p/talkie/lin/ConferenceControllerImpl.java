/*
 * Drives LinphoneCore conference operations for calls wrapped in PhoneCallInfoImpl. Each call must
 * pass LinCall.allowUpdate before it is added or removed. enter and leave check isInConference
 * first, so calling either one twice in a row does nothing the second time.
 */
package cn.x8p.talkie.lin;

import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinCore.LinCoreInfo;
import cn.x8p.talkie.phone.ConferenceController;
import cn.x8p.talkie.phone.PhoneCallInfo;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class ConferenceControllerImpl implements ConferenceController {
	private LinphoneCore mLc;
	private LinCoreInfo mLinCoreInfo;

	public ConferenceControllerImpl(LinCoreInfo linCoreInfo, LinphoneCore lc) {
		this.mLinCoreInfo = linCoreInfo;
		this.mLc = lc;
	}

	@Override
	public void add(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinphoneCall lCall = null;
		if (call != null) {
			lCall = call.call;
		}

		// A null wrapper, a wrapper without a call, or a call refused by allowUpdate leaves the
		// conference unchanged.
		if (lCall != null && LinCall.allowUpdate(lCall, mLinCoreInfo)) {
			mLc.addToConference(lCall);
		}
	}

	@Override
	public void remove(PhoneCallInfo call_impl) {
		
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinphoneCall lCall = null;
		if (call != null) {
			lCall = call.call;
		}

		if (lCall != null && LinCall.allowUpdate(lCall, mLinCoreInfo)) {
			mLc.removeFromConference(lCall);
		}
	}

	@Override
	public void terminate() {
		// Ends the whole conference in one step, without any per-call allowUpdate check.
		mLc.terminateConference();
	}

	@Override
	public void enter() {
		if (!mLc.isInConference()) {
			mLc.enterConference();
		}
	}

	@Override
	public void leave() {
		if (mLc.isInConference()) {
			mLc.leaveConference();
		}
	}
}
