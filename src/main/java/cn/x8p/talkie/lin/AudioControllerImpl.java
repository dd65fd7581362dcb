/*
 * Implements audio control for calls on top of a LinphoneCore. The chosen route and the microphone
 * flag are kept in the PhoneContext's shared setting object, so other components read the same
 * values. Each routing method flips the core's speaker flag and then records the matching
 * AudioState, while setAudioState on its own only records. Volume keys are handed to LinAudio.
 */
package cn.x8p.talkie.lin;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.x8p.talkie.data.Constant.AudioState;
import cn.x8p.talkie.lin.helper.LinAudio;
import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.phone.AudioController;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class AudioControllerImpl implements AudioController {

	static String TAG = AudioControllerImpl.class.getCanonicalName();
	private Context mContext = null;
	private PhoneManager mPhoneManager = null;
	private PhoneContext mPhoneContext;
	private LinphoneCore mLc;
	
	public AudioControllerImpl(final Context mContext,
			final PhoneManager mPhoneManager, PhoneContext ctx, LinphoneCore lc) {
		this.mContext = mContext;
		this.mPhoneManager = mPhoneManager;
		this.mPhoneContext = ctx;
		this.mLc = lc;
		// Each new controller records SPEAKER as the route, overwriting any state already in the
		// shared setting. The core's speaker flag itself is not touched here.
		ctx.mSetting.mAudioState = AudioState.SPEAKER;
	}
	
	
	@Override
	public boolean onKeyVolumeAdjust(int keyCode, KeyEvent event) {
		return LinAudio.onKeyVolumeAdjust(mLc, mPhoneContext, keyCode);
	}
	
	@Override
	public void startEcCalibration() {
		LinphoneCall lCall = LinCall.getCurrentCall(mLc);
		if (lCall != null) {
			// Runs only while a current call exists. The voice-call volume is saved, raised to its
			// maximum and restored once calibration has been started; flag 0 shows no volume UI.
			// The restore also runs when startEchoCalibration throws, because that exception is
			// caught and printed.
			int oldVolume = mPhoneContext.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			int maxVolume = mPhoneContext.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			mPhoneContext.mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
	
			try {
				mLc.startEchoCalibration(null);
			} catch (LinphoneCoreException e) {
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
	public void setMicrophoneEnabled(boolean enabled) {
		mPhoneContext.mSetting.mMicrophoneEnabled = enabled;
		// The stored flag means enabled, so the core gets its inverse: enabled true unmutes the
		// microphone and false mutes it.
		mLc.muteMic(!enabled);
	}

	@Override
	public AudioState getAudioState() {
		return mPhoneContext.mSetting.mAudioState;
	}

	@Override
	public void setAudioState(AudioState state) {
		mPhoneContext.mSetting.mAudioState = state;
	}

	@Override
	public void routeAudioToSpeaker() {
		Log.w(TAG, "Routing audio to speaker, disabling bluetooth audio route");

		mLc.enableSpeaker(true);

		setAudioState(AudioState.SPEAKER);
	}

	@Override
	public void routeAudioToEarpiece() {
		Log.w(TAG, "Routing audio to earpiece, disabling bluetooth audio route");

		mLc.enableSpeaker(false);

		setAudioState(AudioState.EARPIECE);
	}

	@Override
	public void routeAudioToA2dp() {
		// A2DP and SCO routing behave identically here: the speaker is turned off and the state is
		// recorded as BLUETOOTH.
		mLc.enableSpeaker(false);
		setAudioState(AudioState.BLUETOOTH);
	}

	@Override
	public void routeAudioToSco() {
		mLc.enableSpeaker(false);
		setAudioState(AudioState.BLUETOOTH);
	}
}
