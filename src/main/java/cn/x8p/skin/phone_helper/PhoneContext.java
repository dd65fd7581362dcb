/*
 * Holds the shared state of one phone instance: activity class, app type, UI hooks, PhoneManager,
 * current call, Android services, locks, settings and call-handling mode. Instance initializers
 * set the defaults while each object is built. initContext then fills the service and lock fields
 * from a Context, and those fields stay null until it runs.
 */
package cn.x8p.skin.phone_helper;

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

import cn.x8p.skin.gap_data.Constant;
import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.phone.PhoneManager;

/**
 * 
 * 共同抽取：电话的结构体
 * 
 */
public class PhoneContext {
	public Class<?> activitityClass;
	{
		this.activitityClass = null;
	}

	public AppTypeEnum app_type;
	{
		this.app_type = AppTypeEnum.map;
	}

	public static enum AppTypeEnum {
		map, sports, aged, map_camera, map_console, vehicle,
	}

	public PhoneUiCommand ui;
	{
		this.ui = null;
	}

	public PhoneManager mPhoneManager;
	{
		this.mPhoneManager = null;
	}

	public PhoneCallInfo current;
	{
		this.current = null;
	}

	public MediaPlayer mRingerPlayer;
	{
		mRingerPlayer = null;
	}

	public boolean mUseUdp;
	{
		mUseUdp = false;
	}

	public int mTcpKeepAliveInterval;
	{
		mTcpKeepAliveInterval = 600000; // 10 minutes
	}

	public int mUdpKeepAliveInterval;
	{
		mUdpKeepAliveInterval = 10000; // 10 seconds
	}

	public int mLastNetworkType;
	{
		mLastNetworkType = -1;
	}

	public int mAlwaysChangingPhoneAngle;
	{
		mAlwaysChangingPhoneAngle = -1;
	}

	public NotificationManager mNotificationManager;
	public AlarmManager mAlarmManager;
	public AudioManager mAudioManager;
	public TelephonyManager mTelephonyManager;
	public Vibrator mVibrator;
	public ConnectivityManager mConnectivityManager;
	public BluetoothAdapter mBluetoothAdapter;
	public PowerManager mPowerManager;
	public WifiManager mWifiManager;
	public WifiManager.WifiLock mWifiLock;
	public ClipboardManager mClipboardManager;
	public PowerManager.WakeLock mIncallWakeLock;

	/**
	 * Has no initializer, so it starts false by Java default.
	 */
	public boolean mAudioFocused;

	public Resource mResource;
	{
		mResource = new Resource();
	}

	public Setting mSetting;
	{
		mSetting = new Setting();
	}

	public static class Setting {
		public boolean camera_front_facing;
		{
			this.camera_front_facing = true;
		}
		public boolean mMicrophoneEnabled;
		{
			this.mMicrophoneEnabled = true;
		}
		public boolean mVideoEnabled;
		{
			this.mVideoEnabled = true;
		}
		public Constant.AudioState mAudioState;
		{
			this.mAudioState = Constant.AudioState.SPEAKER;
		}
	}

	public static class Resource {
		public boolean auto_answer_calls;
		{
			this.auto_answer_calls = false;
		}
		public boolean enable_call_notification;
		{
			this.enable_call_notification = false;
		}
	}

	public enum sip_call_handle_mode {
		other, manual, auto_accept, auto_reject;

		/**
		 * Maps 1, 2 and 3 to manual, auto_accept and auto_reject. Any other int, such as -1, 0 or
		 * 4, gives other instead of throwing as values()[mode] would.
		 */
		public static sip_call_handle_mode convert(int mode) {
			sip_call_handle_mode s = sip_call_handle_mode.other;
			if (mode == 1) {
				s = sip_call_handle_mode.manual;
			} else if (mode == 2) {
				s = sip_call_handle_mode.auto_accept;
			} else if (mode == 3) {
				s = sip_call_handle_mode.auto_reject;
			}
			return s;
		}

	}

	public enum ServiceEnum {
		boot, restart, activity, intent, schedule, network
	}


	public JsSip.CallHandleMode handle_mode;
	{
		this.handle_mode = new JsSip.CallHandleMode();
	}


	/**
	 * Overwrites the service fields of pc each time it is called; mClipboardManager and
	 * mAudioFocused are left as they were.
	 */
	public static void initContext(Context context, PhoneContext pc) {
		pc.mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		pc.mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The lock is created here but not acquired. Because reference counting is off, a single
		// release() frees it no matter how many acquire() calls came before.
		pc.mWifiLock = pc.mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
				context.getPackageName() + "-wifi-call-lock");
		pc.mWifiLock.setReferenceCounted(false);

		pc.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		pc.mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Exceptions from the Bluetooth lookup are swallowed, which leaves the field unchanged
		// (null on a fresh context); the vibrator lookup below behaves the same way.
		try {
			pc.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} catch (Exception e) {
		}
		pc.mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

		pc.mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			pc.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
		}

		// Initialize Power Manager and in-call wake lock
		pc.mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// A partial wake lock keeps the CPU running while the screen may turn off; it is only
		// created here, not acquired.
		pc.mIncallWakeLock = pc.mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "incall");

		// Drops any earlier ringer player reference held by pc.
		pc.mRingerPlayer = null;
	}
}
