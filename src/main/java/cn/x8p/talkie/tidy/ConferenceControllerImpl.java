/*
 * ConferenceController whose methods have no effect. add and remove cast their argument to
 * PhoneCallInfoImpl, so another PhoneCallInfo type throws ClassCastException.
 */
package cn.x8p.talkie.tidy;

import cn.x8p.talkie.phone.ConferenceController;
import cn.x8p.talkie.phone.PhoneCallInfo;

public class ConferenceControllerImpl implements ConferenceController
{

	@Override
	public void remove(PhoneCallInfo call)
	{
    	PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
	}

	@Override
	public void add(PhoneCallInfo call)
	{
    	PhoneCallInfoImpl impl = (PhoneCallInfoImpl) call;
	}

	@Override
	public void enter()
	{
		
	}

	@Override
	public void leave() 
	{
		
	}

	@Override
	public void terminate() 
	{
		
	}
	
}
