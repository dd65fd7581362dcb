/*
 * Static helpers that drive the ringer and vibrator stored on a shared PhoneContext. startRinging
 * creates one looping MediaPlayer in mRingerPlayer. It plays a bundled ringback tone for outgoing
 * calls or a system sound for incoming ones. stopRinging stops, releases and clears that player.
 * Both are synchronized on the class, so a ring cannot start while another is being torn down. The
 * vibrator helpers act only when the context has a Vibrator.
 */
package cn.x8p.talkie.phone.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import cn.x8p.skin.R;
import cn.x8p.talkie.data.Constant;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.Preference;

import java.io.IOException;

public class AudioUtil {
	static final String TAG = AudioUtil.class.getCanonicalName();
	
	public static boolean isSpeakerEnabled(Constant.AudioState audioState) {
		return Constant.AudioState.SPEAKER == audioState;
	}
	
	public synchronized static void startRinging(PhoneContext mPhoneContext,Context mContext,Preference mPreference,boolean isOutgoing){
		try {
			// A non-null player means ringing is already active, so a second call only logs a
			// warning. If setup fails after the player is created, the exception is logged and
			// mRingerPlayer keeps the unstarted player. Later startRinging calls then skip setup
			// until stopRinging clears it.
			if(mPhoneContext.mRingerPlayer == null) {
				
				mPhoneContext.mRingerPlayer = new MediaPlayer();
	            mPhoneContext.mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				
	            if(isOutgoing) {
	            	setupRingbacktone(mPhoneContext,mContext);
	            } else {
	            	setupRingtone(mPhoneContext,mContext);
	            }
	            
	            mPhoneContext.mRingerPlayer.prepare();
				mPhoneContext.mRingerPlayer.setLooping(true);
				mPhoneContext.mRingerPlayer.start();
	        }
			else Log.w(TAG, "already ringing");
		} catch (Exception e) {
			Log.e(TAG, e + "cannot handle incoming call");
		}
	}
	
	private static void setupRingbacktone(PhoneContext mPhoneContext,Context mContext) throws IOException{
        // Replaces the STREAM_RING type set by the caller, so the ringback plays on the voice-call
        // stream. The URI names the raw resource by package and generated id.
        mPhoneContext.mRingerPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mPhoneContext.mRingerPlayer.setDataSource(mContext, Uri.parse("android.resource://cn.x8p.skin/" + R.raw.ringbackmp3));
	}
	
	private static void setupRingtone(PhoneContext mPhoneContext,Context mContext){
		// Tries the default ringtone, then the default alarm, then the default notification URI,
		// stopping at the first that sets a data source. A null URI or an IOException moves on to
		// the next. If all three fail, the player has no source, and prepare() in startRinging
		// throws; the exception is caught and logged there.
		boolean bMediaPlayerIsReady = false;
    	
		// method #1
        if(!bMediaPlayerIsReady){
        	Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        	if (alert != null) {
		        try {
		        	mPhoneContext.mRingerPlayer.setDataSource(mContext, alert);
		        	bMediaPlayerIsReady = true;
		        } catch (IOException e) {
		        }
	        }
        }
        // method #2
        if(!bMediaPlayerIsReady){
        	Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        	if (alert != null) {
        		try {
		        	mPhoneContext.mRingerPlayer.setDataSource(mContext, alert);
		        	bMediaPlayerIsReady = true;
		        } catch (IOException e) {
		        }
	        }
        }
        // method #3
        if(!bMediaPlayerIsReady){
        	Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        	if (alert != null) {
        		try {
		        	mPhoneContext.mRingerPlayer.setDataSource(mContext, alert);
		        } catch (IOException e) {
		        }
	        }
        }

	}
	
	public synchronized static void stopRinging(PhoneContext mPhoneContext){
		// The null check makes repeated calls do nothing. Clearing the field lets the next
		// startRinging build a fresh player.
		if(mPhoneContext.mRingerPlayer != null) {
			// stop the ringer
			mPhoneContext.mRingerPlayer.stop();
			mPhoneContext.mRingerPlayer.release();
			mPhoneContext.mRingerPlayer = null;
		}
	}
	
	public static void startVibrator(PhoneContext mPhoneContext){
		if((mPhoneContext.mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ||
				mPhoneContext.mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && mPhoneContext.mVibrator!=null){
	    	// Pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms. Repeat index 1 loops from the
	    	// vibrate step until cancel(). Silent ringer mode skips vibration entirely.
	    	mPhoneContext.mVibrator.vibrate(new long[]{
	    			0, 
	    			1000, 
	    			1000
	    	}, 1);
	    }
	}
	
	public static void stopVibrator(PhoneContext mPhoneContext){
		if(mPhoneContext.mVibrator != null) {
    		mPhoneContext.mVibrator.cancel();
    	}
	}
}
