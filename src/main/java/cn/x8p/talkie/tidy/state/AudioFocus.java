/*
 * Adjusts audio mode, audio focus and volume as call states arrive, keeping the focus flag in the
 * shared PhoneContext so other code sees the same state. Incoming and early-media states may
 * switch to ringtone mode and raise the ring volume. Connected requests transient voice-call focus
 * and sets in-call mode. Released or Error states give focus back and restore normal mode. The
 * static helpers adjust a stream by one step and turn volume-key presses into voice-call volume
 * changes.
 */
package cn.x8p.talkie.tidy.state;

import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.ms.video.capture.hwconf.Hacks;
import cn.x8p.talkie.compatibility.Compatibility;
import cn.x8p.talkie.phone.PhoneContext;

public class AudioFocus implements CallStateChangeListener.StateChainItem {

    private static String TAG = AudioFocus.class.getCanonicalName();

    /**
     * Shared context holding the AudioManager, the TelephonyManager and the mAudioFocused flag
     * that this link reads and writes.
     */
    private PhoneContext mPhoneContext;

    AudioFocus(PhoneContext context) {
        mPhoneContext = context;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {
        if (info.state == sip_call_state.incoming || info.state == sip_call_state.CallIncomingEarlyMedia) {
            // First call: defined the desired audio mode
            if (getCallsNb() == 1 && Hacks.needGalaxySAudioHack()) {
                mPhoneContext.mAudioManager.setMode(AudioManager.MODE_RINGTONE);
            }

            if (Hacks.needSoftvolume()) {
                Log.w(TAG, "Using soft volume audio hack");
                adjustVolume(mPhoneContext, AudioManager.STREAM_RING, 1);
            }
        } else if (info.state == sip_call_state.Connected) {
            if (getCallsNb() == 1) {
                // The flag stops focus being requested twice, and it is set only when the request
                // is granted, so a denied request is tried again on the next Connected event.
                if (!mPhoneContext.mAudioFocused) {
                    int res = mPhoneContext.mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    Log.d(TAG, "Audio focus requested: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
                    if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) mPhoneContext.mAudioFocused = true;
                }

                Compatibility.setAudioManagerInCallMode(mPhoneContext.mAudioManager);
            }

            if (Hacks.needSoftvolume()) {
                Log.w(TAG, "Using soft volume audio hack");
                adjustVolume(mPhoneContext, AudioManager.STREAM_VOICE_CALL, 1);
            }
        } else if (info.state == sip_call_state.CallReleased || info.state == sip_call_state.Error) {

            if (getCallsNb() == 0) {
                if (mPhoneContext.mAudioFocused) {
                    int res = mPhoneContext.mAudioManager.abandonAudioFocus(null);
                    Log.d(TAG, "Audio focus released a bit later: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
                    // The flag is cleared whatever abandonAudioFocus returned, so a later
                    // Connected event always asks for focus afresh.
                    mPhoneContext.mAudioFocused = false;
                }
                // Normal mode is restored only while the telephony service reports idle, so the
                // mode is left alone during a cellular call.
                if (mPhoneContext.mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    Log.d(TAG,"---AudioManager: back to MODE_NORMAL");
                    mPhoneContext.mAudioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        }
        return false;
    }

	/**
	 * Moves the stream one step up or down. A negative direction lowers the volume; 0 or a positive
	 * value raises it. From API 15 the system volume UI is shown.
	 */
	public static void adjustVolume(PhoneContext mPhoneContext, int stream, int direction) {
		// Below API 15 the direction is added to the current volume and capped at the maximum: old
		// 5, max 7, direction 1 gives 6; old 7 stays 7. No UI is shown on this path.
		if (Build.VERSION.SDK_INT < 15) {
			int oldVolume = mPhoneContext.mAudioManager.getStreamVolume(stream);
			int maxVolume = mPhoneContext.mAudioManager.getStreamMaxVolume(stream);

			int nextVolume = oldVolume + direction;
			if (nextVolume > maxVolume) {
				nextVolume = maxVolume;
			}
			mPhoneContext.mAudioManager.setStreamVolume(stream, nextVolume, 0);
		}
		else {
			mPhoneContext.mAudioManager.adjustStreamVolume(stream,
					direction < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		}		
	}
	
	/**
	 * Returns true when a volume key was turned into a voice-call volume step, which needs the
	 * soft-volume hack or API 15 and above; any other key, or an unsupported device, returns false
	 * and does nothing.
	 */
	public static boolean onKeyVolumeAdjust(PhoneContext mPhoneContext, int keyCode) {
		boolean isInCall = false;
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			if (Hacks.needSoftvolume() || Build.VERSION.SDK_INT >= 15) {
				isInCall = true;
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					adjustVolume(mPhoneContext, AudioManager.STREAM_VOICE_CALL, 1);
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					adjustVolume(mPhoneContext, AudioManager.STREAM_VOICE_CALL, -1);
				}
			}
		}
		return isInCall;
	}

	int getCallsNb() {
		return 1;
	}

}
