/*
 * Handles the hardware volume keys during calls. onKeyVolumeAdjust turns volume up or down into a
 * step of +1 or -1 on the voice-call stream and passes it to adjustVolume. Below API 15,
 * adjustVolume converts the stepped stream level into a Linphone playback gain. From API 15 on, it
 * lets the system audio manager step the stream and show its volume panel.
 */
package cn.x8p.talkie.lin.helper;

import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import cn.x8p.talkie.phone.PhoneContext;

import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

public class LinAudio {
    public static void adjustVolume(LinphoneCore mLc, PhoneContext mPhoneContext, int stream, int direction) {
        if (Build.VERSION.SDK_INT < 15) {
            int oldVolume = mPhoneContext.mAudioManager.getStreamVolume(stream);
            int maxVolume = mPhoneContext.mAudioManager.getStreamMaxVolume(stream);

            // The step is clamped to the range from 0 to the stream maximum. For example, a down
            // step at level 0 stays at 0.
            int nextVolume = oldVolume + direction;
            if (nextVolume > maxVolume) {
                nextVolume = maxVolume;
            }
            if (nextVolume < 0) {
                nextVolume = 0;
            }

            // The gain drops 4 per level below the maximum, so the maximum gives 0 and level 3 of
            // 7 gives (3 - 7) * 4 = -16. On this path only the core's gain is set, not the stream
            // level.
            mLc.setPlaybackGain((nextVolume - maxVolume) * 4);
        } else {
            // starting from ICS, volume must be adjusted by hardware keys by
            // default
            mPhoneContext.mAudioManager
                    .adjustStreamVolume(
                            stream,
                            direction < 0 ? AudioManager.ADJUST_LOWER
                                    : AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
        }
    }

    public static boolean onKeyVolumeAdjust(LinphoneCore mLc, PhoneContext mPhoneContext, int keyCode) {
        // Returns true only when a volume key was handled here, so the caller can consume the
        // event. Below API 15, if Hacks.needSoftvolume() is false, it returns false and the key is
        // left to the system.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && (Hacks.needSoftvolume() || Build.VERSION.SDK_INT >= 15)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                adjustVolume(mLc, mPhoneContext, AudioManager.STREAM_VOICE_CALL, 1);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                adjustVolume(mLc, mPhoneContext, AudioManager.STREAM_VOICE_CALL, -1);
            }
            return true;
        }
        return false;
    }
}
