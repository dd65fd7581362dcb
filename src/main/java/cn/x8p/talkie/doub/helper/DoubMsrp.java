/*
 * Wraps an MSRP session in an MsrpSessionInfoImpl whose key is the session id as decimal text; for
 * example, id 42 gives the key "42".
 */
package cn.x8p.talkie.doub.helper;

import cn.x8p.talkie.doub.MsrpSessionInfoImpl;

import org.doubango.ngn.sip.NgnMsrpSession;

public class DoubMsrp {
	
	private static void setupSessionKey(MsrpSessionInfoImpl info)
	{
		info.key = makeKey(info.session);
	}
	
	public static MsrpSessionInfoImpl wrapSession(NgnMsrpSession session)
	{
		MsrpSessionInfoImpl info = new MsrpSessionInfoImpl();
		info.session = session;
		
		setupSessionKey(info);
		
		return info;
	}
	
	private static String makeKey(NgnMsrpSession session)
	{
		return "" + session.getId();
	}
}
