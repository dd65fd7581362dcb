/*
 * Adapts the phone's AudioController calls to Android's AudioManager, held in PhoneContext, and to
 * a native CallController. Microphone state is read and written through the system mute flag, and
 * volume keys go to AudioFocus. Each routing method sets the speakerphone flag, and only the
 * loudspeaker route turns echo cancellation on. playDefaultSounds plays the default notification
 * ringtone and loads the default alarm sound into a MediaPlayer.
 */
package cn.x8p.talkie.tidy;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;

import cn.x8p.jtidy.CallController;
import cn.x8p.talkie.data.Constant;
import cn.x8p.talkie.phone.AudioController;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.tidy.state.AudioFocus;

import java.io.IOException;

public class AudioControllerImpl implements AudioController
{
	
	private Context mContext = null;
	private PhoneManager mPhoneManager = null;
	private PhoneContext mPhoneContext;

	/**
	 * Native controller used here only to toggle echo cancellation. It is a separate instance from
	 * the one CallControllerImpl creates.
	 */
	CallController ctrl = new CallController();
	
	public AudioControllerImpl(Context mContext, PhoneManager mPhoneManager, PhoneContext mPhoneContext)
	{
		this.mContext= mContext;
		this.mPhoneManager = mPhoneManager;
		this.mPhoneContext = mPhoneContext;
	}


	@Override
	public boolean isMicrophoneEnabled() {
		// Enabled means not muted, so the getter and setter are exact inverses: after
		// setMicrophoneEnabled(false), isMicrophoneEnabled returns false.
		return !mPhoneContext.mAudioManager.isMicrophoneMute();
	}

	@Override
	public void setMicrophoneEnabled(boolean microphoneEnabled) {
		mPhoneContext.mAudioManager.setMicrophoneMute(!microphoneEnabled);
	}

	@Override
	public boolean onKeyVolumeAdjust(int keyCode, KeyEvent event) {
		return AudioFocus.onKeyVolumeAdjust(mPhoneContext, keyCode);
	}

	/**
	 * The engine offers no calibration; it turns echo cancellation on.
	 */
	@Override
	public void startEcCalibration() {
		ctrl.set_aec_enabled(true);
	}

	@Override
	public Constant.AudioState getAudioState() {
		return null;
	}

	@Override
	public void setAudioState(Constant.AudioState state) {

	}

	@Override
	public void routeAudioToSpeaker()
	{
		// Loudspeaker playback is the only route that enables echo cancellation; the earpiece, SCO
		// and A2DP routes all disable it.
		mPhoneContext.mAudioManager.setSpeakerphoneOn(true);
		ctrl.set_aec_enabled(true);
	}

	@Override
	public void routeAudioToSco()
	{
			// The SCO, A2DP and earpiece routes run identical steps: only the speakerphone flag
			// and echo cancellation change, with no Bluetooth call made.
			mPhoneContext.mAudioManager.setSpeakerphoneOn(false);
			ctrl.set_aec_enabled(false);
	}

	@Override
	public void routeAudioToA2dp()
	{
		mPhoneContext.mAudioManager.setSpeakerphoneOn(false);
			ctrl.set_aec_enabled(false);
	}

	@Override
	public void routeAudioToEarpiece()
	{
		mPhoneContext.mAudioManager.setSpeakerphoneOn(false);
			ctrl.set_aec_enabled(false);
	}

    void playDefaultSounds()
    {
        Uri myUri = null;


        // Picks a sound in order of preference: alarm, then notification, then ringtone. Each
        // later default is tried only when the earlier URI is null.
        myUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (myUri == null && (myUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) == null)
        {
        	myUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }


        // Plays the default notification sound as a one-shot Ringtone, independent of the URI
        // picked above.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(mContext, uri);
        r.play();

        // The MediaPlayer below loads the default alarm URI set here.
        myUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        MediaPlayer mp = new MediaPlayer();
        // Each failure from setDataSource is printed and swallowed, so the method returns normally
        // whether or not the source loads.
        try 
        {
            mp.setDataSource(mContext, myUri);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


}
