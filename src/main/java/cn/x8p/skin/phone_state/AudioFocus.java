/*
 * Adjusts Android audio behaviour as a call-state chain item. It works through the shared
 * PhoneContext, using its AudioManager, its TelephonyManager and the mAudioFocused flag. For
 * incoming calls, onStateChanged may switch to ringtone mode and raise the ring volume; its other
 * branches request or abandon transient voice-call audio focus and restore normal mode. The static
 * helpers adjustVolume and onKeyVolumeAdjust step a stream's volume by one notch and send the
 * hardware volume keys to the voice-call stream.
 */
package cn.x8p.skin.phone_state;

import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.x8p.talkie.compatibility.Compatibility;
import cn.x8p.skin.phone.CallStateChangeListener;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;
import cn.x8p.ms.video.capture.hwconf.Hacks;

/**
 * Audio
 */
public class AudioFocus implements CallStateChangeListener.StateChainItem
{
	private static String TAG = AudioFocus.class.getCanonicalName();
	/**
	 * Shared phone state. Its mAudioFocused flag is read and written here, so audio focus is
	 * requested and abandoned once per transition instead of on every event.
	 */
	private PhoneContext mPhoneContext;

	public AudioFocus(PhoneContext phoneContext)
	{
		mPhoneContext = phoneContext;
	}

	@Override public boolean onStateChanged(sip_call_info info)
	{
		if (info.getCall_state() == sip_call_state.incoming ||
			info.getCall_state() == sip_call_state.not_used) {
			// Ringtone mode is set only for the first call, and only on devices that the Hacks
			// check flags.
			if (getCallsNb() == 1 && Hacks.needGalaxySAudioHack()) {
				mPhoneContext.mAudioManager.setMode(AudioManager.MODE_RINGTONE);
			}
			// Raises the ring stream by one notch on devices that need software volume handling.
			if (Hacks.needSoftvolume()) {
				Log.w(TAG, "Using soft volume audio hack");
				adjustVolume(mPhoneContext, AudioManager.STREAM_RING, +1);
			}

		} else if (info.getCall_state() == sip_call_state.not_used) {
			if (getCallsNb() == 1) {
				// mAudioFocused blocks a second focus request while focus is held. It is set only
				// when the request is granted, so a denied request is tried again on the next
				// qualifying event.
				if (!mPhoneContext.mAudioFocused) {
					int res = mPhoneContext.mAudioManager.requestAudioFocus(null,
							AudioManager.STREAM_VOICE_CALL,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					Log.d(TAG, "Audio focus requested: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" :
							   "Denied"));
					if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
						mPhoneContext.mAudioFocused = true;
				}
				Compatibility.setAudioManagerInCallMode(mPhoneContext.mAudioManager);
			}
			if (Hacks.needSoftvolume()) {
				Log.w(TAG, "Using soft volume audio hack");
				adjustVolume(mPhoneContext, AudioManager.STREAM_VOICE_CALL, +1);
			}

		} else if (info.getCall_state() == sip_call_state.not_used ||
				   info.getCall_state() == sip_call_state.not_used) {
			if (getCallsNb() == 0) {
				// Focus is abandoned only when no calls remain and this code holds it. The flag is
				// cleared whatever result is logged.
				if (mPhoneContext.mAudioFocused) {
					int res = mPhoneContext.mAudioManager.abandonAudioFocus(null);
					Log.d(TAG, "Audio focus released a bit later: "
						  + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
					mPhoneContext.mAudioFocused = false;
				}

				// Normal mode is restored only when the telephony service reports no cellular
				// call, so a cellular call in progress keeps its audio mode.
				if (mPhoneContext.mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					Log.d(TAG, "---AudioManager: back to MODE_NORMAL");
					mPhoneContext.mAudioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}

		return false;
	}

	// always reports a single call
	int getCallsNb() { return 1; };


	/**
	 * @param stream AudioManager.STREAM_*
	 * @param direction adjust volume, can be one of ±1
	 */
	public static void adjustVolume(PhoneContext mPhoneContext, int stream, int direction)
	{
		// Before API 15 the new volume is computed here: volume 6 of a maximum of 7 with direction
		// +1 gives 7, and volume 7 with +1 is clamped to 7.
		if (Build.VERSION.SDK_INT < 15) {
			int oldVolume = mPhoneContext.mAudioManager.getStreamVolume(stream);
			int maxVolume = mPhoneContext.mAudioManager.getStreamMaxVolume(stream);

			int nextVolume = oldVolume + direction;
			if (nextVolume > maxVolume) {
				nextVolume = maxVolume;
			}
			mPhoneContext.mAudioManager.setStreamVolume(stream, nextVolume, AudioManager.FLAG_SHOW_UI);

		} else {
			// From API 15 on, the platform steps the volume itself. Only the sign of direction
			// matters, so +3 acts like +1.
			mPhoneContext.mAudioManager.adjustStreamVolume(stream,
					direction < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	public static boolean onKeyVolumeAdjust(PhoneContext mPhoneContext, int keyCode)
	{
		boolean isVolumeAdjustment = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;

		// Only the volume up and down keys are handled, and only when soft volume is needed or the
		// platform is API 15 or newer. Both keys act on the voice-call stream.
		if (isVolumeAdjustment && (Hacks.needSoftvolume() || Build.VERSION.SDK_INT >= 15)) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				adjustVolume(mPhoneContext, AudioManager.STREAM_VOICE_CALL, +1);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				adjustVolume(mPhoneContext, AudioManager.STREAM_VOICE_CALL, -1);
			}
			// Returning true tells the caller the key was handled here. Any other key, or an older
			// device without the hack, returns false.
			return true;
		}
		return false;
	}
}
