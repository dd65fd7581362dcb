/*
 * Plain field holder for a SIP account or peer; every field starts as an empty string rather than
 * null.
 */
package cn.x8p.talkie.lin;

import cn.x8p.talkie.phone.PhoneProfile;

public class PhoneProfileImpl implements PhoneProfile {
	private static final long serialVersionUID = -4250499082373120661L;
	public String displayName = "";
	public String userName = "";
	public String password = "";
	public String sipAddress = "";
	public String domain = "";
	public String proxy = "";
}
