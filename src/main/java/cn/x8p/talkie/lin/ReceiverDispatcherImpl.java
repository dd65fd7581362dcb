/*
 * Connects Android broadcast receivers, a repeating keep-alive alarm and an orientation listener
 * to a LinphoneCore, and turns the events those parts report into core calls. The constructor
 * stores the core, context, managers and shared PhoneContext and fills in its connectivity
 * manager. init registers the four receivers, arms the alarm and enables the orientation listener;
 * reset re-arms the alarm; destroy undoes all of init. ReceiverInfo holds the registered objects
 * between these calls, so reset and destroy need init to have run first. Most interface methods
 * forward straight to the core; changeOrientation also writes the shared angle.
 */
package cn.x8p.talkie.lin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import cn.x8p.talkie.bluetooth.BluetoothReceiver;
import cn.x8p.talkie.lin.helper.LinCall;
import cn.x8p.talkie.lin.helper.LinGsm;
import cn.x8p.talkie.lin.helper.LinNetwork;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.Receiver;
import cn.x8p.talkie.phone.ReceiverDispatcher;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class ReceiverDispatcherImpl implements ReceiverDispatcher {

	static String TAG = ReceiverDispatcherImpl.class.getCanonicalName();

	private LinphoneCore mLc;
	private Context mContext;
	private PhoneContext mPhoneContext;
	private PhoneManager mPhoneManager = null;
	private Receiver.OrientationChangeListener mOrientationHelper;

	public ReceiverDispatcherImpl(LinphoneCore lc, Context context,
			PhoneContext phoneContext, PhoneManager phoneManager) {
		mContext = context;
		mPhoneManager = phoneManager;

		mPhoneContext = phoneContext;
		mLc = lc;

		// The manager is stored on the shared PhoneContext, so other holders of that context can
		// read it once this constructor has run.
		mPhoneContext.mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	ReceiverInfo mReceiverInfo = new ReceiverInfo();

	/**
	 * Keeps the exact receiver and PendingIntent instances that init created, because
	 * unregisterReceiver and AlarmManager.cancel must be given those same objects.
	 */
	static class ReceiverInfo {
		public BluetoothReceiver mBluetooth;

		public Receiver.NetworkManager mNetwork;
		public Receiver.PhoneStateChangedReceiver mPhoneState;
		public Receiver.KeepAliveReceiver mNatAlive;

		public PendingIntent mkeepAliveRegistration;
	}

	void init() {
		// bluetooth
		mReceiverInfo.mBluetooth = new BluetoothReceiver();
		IntentFilter filterBluetooth = BluetoothReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mBluetooth, filterBluetooth);
		// network
		mReceiverInfo.mNetwork = new Receiver.NetworkManager(mPhoneManager);
		IntentFilter filterNetwork = Receiver.NetworkManager.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNetwork, filterNetwork);
		// phone state changed
		mReceiverInfo.mPhoneState = new Receiver.PhoneStateChangedReceiver(mPhoneManager);
		IntentFilter filterPhoneState = Receiver.PhoneStateChangedReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mPhoneState, filterPhoneState);

		// nat alive
		mReceiverInfo.mNatAlive = new Receiver.KeepAliveReceiver(mPhoneManager);
		IntentFilter filterNatAlive = Receiver.KeepAliveReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNatAlive, filterNatAlive);

		Intent keepAliveIntent = new Intent(mContext, Receiver.KeepAliveHandler.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one matching PendingIntent, so the cancel
		// calls in reset and destroy stop this same alarm.
		mReceiverInfo.mkeepAliveRegistration = PendingIntent.getBroadcast(
				mContext, 0, keepAliveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The interval follows the transport, and AlarmManager takes it in milliseconds; with a
		// UDP interval of 30000 the alarm first fires 30 s from now and then every 30 s, waking
		// the device if needed.
		int keep_alive_interval = 0;

		if (mPhoneContext.mUseUdp) {
			keep_alive_interval = mPhoneContext.mUdpKeepAliveInterval;
		} else {
			keep_alive_interval = mPhoneContext.mTcpKeepAliveInterval;
		}
		mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + keep_alive_interval,
				keep_alive_interval, mReceiverInfo.mkeepAliveRegistration);
		
		// orientation
		mOrientationHelper = new Receiver.OrientationChangeListener(
				mContext, mPhoneManager);
		mOrientationHelper.enable();

	}

	/**
	 * Cancels and re-arms the alarm so that a change to mUseUdp or to either interval takes
	 * effect; this needs the PendingIntent set by init.
	 */
	void reset() {
		// restart the keep alive alarm
		mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);

		int keep_alive_interval = 0;

		if (mPhoneContext.mUseUdp) {
			keep_alive_interval = mPhoneContext.mUdpKeepAliveInterval;
		} else {
			keep_alive_interval = mPhoneContext.mTcpKeepAliveInterval;
		}

		mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + keep_alive_interval,
				keep_alive_interval, mReceiverInfo.mkeepAliveRegistration);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * destroy must run once and only after init.
	 */
	void destroy() {

		// bluetooth
		mContext.unregisterReceiver(mReceiverInfo.mBluetooth);

		// network
		mContext.unregisterReceiver(mReceiverInfo.mNetwork);

		// phone state changed
		mContext.unregisterReceiver(mReceiverInfo.mPhoneState);

		// nat alive
		mContext.unregisterReceiver(mReceiverInfo.mNatAlive);
		
		mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
		mOrientationHelper.disable();
		
	}

	@Override
	public BluetoothReceiver getBluetoothReceiver() {
		return mReceiverInfo.mBluetooth;
	}

	@Override
	public void connectivityChanged(ConnectivityManager cm,
			Boolean lNoConnectivity) {
		// Reachability is worked out again from the given manager and the current preferences by
		// LinNetwork.
		LinNetwork.updateNetworkReachability(mLc,
				mPhoneManager.getPreference(), cm);
	}

	@Override
	public void enableKeepNatAlive(boolean enable) {
		mLc.enableKeepAlive(enable);
	}

	@Override
	public void refreshSipRegistration() {
		mLc.refreshRegisters();
	}

	@Override
	public void setGsmIdle(boolean idle) {
		LinGsm.setGsmIdle(mLc, idle);
	}

	@Override
	public void pauseAllCalls() {
		mLc.pauseAllCalls();
	}
	
	@Override
	public void changeOrientation(int orientation) {
		// Only a real change of angle is handled, so repeated reports of the same angle cause no
		// call update; the new angle is recorded even when there is no call.
		if (mPhoneContext.mAlwaysChangingPhoneAngle != orientation) {
			mPhoneContext.mAlwaysChangingPhoneAngle = orientation;
			Log.d(TAG, "Phone orientation changed to " + orientation);
			// Turns the device angle into the core's rotation: 90 gives 270, 270 gives 90, and 0
			// gives (360 - 0) % 360 = 0.
			int rotation = (360 - orientation) % 360;
			if (mLc != null) {
				LinphoneCall call = LinCall.getCurrentCall(mLc);
				// The rotation is pushed and the call updated only when the camera is on and the
				// call's current parameters have video; audio-only calls are left alone.
				if (call != null && call.cameraEnabled()) {
					if (call.getCurrentParamsCopy().getVideoEnabled()) {
						mLc.setDeviceRotation(rotation);
						Log.d(TAG, "updateCall");
						mLc.updateCall(call, null);
					}
				}
			}
		}
	}	

}
