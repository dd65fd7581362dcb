/*
 * Reads app preferences from the LinphoneCore's configuration each time a getter is called. The
 * values come from the "app" and "tunnel" sections, each with a fixed default, and the video
 * settings come from the core itself.
 */
package cn.x8p.talkie.lin;

import cn.x8p.talkie.phone.Preference;

import org.linphone.core.LinphoneCore;

public class PreferenceImpl implements Preference {
	LinphoneCore mLc;
	
	public PreferenceImpl(LinphoneCore lc) {
		this.mLc = lc;
	}

	@Override
	public boolean isWifiOnlyEnabled() {
		return mLc.getConfig().getBool("app", "wifi_only", false);
	}

	@Override
	public String getTunnelMode() {
		return mLc.getConfig().getString("app", "tunnel", null);
	}

	@Override
	public String getTunnelHost() {
		return mLc.getConfig().getString("tunnel", "host", null);
	}

	@Override
	public int getTunnelPort() {
		return mLc.getConfig().getInt("tunnel", "port", 443);
	}

	@Override
	public String getRingtone(String defaultRingtone) {
		String ringtone = mLc.getConfig().getString("app", "ringtone", defaultRingtone);
		// A stored empty string counts as unset, so both null and "" give defaultRingtone.
		if (ringtone == null || ringtone.length() == 0) {
			ringtone = defaultRingtone;
		}
		return ringtone;
	}

	@Override
	public boolean useFrontCam() {
		return mLc.getConfig().getBool("app", "front_camera_default", true);
	}

	@Override
	public boolean shouldAutomaticallyAcceptVideoRequests() {
		return mLc.getVideoAutoAcceptPolicy();
	}

	@Override
	public boolean isVideoEnabled() {
		// Video counts as enabled only when the core both supports it and has it switched on.
		return mLc.isVideoSupported() && mLc.isVideoEnabled();
	}
}
