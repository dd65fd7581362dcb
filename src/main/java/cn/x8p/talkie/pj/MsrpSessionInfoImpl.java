/*
 * Holder pairing a key with an NGN MSRP session; a null session means no action.
 */
package cn.x8p.talkie.pj;

import cn.x8p.talkie.phone.MsrpSessionInfo;

import org.doubango.ngn.sip.NgnMsrpSession;

public class MsrpSessionInfoImpl implements MsrpSessionInfo {
	public String key;
	public NgnMsrpSession session;
}
