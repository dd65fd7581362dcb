/*
 * Defines audio routing, volume-key handling, microphone state and echo-cancellation calibration.
 * The current route is read and set as a Constant.AudioState, which PhoneContext.Setting defaults
 * to SPEAKER.
 */
package cn.x8p.talkie.phone;

import android.view.KeyEvent;

import cn.x8p.talkie.data.Constant;

public interface AudioController {
	Constant.AudioState getAudioState();
	void setAudioState(Constant.AudioState state);
	
	void routeAudioToSpeaker();
	void routeAudioToEarpiece();
	void routeAudioToSco();
	void routeAudioToA2dp();

	boolean onKeyVolumeAdjust(int keyCode, KeyEvent event);

	boolean isMicrophoneEnabled();
	
	void setMicrophoneEnabled(boolean enable);
	
	void startEcCalibration();
}
