/*
 * Static call helpers for the pjsip side. Each method returns null or false whatever its input, so
 * callers always see no call and no running call.
 */
package cn.x8p.talkie.pj.helper;

import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.pj.app.PjCall;

public class PjCallUtil
{
	public static PjCall getCurrentCall(PjCore.PjCoreInfo mPjCoreInfo)
	{
		return null;
	}

	public static PhoneCallInfo wrapCall(PjCall dCall)
	{
		return null;
	}
	
	public static PjCall findCallByRemoteUri(PjCore.PjCoreInfo mPjCoreInfo, String remoteUri)
	{
		return null;
	}
	
	public static boolean isCallRunning(PjCall dCall)
	{
		return false;
	}
}
