package cn.x8p.talkie.tidy;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.talkie.phone.PhoneCallInfo;

/**
 * key holds the remote SIP address, and toString and getRemoteSipAddress both return it.
 */
public class PhoneCallInfoImpl implements PhoneCallInfo
{
    private static final long serialVersionUID = 1714036591135641400L;

	public String id;

	public String key;
	
	/**
	 * One of PhoneCallInfo.CallState: Running, Paused, or Unknown for any other engine state.
	 */
	public int callState = CallState.Unknown;

	@Override
    public String toString()
    {
    	return key;
    }
	
	@Override
	public String getRemoteSipAddress()
	{
		return key;
	}

	@Override
	public int getCallState()
	{
		return callState;
	}

	/**
	 * Copies the id, the address and the state. A null input throws NullPointerException.
	 */
	public static PhoneCallInfoImpl convert(sip_call_info i)
	{
		PhoneCallInfoImpl c = new PhoneCallInfoImpl();
		
		c.id = i.id;
	    c.key = i.remote_address;
	    if (i.state == sip_call_state.running) {
	    	c.callState = CallState.Running;
	    } else if (i.state == sip_call_state.paused) {
	    	c.callState = CallState.Paused;
	    }
	    
		return c;
	}

	
	public static sip_call_info convert(PhoneCallInfoImpl i)
	{
		sip_call_info c = new sip_call_info();
		c.id = i.id;
	    c.remote_address = i.key;
	    
		return c;
	}

}
