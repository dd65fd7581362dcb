/*
 * Holds SIP account fields: buildPhoneProfile fills them, register reads user name, address,
 * password, proxy and domain, and startCall reads sipAddress.
 */
package cn.x8p.talkie.doub;

import cn.x8p.talkie.phone.PhoneProfile;

public class PhoneProfileImpl implements PhoneProfile {

    private static final long serialVersionUID = 776354137971295278L;
    public String displayName = "";
    public String userName = "";
    public String password = "";
    public String sipAddress = "";
    public String domain = "";
    public String proxy = "";
    public String proxyHost;
    public int proxyPort;
}
