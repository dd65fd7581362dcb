/*
 * MsrpController with fixed answers: hangUp and accept report success for any session, and
 * sendFile reports failure. findFiles returns null rather than a list, and observer registration
 * keeps nothing.
 */
package cn.x8p.talkie.tidy;

import cn.x8p.talkie.phone.MsrpController;
import cn.x8p.talkie.phone.MsrpSessionInfo;

import java.util.List;
import java.util.Observer;

public class MsrpControllerImpl implements MsrpController
{

	@Override
	public boolean hangUp(MsrpSessionInfo session) 
	{
		return true;
	}
	
	@Override
	public boolean accept(MsrpSessionInfo session) 
	{
		return true;
	}

	@Override
	public boolean sendFile(String remoteUri, String filePath) 
	{
		return false;
	}

	@Override
	public void addObserver(Observer observer) 
	{
		
	}

	@Override
	public void deleteObserver(Observer observer) 
	{
		
	}

	@Override
	public List<MsrpSessionInfo> findFiles() 
	{
		return null;
	}

}
