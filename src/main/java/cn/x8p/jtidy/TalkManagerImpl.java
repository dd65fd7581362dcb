/*
 * Singleton that loads the native tidy library and supplies Java implementations of video, audio,
 * sound and call-state listener objects. instance creates the single object and registers it with
 * the base class. Each getter creates its implementation on first use and returns the same object
 * afterwards.
 */
package cn.x8p.jtidy;

import android.content.Context;

import cn.x8p.ms.Version;
import cn.x8p.tidy.AudioCapture;
import cn.x8p.tidy.AudioPlay;
import cn.x8p.tidy.Sound;
import cn.x8p.tidy.TalkManager;
import cn.x8p.tidy.VideoCapture;
import cn.x8p.tidy.VideoDisplay;
import cn.x8p.tidy.sua_call_state_change_listener;

public class TalkManagerImpl extends TalkManager {

    public void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Set by the first instance call and never replaced afterwards.
     */
    static TalkManager mTalkManager = null;

    static {
        // Runs when the class first loads, before any of its native methods can be called.
        System.loadLibrary("tidy");
    }

    Context mContext=null;

    VideoCapture mVideoCapture = null;
    VideoDisplay mVideoDisplay = null;
    AudioCapture mAudioCapture = null;
    AudioPlay mAudioPlay = null;
    Sound mSound = null;
    sua_call_state_change_listener listener = null;

    public static TalkManager instance() {
        if (mTalkManager == null) {
            mTalkManager = new TalkManagerImpl();
            // Also registers the new object as the base class's instance.
            TalkManager.setInstance(mTalkManager);
        }
        return mTalkManager;
    }

    public VideoCapture getVideoCapture() {
        if (mVideoCapture == null) {
            mVideoCapture = new VideoCaptureImpl();
        }
        return mVideoCapture;
    }

    public VideoDisplay getVideoDisplay() {
        if (mVideoDisplay == null) {
            mVideoDisplay = new VideoDisplayImpl();
        }
        return mVideoDisplay;
    }

    public AudioCapture getAudioCapture() {
        if (mAudioCapture == null) {
            mAudioCapture = new AudioCaptureImpl();
        }
        return mAudioCapture;
    }

    public AudioPlay getAudioPlay() {
        if (mAudioPlay == null) {
            mAudioPlay = new AudioPlayImpl();
        }
        return mAudioPlay;
    }

    public Sound getSound() {
        if (mSound == null) {
            mSound = new SoundImpl();
        }
        return mSound;
    }


    public sua_call_state_change_listener get_state_change_listener() {
        if (listener == null) {
            listener = new sua_call_state_change_listener_impl();
        }
        return listener;
    }

    /**
     * Reports the SDK version from Version.sdk.
     */
    public int get_sdk_version() {
        return Version.sdk();
    }

}
