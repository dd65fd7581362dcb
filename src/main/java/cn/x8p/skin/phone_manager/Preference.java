/*
 * Returns fixed defaults for every setting: all boolean options are false, the tunnel mode, host
 * and ringtone are null, and the tunnel port is 0.
 */
package cn.x8p.skin.phone_manager;

public class Preference {
	public boolean isWifiOnlyEnabled() {
		return false;
	}

	public String getTunnelMode() {
		return null;
	}

	public String getTunnelHost() {
		return null;
	}

	public int getTunnelPort() {
		return 0;
	}

	public String getRingtone(String chooserTitle) {
		return null;
	}

	public boolean useFrontCam() {
		return false;
	}

	public boolean shouldAutomaticallyAcceptVideoRequests() {
		return false;
	}

	public boolean isVideoEnabled() {
		return false;
	}
}
