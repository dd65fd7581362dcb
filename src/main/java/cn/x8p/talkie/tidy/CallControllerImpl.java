/*
 * Maps the phone layer's call operations onto a native CallController, converting between
 * PhoneCallInfoImpl wrappers and native sip_call_info records. Each outgoing request builds a
 * fresh sip_call_info with a random UUID id and the peer's SIP address. register also starts a
 * periodic re-register task on a shared daemon Timer, and a later register or unregister cancels
 * it. accept, reject, terminate, pause and resume act on the given call, or on the native current
 * call when given null. They do nothing when neither exists.
 */
package cn.x8p.talkie.tidy;

import android.content.Context;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CallControllerImpl implements CallController
{
    private static String TAG = CallControllerImpl.class.getCanonicalName();

    private Context mContext = null;
    private PhoneContext mPhoneContext;

    cn.x8p.jtidy.CallController ctrl = new cn.x8p.jtidy.CallController();
    
    /**
     * A single named daemon timer thread runs all scheduled tasks of this instance.
     */
    Timer mTimer = new Timer("CallControllerImpl scheduler", true);
    /**
     * The one re-register task that may be active. register replaces it and unregister cancels it,
     * but the field keeps pointing at the cancelled task.
     */
    TimerTask mReRegister = null;
    
    String lastRemoteUri = null;


    public CallControllerImpl(Context mContext, PhoneContext phoneContext)
    {
        this.mContext= mContext;
        this.mPhoneContext = phoneContext;
    }
    
    @Override
    public void register(Context context, PhoneProfile me)
    {
    	// The profile must be a PhoneProfileImpl, such as buildPhoneProfile returns; any other
    	// implementation throws ClassCastException.
    	final PhoneProfileImpl p = (PhoneProfileImpl) me;
    	// Final because the re-register task captures it and re-sends this same record, id
    	// included, each time it fires.
    	final sip_call_info info = new sip_call_info();
        UUID id = UUID.randomUUID();
    	info.id = id.toString();
	    info.remote_address = p.sipAddress;
        ctrl.register(info);

        // First run comes after 10 ms, then every 20 ms. Each run adds 20 to ms, and the
        // re-register fires once ms reaches 2,000,000 (about 33 minutes); ms then resets to 0.
        // A new register replaces the earlier account's re-register.
        if (mReRegister != null) {
            mReRegister.cancel();
        }
        mTimer.schedule(mReRegister = new TimerTask()
		{
			// The counter belongs to the task, so replacing the task restarts the count from zero.
			int ms = 0;
			
			@Override
			public void run()
			{
				ms += 20;

				// Worked count: 2,000,000 / 20 = 100,000 runs. Because ms only grows in steps of
				// 20, it hits 2,000,000 exactly on that run.
				if (ms >= 2000000)
				{
					ms = 0;
					ctrl.register(info);
				}
				
			}
		}, 10, 20);
    }

    @Override
    public PhoneCallInfo startCall(PhoneProfile peer)
    {
    	// The generated id stays inside the native request. Since null is returned, a caller
    	// locates the call afterwards through getCalls, findCurrentCall or
    	// findCallByRemoteSipAddress.
    	PhoneProfileImpl p = (PhoneProfileImpl) peer;
    	
    	sip_call_info info = new sip_call_info();
        UUID id = UUID.randomUUID();
    	info.id = id.toString();
	    info.remote_address = p.sipAddress;
        ctrl.startCall(info);
	    
    	return null;
    }

    @Override
    public PhoneCallInfo startJoinConference(PhoneProfile peer)
    {
    	// Same request shape as startCall, sent as a conference join; startWatchConference differs
    	// only in the native method it calls.
    	PhoneProfileImpl p = (PhoneProfileImpl) peer;

		sip_call_info info = new sip_call_info();
        UUID id = UUID.randomUUID();
		info.id = id.toString();
	    info.remote_address = p.sipAddress;
	    ctrl.startJoinConference(info);
	    
	    return null;
    }
    
    @Override
    public PhoneCallInfo startWatchConference(PhoneProfile peer)
    {
    	PhoneProfileImpl p = (PhoneProfileImpl) peer;

		sip_call_info info = new sip_call_info();
        UUID id = UUID.randomUUID();
		info.id = id.toString();
	    info.remote_address = p.sipAddress;
	    ctrl.startWatchConference(info);
	    
	    return null;
    }

    @Override
    public void buildCall(PhoneCallInfo call)
    {
    	PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
    	
    	
    }

    @Override
    public void setCallHandleMode(PhoneContext.sip_call_handle_mode call, PhoneContext.sip_call_handle_mode conference_client, PhoneContext.sip_call_handle_mode conference_visitor)
    {
    	// Only stores the three modes on the shared PhoneContext; no native call is made here.
    	mPhoneContext.call = call;
    	mPhoneContext.conference_client = conference_client;
    	mPhoneContext.conference_visitor = conference_visitor;
    }
    
    @Override
    public void accept(PhoneCallInfo call)
    {
    	sip_call_info info;
    	
    	if (call != null)
    	{
    		PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
    		// convert copies only the id and the address, and that is all the native controller
    		// receives; the wrapper's state is not sent.
    		info = PhoneCallInfoImpl.convert(impl);
    	}
    	else
    	{
    		info = ctrl.getCurrentCall();
    	}
    	
    	if (info != null)
    	{
    		ctrl.acceptCall(info);
    	}
    }

    @Override
    public void reject(PhoneCallInfo call)
    {
    	sip_call_info info;
    	
    	if (call != null)
    	{
    		PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
    		info = PhoneCallInfoImpl.convert(impl);
    	}
    	else
    	{
    		info = ctrl.getCurrentCall();
    	}
    	
    	if (info != null)
    	{
    		ctrl.rejectCall(info);
    	}
    }

    @Override
    public void terminate(PhoneCallInfo call)
    {
    	sip_call_info info;
    	
    	if (call != null)
    	{
    		PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
    		info = PhoneCallInfoImpl.convert(impl);
    	}
    	else
    	{
    		info = ctrl.getCurrentCall();
    	}
    	
    	if (info != null)
    	{
    		ctrl.terminateCall(info);
    	}
    }

    
	@Override
	public PhoneProfile buildPhoneProfile(String userid, String username, String password, String realm, String proxy,
			String sipAddress)
	{
		// The realm argument fills the domain field, and userid is not copied onto the profile.
		PhoneProfileImpl p = new PhoneProfileImpl();
		p.userName = username;
		p.password = password;
		p.domain = realm;
		p.proxy = proxy;
		p.sipAddress = sipAddress;
		
		return p;
	}

	/**
	 * A null call means the native current call; with no call at all the answer is false.
	 */
	@Override
	public boolean isCallPaused(PhoneCallInfo call)
	{
		PhoneCallInfo c = call != null ? call : findCurrentCall();
		// Example: a wrapper converted from a running native call holds Running, so this returns
		// false; only the Paused state gives true.
		return c != null && c.getCallState() == PhoneCallInfo.CallState.Paused;
	}

	/**
	 * A null call falls back to the native current call, and resume behaves the same way.
	 */
	@Override
	public void pause(PhoneCallInfo call)
	{
		sip_call_info info = call != null ? PhoneCallInfoImpl.convert((PhoneCallInfoImpl) call) : ctrl.getCurrentCall();
		if (info != null)
		{
			ctrl.pauseCall(info);
		}
	}
	
	/**
	 * Each native call becomes a new wrapper with its state. An empty native list gives an empty
	 * array.
	 */
	@Override
	public PhoneCallInfo[] getCalls()
	{
		List<sip_call_info> l = ctrl.getCalls();
		List<PhoneCallInfo> ls = new ArrayList<PhoneCallInfo>();
		for (sip_call_info c : l)
		{
			PhoneCallInfo cc = PhoneCallInfoImpl.convert(c);
			ls.add(cc);
		}
		return ls.toArray(new PhoneCallInfo[0]);
	}

	@Override
	public void resume(PhoneCallInfo call)
	{
		sip_call_info info = call != null ? PhoneCallInfoImpl.convert((PhoneCallInfoImpl) call) : ctrl.getCurrentCall();
		if (info != null)
		{
			ctrl.resumeCall(info);
		}
	}

	@Override
	public void unregister(String me)
	{
		// The account to drop goes in remote_address, the same field register used for the
		// account's own address.
		sip_call_info info = new sip_call_info();
	    UUID id = UUID.randomUUID();
		info.id = id.toString();
		info.remote_address = me;
		
		// Cancelling first stops the timer from re-registering the account after it has been
		// removed.
		if (mReRegister != null) {
			mReRegister.cancel();
		}
		ctrl.unregister(info);
	}

	@Override
	public PhoneCallInfo findCallByRemoteSipAddress(String remoteSipAddress)
	{
		// Searches fresh wrappers from getCalls, so a match is a new object each time. The first
		// exact, case-sensitive address match wins.
		PhoneCallInfo[] ls = getCalls();
		
		for (PhoneCallInfo info : ls)
		{
			String uri = info.getRemoteSipAddress();
			if (uri.equals(remoteSipAddress))
			{
				return info;
			}
		}
		
		return null;
	}

	@Override
	public void transfer(PhoneCallInfo call, String otherSipUserId)
	{
    	PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
	}

	@Override
	public PhoneCallInfo findCurrentCall()
	{
		// Each call builds a new wrapper, and the result is null when the native side has no
		// current call.
		sip_call_info info = ctrl.getCurrentCall();
		return info != null ? PhoneCallInfoImpl.convert(info) : null;
	}

}
