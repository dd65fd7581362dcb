/*
 * Pairs an NgnMsrpSession with a string key for the MSRP controller.
 */
package cn.x8p.talkie.doub;

import cn.x8p.talkie.phone.MsrpSessionInfo;

import org.doubango.ngn.sip.NgnMsrpSession;

public class MsrpSessionInfoImpl implements MsrpSessionInfo {
    public NgnMsrpSession session;
    public String key;
}
