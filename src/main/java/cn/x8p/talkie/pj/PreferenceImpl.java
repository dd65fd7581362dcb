/*
 * Preference whose Wi-Fi-only flag is the only value read from the doubango configuration service;
 * every other answer is a fixed value or the caller's own default.
 */
package cn.x8p.talkie.pj;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.Preference;

import org.doubango.ngn.utils.NgnConfigurationEntry;

public class PreferenceImpl implements Preference {

	
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	public PreferenceImpl(DoubCore.DoubCoreInfo doubCoreInfo){
		this.mDoubCoreInfo=doubCoreInfo;
	}
	@Override
	public boolean isWifiOnlyEnabled() {
		// Returns true when no NETWORK_USE_WIFI entry is stored.
		return this.mDoubCoreInfo.mConfigurationService.getBoolean(
				NgnConfigurationEntry.NETWORK_USE_WIFI, true);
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
		return 443;
	}

	/**
	 * Stored settings are ignored here, and the supplied default comes straight back.
	 */
	@Override
	public String getRingtone(String defaultValue) {
		return defaultValue;
	}

	@Override
	public boolean useFrontCam() {
		return true;
	}

	@Override
	public boolean shouldAutomaticallyAcceptVideoRequests() {
		return true;
	}

	@Override
	public boolean isVideoEnabled() {
		return true;
	}

}
