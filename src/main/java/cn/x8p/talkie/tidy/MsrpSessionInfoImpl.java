/*
 * Empty MsrpSessionInfo implementation that carries only a fixed serialization version.
 */
package cn.x8p.talkie.tidy;

import cn.x8p.talkie.phone.MsrpSessionInfo;

public class MsrpSessionInfoImpl implements MsrpSessionInfo
{
	private static final long serialVersionUID = -3263404034152313960L;
}
