package cn.x8p.talkie.doub;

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

/**
 * Applies routing, mute and volume-key handling to the current Doubango call and records the
 * chosen state in mPhoneContext.mSetting.
 */
public class AudioControllerImpl implements AudioController  {
    static String TAG = AudioControllerImpl.class.getCanonicalName();

    /**
     * Enables echo cancellation on the current call.<br>
     * The voice call volume is raised to its maximum while doing so and restored afterwards.
     */
    @Override
    public void startEcCalibration() {
        // With no current call the method does nothing and the volume is left untouched.
        NgnAVSession dCall = DoubCall.getCurrentCall();
        if (dCall != null) {
            // volume must be set to MAX
            int streamVolume = mPhoneContext.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int streamMaxVolume = mPhoneContext.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            mPhoneContext.mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, streamMaxVolume,0);

            // A failure to enable AEC is only printed, so the volume restore below still runs.
            try {
                dCall.setAECEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // restore the volume
            mPhoneContext.mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, streamVolume,0);
        }
    }

    /**
     * Whether the microphone is enabled
     *
     * @return true if it's enabled
     */
    @Override
    public boolean isMicrophoneEnabled() {
        return mPhoneContext.mSetting.mMicrophoneEnabled;
    }

    /**
     * Mutes/Unmute the microphone
     *
     * @param enabled  new value (true=unmute, false=mute)
     */
    @Override
    public void setMicrophoneEnabled(boolean enabled) {
        // The setting is stored even without a call, so isMicrophoneEnabled reflects the request
        // either way.
        mPhoneContext.mSetting.mMicrophoneEnabled = enabled;
        NgnAVSession dCall = DoubCall.getCurrentCall();
        if (dCall != null) {
            // The session takes a mute flag, hence the inversion: enabled true means mute false.
            dCall.setMicrophoneMute(!enabled);
        }
    }

    /* **************************************** Audio ************************************************** */
    /**
     * Gets the current audio state
     *
     * @return current audio state
     */
    @Override
    public Constant.AudioState getAudioState() {
        return mPhoneContext.mSetting.mAudioState;
    }

    /**
     * Sets audio state
     *
     * @param audioState audio state
     */
    @Override
    public void setAudioState(Constant.AudioState audioState) {
        this.mPhoneContext.mSetting.mAudioState = audioState;
    }

    /**
     * Routes the audio to the earpiece
     *
     */
    @Override
    public void routeAudioToEarpiece() {
        Log.w(TAG, "Routing audio to earpiece, disabling bluetooth audio route");

        // Only the speakerphone flag is cleared here; the recorded state is updated even when no
        // call exists.
        NgnAVSession dCall = DoubCall.getCurrentCall();
        if (dCall != null) {
            dCall.setSpeakerphoneOn(false);
        }
        setAudioState(Constant.AudioState.EARPIECE);
    }

    /**
     * Routes the audio to the speaker
     *
     */
    @Override
    public void routeAudioToSpeaker() {
        Log.w(TAG, "Routing audio to speaker, disabling bluetooth audio route");

        NgnAVSession dCall = DoubCall.getCurrentCall();
        if (dCall != null) {
            dCall.setSpeakerphoneOn(true);
        }
        setAudioState(Constant.AudioState.SPEAKER);
    }

    /**
     * Routes the audio to A2DP
     *
     */
    @Override
    public void routeAudioToA2dp() {
        // A2DP and SCO both only switch the speakerphone off and record BLUETOOTH; nothing here
        // selects the Bluetooth profile itself.
        NgnAVSession dCall = DoubCall.getCurrentCall();
        if (dCall != null) {
            dCall.setSpeakerphoneOn(false);
        }
        setAudioState(Constant.AudioState.BLUETOOTH);
    }

    /**
     * Routes the audio to SCO
     *
     */
    @Override
    public void routeAudioToSco() {
        NgnAVSession dCall = DoubCall.getCurrentCall();
        if (dCall != null) {
            dCall.setSpeakerphoneOn(false);
        }
        setAudioState(Constant.AudioState.BLUETOOTH);
    }

    private Context mContext = null;
    private PhoneManager mPhoneManager = null;

    /**
     * Creates a new instance of the audio controller
     *
     */
    public AudioControllerImpl(Context ctx, PhoneManager manager, PhoneContext context, DoubCore.DoubCoreInfo info) {
        mContext = ctx;
        mPhoneManager = manager;
        mPhoneContext = context;
        mDoubCoreInfo = info;

        // Every new controller starts in the SPEAKER state, overwriting whatever the shared
        // setting held.
        mPhoneContext.mSetting.mAudioState = Constant.AudioState.SPEAKER;
    }
    private PhoneContext mPhoneContext;
    private DoubCore.DoubCoreInfo mDoubCoreInfo;

    /**
     * Processes key events related to volume.
     * @param keyCode The value in <tt>event.getKeyCode()</tt>
     * @param event   Description of the key event
     *
     * @return  true if the event is consumed otherwise false
     */
    @Override
    public boolean onKeyVolumeAdjust(int keyCode, KeyEvent event) {
        // Keys other than volume up or down, or having no current call, leave the event
        // unconsumed.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            NgnAVSession dCall = DoubCall.getCurrentCall();
            if (dCall != null) {
                // Passes true for volume down and false for volume up; the session decides whether
                // the key was consumed.
                consumed = dCall.onVolumeChanged(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            }
        }
        return consumed;
    }
}
