/*
 * Answers every preference query with a fixed value: false for each flag, null for tunnel mode,
 * tunnel host and ringtone, and 0 for the tunnel port, whatever argument is passed.
 */
package cn.x8p.talkie.tidy;

import cn.x8p.talkie.phone.Preference;

public class PreferenceImpl implements Preference {

	@Override
	public boolean isWifiOnlyEnabled() {
		return false;
	}

	@Override
	public String getTunnelMode() {
		return null;
	}

	@Override
	public String getTunnelHost() {
		return null;
	}

	@Override
	public int getTunnelPort() {
		return 0;
	}

	@Override
	public String getRingtone(String defaultRingtone) {
		return null;
	}

	@Override
	public boolean useFrontCam() {
		return false;
	}

	@Override
	public boolean shouldAutomaticallyAcceptVideoRequests() {
		return false;
	}

	@Override
	public boolean isVideoEnabled() {
		return false;
	}

	
}
