/*
 * Defines SIP registration and call control. A PhoneProfile built from account fields is passed to
 * register or to one of the start methods. Those return a PhoneCallInfo, which accept, reject,
 * pause, resume, transfer and terminate then take.
 */
package cn.x8p.talkie.phone;

import android.content.Context;

public interface CallController {

	PhoneProfile buildPhoneProfile(String userid, String username, String password, String realm, String proxy,
			String sipAddress) ;
	
	void register(Context c, PhoneProfile profile);
	void unregister(String domain);
	void buildCall(PhoneCallInfo call);

	PhoneCallInfo startCall(PhoneProfile phoneProfile);
	PhoneCallInfo startWatchConference(PhoneProfile phoneProfile);
	PhoneCallInfo startJoinConference(PhoneProfile phoneProfile);
	
	void accept(PhoneCallInfo call);
	void reject(PhoneCallInfo call);
	void terminate(PhoneCallInfo call);
	void pause(PhoneCallInfo call);
	void resume(PhoneCallInfo call);
	void transfer(PhoneCallInfo call, String phoneNumber);
	
	PhoneCallInfo[] getCalls();
	boolean isCallPaused(PhoneCallInfo call);
	
	PhoneCallInfo findCallByRemoteSipAddress(String remoteSipAddress);
	PhoneCallInfo findCurrentCall();

	/**
	 * The three modes line up with PhoneContext's call, conference_client and conference_visitor
	 * fields, in that order.
	 */
	void setCallHandleMode(PhoneContext.sip_call_handle_mode call, PhoneContext.sip_call_handle_mode client,
			PhoneContext.sip_call_handle_mode visitor);
}
