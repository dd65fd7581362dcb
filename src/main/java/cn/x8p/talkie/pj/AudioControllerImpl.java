/*
 * AudioController backed by the doubango NgnAVSession that DoubCall.getCurrentCall() returns. Mute
 * and route choices are recorded in the shared PhoneContext settings and applied to the active
 * call when there is one. With no call, the setting is still stored, while volume keys and echo
 * calibration do nothing. Building the controller resets the recorded route to SPEAKER.
 */
package cn.x8p.talkie.pj;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.x8p.talkie.data.Constant;
import cn.x8p.talkie.doub.helper.DoubCall;
import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.AudioController;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;

import org.doubango.ngn.sip.NgnAVSession;

public class AudioControllerImpl implements AudioController {
	static String TAG=AudioControllerImpl.class.getCanonicalName();
	private Context mContext=null;
	private PhoneManager mPhoneManager = null;
	private PhoneContext mPhoneContext = null;
	private DoubCore.DoubCoreInfo mDoubCoreInfo = null;
	
	public AudioControllerImpl(Context context,PhoneManager phoneManager,PhoneContext phoneContext,DoubCore.DoubCoreInfo doubCoreInfo) {
		mContext = context;
		mPhoneManager = phoneManager;
		mPhoneContext = phoneContext;
		mDoubCoreInfo = doubCoreInfo;
		
		// Every new controller starts with speaker as the recorded route, whatever state was
		// stored before.
		mPhoneContext.mSetting.mAudioState = Constant.AudioState.SPEAKER;
	}
	@Override
	public boolean onKeyVolumeAdjust(int keyCode, KeyEvent event) {
		// Returns the session's result only for volume keys during a call. Otherwise it returns
		// false, so callers treat the key as unhandled.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			NgnAVSession dCall = DoubCall.getCurrentCall();
			if(dCall != null) {
				// Passes true for volume down and false for volume up.
				return dCall.onVolumeChanged(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
			}
		}
		
		return false;
	}
	
	@Override
	public void startEcCalibration() {
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if(dCall != null) {
			// Raises the voice-call stream to its maximum while echo cancellation is enabled, then
			// restores the old level. For example, with level 5 of a maximum of 7, it sets 7,
			// enables AEC, then sets 5. The restore still runs when setAECEnabled throws, because
			// that exception is caught and printed.
			int oldVolume = mPhoneContext.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	    	int maxVolume = mPhoneContext.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	    	
	    	mPhoneContext.mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
	    	try{
	    		dCall.setAECEnabled(true);
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	
	    	mPhoneContext.mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, oldVolume, 0);
		}
	}
	
	@Override
	public boolean isMicrophoneEnabled() {
		return mPhoneContext.mSetting.mMicrophoneEnabled;
	}
	
	@Override
	public void setMicrophoneEnabled(boolean microphoneEnabled) {
		// The flag is saved before the call check, so it persists with no active call. Mute is the
		// inverse of enabled.
		mPhoneContext.mSetting.mMicrophoneEnabled = microphoneEnabled;
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if(dCall != null)
			dCall.setMicrophoneMute(!microphoneEnabled);
	}
	
	@Override
	public Constant.AudioState getAudioState(){
		return mPhoneContext.mSetting.mAudioState;
	}
	
	@Override
	public void setAudioState(Constant.AudioState audioState){
		mPhoneContext.mSetting.mAudioState = audioState;
	}
	
	@Override
	public void routeAudioToSpeaker() {
		Log.w(TAG, "Routing audio to speaker, disabling bluetooth audio route");
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if(dCall != null)
			dCall.setSpeakerphoneOn(true);
		
		setAudioState(Constant.AudioState.SPEAKER);
	}
	
	@Override
	public void routeAudioToEarpiece() {
		Log.w(TAG, "Routing audio to earpiece, disabling bluetooth audio route");
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if(dCall != null)
			dCall.setSpeakerphoneOn(false);
		setAudioState(Constant.AudioState.EARPIECE);
	}
	
	@Override
	public void routeAudioToA2dp() {
		// A2DP and SCO routing behave identically here: both turn the speakerphone off and record
		// BLUETOOTH.
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if(dCall != null)
			dCall.setSpeakerphoneOn(false);
		setAudioState(Constant.AudioState.BLUETOOTH);
	}
	
	@Override
	public void routeAudioToSco() {
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if(dCall != null)
			dCall.setSpeakerphoneOn(false);
		setAudioState(Constant.AudioState.BLUETOOTH);
	}
	
}
