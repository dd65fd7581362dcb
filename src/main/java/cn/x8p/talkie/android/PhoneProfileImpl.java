/*
 * Wraps an Android SipProfile behind the PhoneProfile interface; CallControllerImpl casts back to
 * reach it.
 */
package cn.x8p.talkie.android;

import android.net.sip.SipProfile;

import cn.x8p.talkie.phone.PhoneProfile;

public class PhoneProfileImpl implements PhoneProfile {

	private SipProfile profile;

	public SipProfile getProfile() {
		return profile;
	}

	public void setProfile(SipProfile profile) {
		this.profile = profile;
	}

}
