/*
 * Serializable view of one call, passed through the controllers and UI commands.
 */
package cn.x8p.talkie.phone;

import java.io.Serializable;

public interface PhoneCallInfo extends Serializable {
	
	
	String getRemoteSipAddress();
	int getCallState();
	
	/**
	 * Values for getCallState: Unknown -1, Running 1, Paused 2, InConference 1000.
	 */
	interface CallState {
		int Unknown = -1;
		int Running = 1;
		int Paused = 2;
		int InConference = 1000;
	}
	

}
