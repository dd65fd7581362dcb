/*
 * Shared mutable holder of Android system services, locks and call settings. initContext fills the
 * service and lock fields from a Context; the other fields start with the defaults below. Other
 * classes read and write the fields directly, for example the WifiLock item using mWifiLock and
 * enable_call_notification. Nothing here is synchronized.
 */
package cn.x8p.talkie.phone;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import cn.x8p.talkie.data.Constant;

public class PhoneContext {
	public Vibrator mVibrator;
	public BluetoothAdapter mBluetoothAdapter;

	public AudioManager mAudioManager;
	public boolean mAudioFocused;
	public NotificationManager mNotificationManager;
	public TelephonyManager mTelephonyManager;
	public ClipboardManager mClipboardManager;
	public WifiManager mWifiManager;
	/**
	 * Acquired and released by the WifiLock chain item; null until initContext runs.
	 */
	public WifiManager.WifiLock mWifiLock;
	public ConnectivityManager mConnectivityManager;
	public AlarmManager mAlarmManager;
	public PowerManager mPowerManager;
	public PowerManager.WakeLock mIncallWakeLock;

	public PhoneUiCommand ui  = null;
	public PhoneManager mPhoneManager = null;
	public PhoneCallInfo current = null;
	public MediaPlayer mRingerPlayer = null;
	
	public boolean mUseUdp = false;
	public int mTcpKeepAliveInterval = 600000;// 10 minutes
	public int mUdpKeepAliveInterval = 10000;// 10 seconds
	public int mLastNetworkType = -1;
	public int mAlwaysChangingPhoneAngle = -1;
	
	public Resource mResource = new Resource() ;
	public Setting mSetting = new Setting();
	
	/**
	 * All three modes start as manual; sip_call_handle_mode.convert maps integer settings onto
	 * them.
	 */
	public sip_call_handle_mode call = sip_call_handle_mode.manual;
	public sip_call_handle_mode conference_client = sip_call_handle_mode.manual;
	public sip_call_handle_mode conference_visitor = sip_call_handle_mode.manual;
	
	// ----------------------------------------------------------------------------------------
	
	public static void initContext(Context context, PhoneContext pc) {
		pc.mConnectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		pc.mWifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
		// WIFI_MODE_FULL_HIGH_PERF keeps the radio in its high-performance mode while the lock is
		// held; the tag is the package name plus "-wifi-call-lock".
		pc.mWifiLock = pc.mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, context.getPackageName() + "-wifi-call-lock");
		// Without reference counting, a single release frees the lock however many times acquire
		// was called.
		pc.mWifiLock.setReferenceCounted(false);

		pc.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		pc.mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		pc.mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// getDefaultAdapter returns null on devices without Bluetooth, so this field may be null.
		pc.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		pc.mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		pc.mTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		pc.mVibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
		
		pc.mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		// A partial wake lock keeps the CPU running with the screen off; it is created here but
		// not acquired.
		pc.mIncallWakeLock = pc.mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "incall");
		pc.mRingerPlayer = null;
	}
	
	public static class Resource {
		public boolean auto_answer_calls = false;
		public boolean enable_call_notification = false;
	}
	
	public enum sip_call_handle_mode {
		other, manual, auto_accept, auto_reject;

		/**
		 * 1 gives manual, 2 auto_accept and 3 auto_reject; any other value, for example 0 or 4,
		 * gives other.
		 */
		public static sip_call_handle_mode convert(int mode) {
			sip_call_handle_mode s = sip_call_handle_mode.other;
			if (mode == 1) {
				s = sip_call_handle_mode.manual;
			} else  if (mode == 2){
				s = sip_call_handle_mode.auto_accept;
			} else if (mode == 3){
				s = sip_call_handle_mode.auto_reject;
			}
			return s;
		}
	}
	
	/**
	 * Defaults are front camera, microphone on, video on and audio routed to the speaker.
	 */
	public static class Setting {
		public boolean camera_front_facing = true;
		public boolean mMicrophoneEnabled = true;
		public boolean mVideoEnabled = true;
		
		public Constant.AudioState mAudioState = Constant.AudioState.SPEAKER; 
	}
}
