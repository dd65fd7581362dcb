/*
 * CallController over the pj engine held in PjCoreInfo. Profiles are PhoneProfileImpl objects
 * built by buildPhoneProfile and cast back in register and startCall. Call arguments are cast to
 * PhoneCallInfoImpl, whose call field holds the PjCall. Pause, resume, terminate, transfer and the
 * paused check fall back to PjCallUtil.getCurrentCall when given null. accept, reject and
 * terminate then invoke engine methods that take no call argument, so the resolved call only
 * decides whether they run.
 */
package cn.x8p.talkie.pj;

import android.content.Context;

import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneProfile;
import cn.x8p.talkie.pj.app.PjCall;
import cn.x8p.talkie.pj.helper.PjCallUtil;
import cn.x8p.talkie.pj.helper.PjCore;

import java.util.ArrayList;
import java.util.List;

public class CallControllerImpl implements CallController {
	private Context mContext=null;
	private PjCore.PjCoreInfo mPjCoreInfo = null;
	private PhoneContext mPhoneContext = null;
	
	public CallControllerImpl(Context context,PjCore.PjCoreInfo pjCoreInfo,PhoneContext phoneContext){
		mContext = context;
		mPjCoreInfo = pjCoreInfo;
		mPhoneContext = phoneContext;
	}

	@Override
	public void register(Context context,PhoneProfile profile) {
		// The profile must come from buildPhoneProfile; any other PhoneProfile type throws
		// ClassCastException.
		PhoneProfileImpl me = (PhoneProfileImpl) profile;
		
		// The registrar is the proxy with "sip:" prepended, while the bare proxy is passed
		// separately. For example, proxy "host:5060" gives registrar "sip:host:5060".
		mPjCoreInfo.mPjEngine.register(me.sipAddress, "sip:"+me.proxy, me.proxy, me.userName, me.password);
	}

	@Override
	public PhoneCallInfo startCall(PhoneProfile peerProfile) {
		PhoneProfileImpl peerImpl = (PhoneProfileImpl)peerProfile;
		mPjCoreInfo.mPjEngine.makeCall(peerImpl.sipAddress);
		return null;
	}

	@Override
	public void buildCall(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
	}

	@Override
	public void accept(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		// The argument must be non-null here, unlike terminate. Only the presence of a PjCall is
		// checked, and acceptCall() is not told which call to accept.
		if(callImpl.call != null)
			mPjCoreInfo.mPjEngine.acceptCall();
	}

	@Override
	public void reject(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		if(callImpl.call != null)
			mPjCoreInfo.mPjEngine.hangupCall();
	}

	@Override
	public void terminate(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		PjCall dCall = null;
		
		// A null argument means the current call. hangupCall() takes no call, so dCall only gates
		// whether it runs.
		if(callImpl == null) {
			dCall = PjCallUtil.getCurrentCall(mPjCoreInfo);
		} else {
			dCall = callImpl.call;
		}
		if(dCall != null)
			mPjCoreInfo.mPjEngine.hangupCall();
	}

	@Override
	public PhoneProfile buildPhoneProfile(String userid, String username, String password, String realm,String proxy, String sipAddress) {
		PhoneProfileImpl pCon = new PhoneProfileImpl();
		pCon.userName = username;
		pCon.password = password;
		pCon.domain = realm;
		pCon.proxy = proxy;
		// sipAddress is the value register and startCall pass to the engine.
		pCon.sipAddress = sipAddress;
		return pCon;
	}

	@Override
	public boolean isCallPaused(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		PjCall dCall = null;
		
		if(callImpl == null) {
			dCall = PjCallUtil.getCurrentCall(mPjCoreInfo);
		} else {
			dCall = callImpl.call;
		}
		// Paused means a call exists but PjCallUtil does not report it running. With no call, the
		// result is false.
		return dCall!=null && !PjCallUtil.isCallRunning(dCall);
	}

	@Override
	public void pause(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		PjCall dCall = null;
		
		if(callImpl == null) {
			dCall = PjCallUtil.getCurrentCall(mPjCoreInfo);
		} else {
			dCall = callImpl.call;
		}
		// Only a running call is paused, so a second pause on the same call does nothing.
		if(dCall!=null && PjCallUtil.isCallRunning(dCall))
			mPjCoreInfo.mPjEngine.pauseCall(dCall);
	}

	@Override
	public PhoneCallInfo findCurrentCall() {
		PjCallUtil.getCurrentCall(mPjCoreInfo);
		return null;
	}

	@Override
	public PhoneCallInfo[] getCalls() {
		List<PhoneCallInfo> ls = new ArrayList<PhoneCallInfo>();
		
		for(PjCall call : mPjCoreInfo.mPjEngine.getCalls()) {
		}
		
		return ls.toArray(new PhoneCallInfo[0]);
	}

	@Override
	public void resume(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		PjCall dCall = null;
		
		if(callImpl == null) {
			dCall = PjCallUtil.getCurrentCall(mPjCoreInfo);
		} else {
			dCall = callImpl.call;
		}
		
		if(dCall!=null && PjCallUtil.isCallRunning(dCall)){
		}
	}

	@Override
	public void unregister(String string) {
		// The string argument is ignored.
		mPjCoreInfo.mPjEngine.unregister();
	}

	@Override
	public PhoneCallInfo findCallByRemoteSipAddress(String id) {
		PjCall dCall = PjCallUtil.findCallByRemoteUri(mPjCoreInfo,id);
		// Wraps the matching PjCall, or returns null when no call has that remote URI.
		return dCall!=null? PjCallUtil.wrapCall(dCall):null;
	}

	@Override
	public void transfer(PhoneCallInfo call, String otherUser) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
		PjCall dCall = null;
		
		if(callImpl == null) {
			dCall = PjCallUtil.getCurrentCall(mPjCoreInfo);
		}
		else {
			dCall = callImpl.call;
		}
		
		// The target string is passed to the engine unchanged.
		if(dCall != null)
			mPjCoreInfo.mPjEngine.transfer(dCall,otherUser);
	}

	@Override
	public PhoneCallInfo startJoinConference(PhoneProfile profile) {
		return null;
	}

	@Override
	public PhoneCallInfo startWatchConference(PhoneProfile profile) {
		return null;
	}

	@Override
	public void setCallHandleMode(PhoneContext.sip_call_handle_mode call, PhoneContext.sip_call_handle_mode conference_client, PhoneContext.sip_call_handle_mode conference_visitor) {
	}
}
