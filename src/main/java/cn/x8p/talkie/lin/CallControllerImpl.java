/*
 * Bridges the app's call interface to a LinphoneCore. Profiles and call infos from the app are
 * cast to PhoneProfileImpl and PhoneCallInfoImpl, and the wrapped LinphoneCall is driven through
 * the LinCall, LinOutgoing, LinIncoming and LinRegistration helpers. Most operations pick their
 * target the same way: the passed call, otherwise the core's current call. terminate, pause and
 * resume then also try the call whose key matches lastRemoteUri. Pause and resume refresh that
 * key, so a later call with no argument can still reach a call that is no longer current.
 */
package cn.x8p.talkie.lin;

import android.content.Context;

import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinCore.LinCoreInfo;
import cn.x8p.talkie.lin.helper.LinIncoming;
import cn.x8p.talkie.lin.helper.LinOutgoing;
import cn.x8p.talkie.lin.helper.LinRegistration;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneContext.sip_call_handle_mode;
import cn.x8p.talkie.phone.PhoneProfile;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;

public class CallControllerImpl implements CallController {
	private Context mContext = null;
	private PhoneContext mPhoneContext;
	private LinphoneCore mLc;
	private LinphoneCoreFactory mLcf;
	private LinCoreInfo mLinCoreInfo;
	/**
	 * Key of the last call given to pause or resume, as produced by LinCall.makeKey. It is null
	 * until then and is used to look that call up again when no current call is found.
	 */
	String lastRemoteUri = null;


	public CallControllerImpl(final Context mContext, LinCoreInfo linCoreInfo, LinphoneCoreFactory lcf, LinphoneCore lc, PhoneContext ctx) {
		this.mContext = mContext;
		this.mLinCoreInfo = linCoreInfo;
		this.mLcf = lcf;
		this.mLc = lc;
		this.mPhoneContext = ctx;
	}
	
	@Override
	public PhoneProfile buildPhoneProfile(String userid, String username, String password, String domain, String proxy, String sipAddress) {
		// The userid argument is not stored, and displayName keeps its empty default.
		PhoneProfileImpl p = new PhoneProfileImpl();
		p.userName = username;
		p.password = password;
		p.domain = domain;
		p.proxy = proxy;
		p.sipAddress = sipAddress;
		return p;
	}

	@Override
	public void buildCall(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinCall.setupPhoneCallValue(mLc, call);
		return;
	}

	@Override
	public void register(final Context context, PhoneProfile me_impl) {
		// Registration exceptions are printed and swallowed, so the caller is not told whether
		// register succeeded.
		final PhoneProfileImpl me = (PhoneProfileImpl) me_impl;
		try {
			LinRegistration.register(mLcf, mLc, me.domain, me.proxy, me.userName, me.displayName, me.password, me.sipAddress);		
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}
		return;
	}

	@Override
	public void unregister(String me_sipAddr_impl) {
		try {
			LinRegistration.unregister(mLc);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return;
	}

	@Override
	public PhoneCallInfo startCall(PhoneProfile peer_impl) {
		final PhoneProfileImpl peer = (PhoneProfileImpl) peer_impl;
		// When the core is not registered, this only starts registration and places no call. Both
		// branches return null, so a dialed call is reachable only through findCurrentCall,
		// findCallByRemoteSipAddress or getCalls.
		if (!LinRegistration.isRegistered(mLc)) {
			LinRegistration.register(mLc);
		} else {
			LinOutgoing.dial(mLc, mContext, peer.sipAddress, peer.displayName);
		}
		return null;
	}

	@Override
	public void accept(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		
		// Accepting always asks for video, using default parameters with video switched on. A
		// wrapper whose call is null is ignored.
		LinphoneCallParams params = mLc.createDefaultCallParameters();
		params.setVideoEnabled(true);

		if (call.call != null)
			LinIncoming.acceptCallWithParams(mLc, call.call, params);
		return;
	}

	@Override
	public void reject(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		if (call.call != null)
			LinOutgoing.hangUp(mLc, call.call);
		return;
	}

	@Override
	public void terminate(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinphoneCall lCall = null;

		// A null argument means the current call. If that finds nothing, the call remembered by
		// pause or resume is hung up instead, and nothing happens when every lookup fails.
		if (call == null) {
			lCall = LinCall.getCurrentCall(mLc);
		} else {
			lCall = call.call;
		}
		if (lCall == null) {
			lCall = LinCall.findCallByRemoteUri(mLc, lastRemoteUri);
		}
		if (lCall != null) {
			LinOutgoing.hangUp(mLc, lCall);
		}
		return;
	}

	@Override
	public void setCallHandleMode(sip_call_handle_mode call,
			sip_call_handle_mode conference_client,
			sip_call_handle_mode conference_visitor) {
		return;
	}


	@Override
	public boolean isCallPaused(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinphoneCall lCall = null;
		if (call == null) {
			lCall = LinCall.getCurrentCall(mLc);
		} else {
			lCall = call.call;
		}

		return lCall != null && LinCall.isCallPaused(lCall);
	}

	@Override
	public void pause(PhoneCallInfo call_impl) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;

		LinphoneCall lCall = null;
		if (call == null) {
			lCall = LinCall.getCurrentCall(mLc);
		} else {
			lCall = call.call;
		}
		if (lCall == null) {
			lCall = LinCall.findCallByRemoteUri(mLc, lastRemoteUri);
		}
		
		if (lCall != null) {
			// The key is saved before the allowUpdate check, so the call is remembered even when
			// the pause itself is refused.
			lastRemoteUri = LinCall.makeKey(lCall);
			if (LinCall.allowUpdate(lCall, mLinCoreInfo)) {
				LinCall.pauseCall(mLc, lCall);
			}
		}
		return;
	}

	@Override
	public void resume(PhoneCallInfo call_impl) {
		PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinphoneCall lCall = null;
		if (call == null) {
			lCall = LinCall.getCurrentCall(mLc);
		} else {
			lCall = call.call;
		}
		if (lCall == null) { // fall back to the last paused/resumed call
			lCall = LinCall.findCallByRemoteUri(mLc, lastRemoteUri);
		}

		if(lCall != null){
			lastRemoteUri = LinCall.makeKey(lCall);
			if(LinCall.allowUpdate(lCall, mLinCoreInfo))
				LinCall.resumeCall(mLc, lCall);
		}
		return;
	}

	@Override
	public PhoneCallInfo findCurrentCall() {
		final LinphoneCall lCall = LinCall.getCurrentCall(mLc);
		return lCall == null ? null : LinCall.wrapCall(mLc, lCall);
	}

	@Override
	public PhoneCallInfo findCallByRemoteSipAddress(String remoteSipAddress) {
		final LinphoneCall lCall = LinCall.findCallByRemoteUri(mLc, remoteSipAddress);
		return lCall == null ? null : LinCall.wrapCall(mLc, lCall);
	}

	@Override
	public PhoneCallInfo startJoinConference(PhoneProfile peer) {
		return null;
	}

	@Override
	public PhoneCallInfo startWatchConference(PhoneProfile peer) {
		return null;
	}

	@Override
	public void transfer(PhoneCallInfo call_impl, String addr) {
		final PhoneCallInfoImpl call = (PhoneCallInfoImpl) call_impl;
		LinphoneCall lCall = null;
		if (call == null) {
			lCall = LinCall.getCurrentCall(mLc);
		} else {
			lCall = call.call;
		}

		// Unlike terminate, transfer has no lastRemoteUri fallback; when no call is found it
		// returns without transferring.
		if (lCall == null) {
			return;
		}

		mLc.transferCall(lCall, addr);
	}


	@Override
	public PhoneCallInfo[] getCalls() {
		List<PhoneCallInfo> ls = new ArrayList<PhoneCallInfo>();
		// Each core call gets a fresh wrapper from LinCall.wrapCall. With no calls the result is
		// an empty array, not null.
		for (final LinphoneCall call : mLc.getCalls()) {
			PhoneCallInfoImpl info = LinCall.wrapCall(mLc, call);
			ls.add(info);
		}
		return ls.toArray(new PhoneCallInfo[] {});
	}
}
