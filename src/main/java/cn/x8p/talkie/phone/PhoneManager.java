/*
 * Root interface of the phone layer. init takes the app Context and a PhoneUiCommand, configure
 * applies a SIP config, and the getters return the per-area controllers and preferences.
 * PhoneFactory calls init and destroy.
 */
package cn.x8p.talkie.phone;

import android.content.Context;

import cn.x8p.talkie.data.JsSip;

public interface PhoneManager {
	
	void init(Context app, PhoneUiCommand uiCommand);
	

	void destroy(Context c);

	void configure(JsSip.SipConfig sipConfig);
	
	/** 重置sip类 */
	void reset();
	
	
	Preference getPreference();
	
	BluetoothController getBluetoothController();
	AudioController getAudioController();
	CallController getCallController();
	
	ConferenceController getConferenceController();
	
	
	VideoController getVideoController();
	ViewController getViewController();
	
	MsrpController getMsrpController();
	ReceiverDispatcher getReceiverDispatcher();
}
