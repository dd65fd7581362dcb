/*
 * Adjusts the Android audio mode, audio focus and volume as calls move through their states. It
 * uses the shared PhoneContext for the audio and telephony managers and for the mAudioFocused
 * flag. Ringing states may switch to ringtone mode and raise the ring volume. The first connected
 * call requests transient focus and enters in-call mode. When the last call is released or fails,
 * focus is given up and the mode returns to normal if the phone has no cellular call. Every
 * callback returns false.
 */
package cn.x8p.talkie.lin.state;

import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.x8p.talkie.compatibility.Compatibility;
import cn.x8p.talkie.lin.helper.LinAudio;
import cn.x8p.talkie.lin.helper.LinCore;
import cn.x8p.talkie.phone.PhoneContext;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

class AudioFocus implements StateChangeListener.StateChainItem {
	private static String TAG = AudioFocus.class.getCanonicalName();
	private PhoneContext mPhoneContext;
	/**
	 * Only its mLc is used, for volume changes, and it is separate from the core passed into
	 * callState.
	 */
	private LinCore.LinCoreInfo mLinCoreInfo;

	AudioFocus(PhoneContext context, LinCore.LinCoreInfo linCoreInfo) {
		mPhoneContext = context;
		mLinCoreInfo = linCoreInfo;
	}

	@Override
	public boolean globalState(LinphoneCore lc, GlobalState state, String message) {
		return false;
	}

	@Override
	public boolean callState(LinphoneCore mLc, LinphoneCall call, State state, String message) {
		if (state == State.IncomingReceived || state == State.CallIncomingEarlyMedia) {
			// Ringtone mode is set only for the first call, and only on devices that need the
			// hack. A second incoming call during a call leaves the mode alone.
			if (mLc.getCallsNb() == 1 && Hacks.needGalaxySAudioHack())
				mPhoneContext.mAudioManager.setMode(AudioManager.MODE_RINGTONE);
			if (Hacks.needSoftvolume()) {
				Log.w(TAG, "Using soft volume audio hack");
				LinAudio.adjustVolume(mLinCoreInfo.mLc, mPhoneContext, AudioManager.STREAM_RING, 1);
			}
		} else if (state == State.Connected) {
			if (mLc.getCallsNb() == 1) { // Connected state is also reached
											// during transfer, we want to
											// inhibit this case
				if (!mPhoneContext.mAudioFocused) {
					// No listener is passed, so later loss of focus is not reported here.
					// mAudioFocused is set only when the request is granted, so a denied request
					// is tried again on the next single-call Connected event.
					int res = mPhoneContext.mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					Log.d(TAG, "Audio focus requested: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
					if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
						mPhoneContext.mAudioFocused = true;
				}
				// In-call mode is set even when focus was denied.
				Compatibility.setAudioManagerInCallMode(mPhoneContext.mAudioManager);
			}

			if (Hacks.needSoftvolume()) {
				Log.w(TAG, "Using soft volume audio hack");
				LinAudio.adjustVolume(mLinCoreInfo.mLc, mPhoneContext, AudioManager.STREAM_VOICE_CALL, 1);
			}
		} else if (state == State.CallReleased || state == State.Error) {
			// Focus and mode are reset only after the last call. For example, ending one of two
			// calls leaves both as they are.
			if (mLc.getCallsNb() == 0) {
				if (mPhoneContext.mAudioFocused) {
					int res = mPhoneContext.mAudioManager.abandonAudioFocus(null);
					Log.d(TAG, "Audio focus released a bit later: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
					mPhoneContext.mAudioFocused = false;
				}
				// The mode is not reset while the telephony manager reports a ringing or active
				// cellular call, so that call keeps its audio mode.
				if (mPhoneContext.mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					Log.d(TAG, "---AudioManager: back to MODE_NORMAL");
					mPhoneContext.mAudioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}
		return false;
	}

	@Override
	public boolean registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState cstate, String smessage) {
		return false;
	}
}
