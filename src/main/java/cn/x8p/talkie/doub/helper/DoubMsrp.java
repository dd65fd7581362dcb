package cn.x8p.talkie.doub.helper;

import cn.x8p.talkie.doub.MsrpSessionInfoImpl;

import org.doubango.ngn.sip.NgnMsrpSession;

public class DoubMsrp {
	
	private static void setupPhoneCallKey(MsrpSessionInfoImpl info)
	{
		info.key = makeKey(info.session);
	}
	
	public static MsrpSessionInfoImpl wrapSession(NgnMsrpSession call)
	{
		MsrpSessionInfoImpl info = new MsrpSessionInfoImpl();
		info.session = call;
		
		setupPhoneCallKey(info);
		
		return info;
	}
	
	/**
	 * Key is the session id as decimal text, e.g. id 42 gives "42".
	 */
	private static String makeKey(NgnMsrpSession call)
	{
		return "" + call.getId();
	}
}
