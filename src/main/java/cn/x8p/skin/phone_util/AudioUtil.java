package cn.x8p.skin.phone_util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import cn.x8p.skin.R;
import cn.x8p.skin.gap_data.Constant;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_manager.Preference;

import java.io.IOException;

public class AudioUtil {
	static final String TAG = AudioUtil.class.getCanonicalName();

	public static boolean isSpeakerEnabled(Constant.AudioState mAudioState) {
		return Constant.AudioState.SPEAKER == mAudioState;
	}

	/**
	 * Creates, prepares and starts a looping player only when none exists. A second call while
	 * ringing only logs a warning. Any exception is logged and swallowed, so the caller never
	 * learns that ringing failed; the failed player is released, so the next call tries afresh.
	 */
	public static synchronized void startRinging(PhoneContext mPhoneContext,
			Context mContext, Preference mPreference, boolean isOutgoing) {
		try {
			if (mPhoneContext.mRingerPlayer == null) {
				mPhoneContext.mRingerPlayer = new MediaPlayer();
				mPhoneContext.mRingerPlayer
						.setAudioStreamType(AudioManager.STREAM_RING);
				if (isOutgoing) {
					setupRingbacktone(mPhoneContext, mContext);
				} else {
					setupRingtone(mPhoneContext, mContext);
				}
				// prepare must come after the data source is set and before start. Looping keeps
				// the tone going until stopRinging releases the player.
				mPhoneContext.mRingerPlayer.prepare();
				mPhoneContext.mRingerPlayer.setLooping(true);
				mPhoneContext.mRingerPlayer.start();
			} else {
				Log.w(TAG, "already ringing");
			}
		} catch (Exception e) {
			Log.e(TAG, e + "cannot handle incoming call");
			if (mPhoneContext.mRingerPlayer != null) {
				mPhoneContext.mRingerPlayer.release();
				mPhoneContext.mRingerPlayer = null;
			}
		}
	}

	static private void setupRingbacktone(PhoneContext mPhoneContext,
			Context mContext) throws IOException {
		// This replaces the STREAM_RING type set in startRinging. It has to happen before prepare
		// to take effect.
		mPhoneContext.mRingerPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		mPhoneContext.mRingerPlayer.setDataSource(mContext, Uri
				.parse("android.resource://cn.x8p.skin/" + R.raw.ringbacktone));
	}

	/**
	 * Tries the default ringtone, then alarm, then notification URI, and the first one
	 * setDataSource accepts wins. If none is accepted, no source is set and prepare in
	 * startRinging throws, which is logged there.
	 */
	static private void setupRingtone(PhoneContext mPhoneContext,
			Context mContext) {
		// ask for ringtone
		boolean ring = false;
		// Per API documentation, null is returned if there is no ringtone that
		// corresponds to a predefined type. It is guaranteed that for each
		// predefined type that the device supports there is a corresponding
		// ringtone.
		if (!ring) {
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (null != alert) {
				try {
					mPhoneContext.mRingerPlayer.setDataSource(mContext, alert);
					ring = true;
				} catch (IOException ex) {
					ring = false;
				}
			}
		}

		if (!ring) {
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (null != alert) {
				try {
					mPhoneContext.mRingerPlayer.setDataSource(mContext, alert);
					ring = true;
				} catch (IOException ex) {
					ring = false;
				}
			}
		}

		if (!ring) {
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (null != alert) {
				try {
					mPhoneContext.mRingerPlayer.setDataSource(mContext, alert);
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Clearing the field lets the next startRinging build a fresh player instead of hitting the
	 * "already ringing" branch.
	 */
	public static synchronized void stopRinging(PhoneContext mPhoneContext) {
		if (mPhoneContext.mRingerPlayer != null) {
			mPhoneContext.mRingerPlayer.stop();
			mPhoneContext.mRingerPlayer.release();
			mPhoneContext.mRingerPlayer = null;
		}
	}

	public static void startVibrator(PhoneContext mPhoneContext) {
		if ((mPhoneContext.mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
				|| (mPhoneContext.mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
			if (mPhoneContext.mVibrator != null) {
				// The pattern means no delay, 1000 ms on, 1000 ms off. Repeat index 1 loops from
				// the first "on" step until stopVibrator cancels it.
				mPhoneContext.mVibrator.vibrate(new long[] { 0, 1000, 1000 }, 1);
			}
		}
	}

	public static void stopVibrator(PhoneContext mPhoneContext) {
		if (mPhoneContext.mVibrator != null) {
			mPhoneContext.mVibrator.cancel();
		}
	}
}
