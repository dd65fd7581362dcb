/*
 * Account profile holder; text fields default to empty strings, proxyHost defaults to null and
 * proxyPort to 0.
 */
package cn.x8p.talkie.pj;

import cn.x8p.talkie.phone.PhoneProfile;

public class PhoneProfileImpl implements PhoneProfile {

	private static final long serialVersionUID = 776354137971295278L;
	
	public String displayName="";
	public String userName="";
	public String password="";
	public String sipAddress="";
	public String domain="";
	public String proxy="";
	public String proxyHost;
	public int proxyPort;

}
