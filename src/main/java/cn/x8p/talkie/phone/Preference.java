/*
 * Read-only view of user settings for video, camera, ringtone, tunnel and Wi-Fi-only use;
 * RingingPrompt passes it to AudioUtil.startRinging.
 */
package cn.x8p.talkie.phone;

public interface Preference {
	boolean isVideoEnabled();
	boolean shouldAutomaticallyAcceptVideoRequests();
	
	boolean useFrontCam();

	String getRingtone(String defaultRingtone) ;
	
	String getTunnelHost();
	
	int getTunnelPort();
	
	String getTunnelMode();
	
	boolean isWifiOnlyEnabled();
}
