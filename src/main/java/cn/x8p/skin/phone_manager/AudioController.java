/*
 * Controls call audio on Android: ringing goes through AudioUtil, volume keys through AudioFocus,
 * and microphone mute and speakerphone through the AudioManager held by the shared PhoneContext.
 * Each route method also switches echo cancellation on the native call controller. Cancellation is
 * on only for the speaker route and off for the SCO, A2DP and earpiece routes. playDefaultRingtone
 * sounds the device's default notification tone by itself, apart from the ringing path.
 */
package cn.x8p.skin.phone_manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;

import cn.x8p.skin.gap_data.Constant;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_state.AudioFocus;
import cn.x8p.skin.phone_util.AudioUtil;
import cn.x8p.talkie.bluetooth.A2dpScoFlow;

import java.io.IOException;

public class AudioController implements A2dpScoFlow.AudioRoute {
	private Context mContext = null;
	private PhoneContext mPhoneContext;
	private PhoneManager mPhoneManager = null;
	/**
	 * Native controller used here only to switch echo cancellation; each AudioController creates
	 * its own instance.
	 */
	cn.x8p.skin.tidy_helper.CallController ctrl = new cn.x8p.skin.tidy_helper.CallController();

	public AudioController(Context mContext, PhoneManager mPhoneManager, PhoneContext mPhoneContext) {
		this.mContext = mContext;
		this.mPhoneManager = mPhoneManager;
		this.mPhoneContext = mPhoneContext;
	}

	public void startRinging(boolean isOutgoing) {
		AudioUtil.startRinging(mPhoneContext, mContext, mPhoneManager.getPreference(), isOutgoing);
	}

	public void stopRinging() {
		AudioUtil.stopRinging(mPhoneContext);
	}

	/**
	 * Enabled is the inverse of the AudioManager's mute flag, so a muted microphone reports false.
	 */
	public boolean isMicrophoneEnabled() {
		return !mPhoneContext.mAudioManager.isMicrophoneMute();
	}

	public void setMicrophoneEnabled(boolean microphoneEnabled) {
		mPhoneContext.mAudioManager.setMicrophoneMute(!microphoneEnabled);
	}

	public void routeAudioToSpeaker() {
		mPhoneContext.mAudioManager.setSpeakerphoneOn(true);
		// echo cancellation is only needed when playing through the speaker
		ctrl.set_aec_enabled(true);
	}

	public void routeAudioToSco() {
		mPhoneContext.mAudioManager.setSpeakerphoneOn(false);
		ctrl.set_aec_enabled(false);
	}

	public void routeAudioToA2dp() {
		mPhoneContext.mAudioManager.setSpeakerphoneOn(false);
		ctrl.set_aec_enabled(false);
	}

	public void routeAudioToEarpiece() {
		mPhoneContext.mAudioManager.setSpeakerphoneOn(false);
		ctrl.set_aec_enabled(false);
	}

	public boolean onKeyVolumeAdjust(int keyCode, KeyEvent event) {
		return AudioFocus.onKeyVolumeAdjust(mPhoneContext, keyCode);
	}

	public void startEcCalibration() {

	}

	public Constant.AudioState getAudioState() {
		return null;
	}

	public void setAudioState(Constant.AudioState state) {

	}

	/**
	 * Resolves a default tone URI, falling back from alarm to notification to ringtone when the
	 * system has none set for the earlier type.
	 */
	void playDefaultRingtone() {
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (alert == null) {
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		// The tone that is heard comes from the Ringtone built from the default notification URI,
		// and play() starts it without waiting for it to finish.
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(mContext, uri);
		r.play();
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(mContext, alert);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The player is released after the try, so it is freed even when setDataSource threw and
		// the exception was only printed.
		mMediaPlayer.release();
	}
}
