/*
 * Stateless MsrpSessionInfo implementation with only a no-argument constructor.
 */
package cn.x8p.talkie.lin;

import cn.x8p.talkie.phone.MsrpSessionInfo;

public class MsrpSessionInfoImpl implements MsrpSessionInfo {

	public MsrpSessionInfoImpl() {}
}
