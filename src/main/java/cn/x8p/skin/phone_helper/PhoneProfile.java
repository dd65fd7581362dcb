/*
 * Every field starts as an empty string rather than null, and callers fill in the ones they need.
 */
package cn.x8p.skin.phone_helper;

/**
 * 
 * Sip info，登录使用
 * 
 */
public class PhoneProfile {
	public String displayName;
	{
		displayName = "";
	}

	public String userName;
	{
		userName = "";
	}

	public String password;
	{
		password = "";
	}

	public String sipAddress;
	{
		sipAddress = "";
	}

	public String domain;
	{
		domain = "";
	}

	public String proxy;
	{
		proxy = "";
	}

}
