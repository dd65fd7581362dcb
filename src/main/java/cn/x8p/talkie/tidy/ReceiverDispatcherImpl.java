/*
 * Turns system broadcasts and orientation input into actions on the phone manager's controllers.
 * init registers Bluetooth, network, phone-state and keep-alive receivers, starts an orientation
 * listener and arms a repeating keep-alive alarm; the handles go into ReceiverInfo so destroy can
 * unregister the same instances and cancel the same PendingIntent. reset, enableKeepNatAlive and
 * destroy all use that PendingIntent, so init must run first. The event handlers here re-register,
 * pause calls or swap call handle modes through the controllers.
 */
package cn.x8p.talkie.tidy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import cn.x8p.gap.talkie.TalkieClient;
import cn.x8p.talkie.bluetooth.BluetoothReceiver;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.Receiver;
import cn.x8p.talkie.phone.ReceiverDispatcher;

public class ReceiverDispatcherImpl implements ReceiverDispatcher {
	static String TAG = ReceiverDispatcherImpl.class.getCanonicalName();
	private Context mContext;
	private PhoneManager mPhoneManager = null;
	private PhoneContext mPhoneContext;
	ReceiverInfo mReceiverInfo = new ReceiverInfo();
	/**
	 * Handle modes saved when a GSM call starts; null means nothing is saved, which is how
	 * setGsmIdle tells whether a GSM call is being tracked.
	 */
	private PhoneContext.sip_call_handle_mode[] mModesBeforeGsm = null;
	
	public ReceiverDispatcherImpl(Context context,PhoneManager phoneManager,PhoneContext phoneContext){
		mContext = context;
		mPhoneManager = phoneManager;
		mPhoneContext = phoneContext;
	}
	
	void init(){
		mReceiverInfo.mBluetooth = new BluetoothReceiver();
		IntentFilter filterBluetooth = BluetoothReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mBluetooth, filterBluetooth);
		
		mReceiverInfo.mNetwork = new Receiver.NetworkManager(mPhoneManager);
		IntentFilter filterNetwork = Receiver.NetworkManager.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNetwork, filterNetwork);

		mReceiverInfo.mPhoneState = new Receiver.PhoneStateChangedReceiver(mPhoneManager);
		IntentFilter filterPhoneState = Receiver.PhoneStateChangedReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mPhoneState, filterPhoneState);
		mReceiverInfo.mNatAlive = new Receiver.KeepAliveReceiver(mPhoneManager);
		IntentFilter filterNatAlive = Receiver.KeepAliveReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNatAlive, filterNatAlive);
		Intent keepAliveIntent = new Intent(mContext,Receiver.KeepAliveHandler.class);
		// Request code 0 with FLAG_UPDATE_CURRENT targets KeepAliveHandler; reset and destroy
		// cancel through this very object, so it must not be replaced without cancelling the old
		// one.
		mReceiverInfo.mkeepAliveRegistration = PendingIntent.getBroadcast(mContext, 0,keepAliveIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		int alarmDelay;
		
		// Intervals are in milliseconds; the alarm first fires one interval from now, then repeats
		// and wakes the device, so with 30000 the first keep-alive goes out 30 s after init.
		if (mPhoneContext.mUseUdp) {
			alarmDelay = mPhoneContext.mUdpKeepAliveInterval;
		} else {
			alarmDelay = mPhoneContext.mTcpKeepAliveInterval;
		}
	
		mPhoneContext.mAlarmManager.setRepeating(
			AlarmManager.ELAPSED_REALTIME_WAKEUP,
			SystemClock.elapsedRealtime() + alarmDelay,
			alarmDelay,
			mReceiverInfo.mkeepAliveRegistration);
		
		mReceiverInfo.mOrientationHelper = new Receiver.OrientationChangeListener(mContext,mPhoneManager);
		mReceiverInfo.mOrientationHelper.enable();
	}
	
	void reset() {
		// Cancels, then re-arms with the interval for the current transport, so calling it after
		// mUseUdp changes, as configure does, switches the period; this choice must stay in step
		// with the one in init.
		mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
		int alarmDelay;
		if (mPhoneContext.mUseUdp) {
			alarmDelay = mPhoneContext.mUdpKeepAliveInterval;
		} else {
			alarmDelay = mPhoneContext.mTcpKeepAliveInterval;
		}
		mPhoneContext.mAlarmManager.setRepeating(
			AlarmManager.ELAPSED_REALTIME_WAKEUP,
			SystemClock.elapsedRealtime() + alarmDelay,
			alarmDelay,
			mReceiverInfo.mkeepAliveRegistration);
	}
	
	void destroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so
		// destroy must run once and only after init.
		mContext.unregisterReceiver(mReceiverInfo.mBluetooth);
		mContext.unregisterReceiver(mReceiverInfo.mNetwork);
		mContext.unregisterReceiver(mReceiverInfo.mPhoneState);
		mContext.unregisterReceiver(mReceiverInfo.mNatAlive);
		mReceiverInfo.mOrientationHelper.disable();
		mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
	}
	
	@Override
	public BluetoothReceiver getBluetoothReceiver() {
		return mReceiverInfo.mBluetooth;
	}

	/**
	 * Registers again once a network is connected; the engine has no call for a lost one.
	 */
	@Override
	public void connectivityChanged(ConnectivityManager connectivityManager,
			Boolean noConnectivity) {
		// noConnectivity is unboxed, so null throws; a true value or no connected active network
		// skips re-registering.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (!noConnectivity && info != null && info.isConnected()) {
			refreshSipRegistration();
		}
	}

	/**
	 * Arms the keep-alive alarm, or cancels it.
	 */
	@Override
	public void enableKeepNatAlive(boolean enabled) {
		if (enabled) {
			// Enabling goes through reset, so an alarm already armed is cancelled and rescheduled
			// rather than doubled.
			reset();
		} else {
			mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
		}
	}

	/**
	 * Registers again with the saved account.
	 */
	@Override
	public void refreshSipRegistration() {
		TalkieClient.doRegister(mContext);
	}

	/**
	 * While a GSM call is on, incoming SIP calls are rejected; going idle restores the handle
	 * modes that were set before.
	 */
	@Override
	public void setGsmIdle(boolean gsmIdle) {
		PhoneContext c = mPhoneContext;
		// Example: with modes A, B, C a busy GSM line saves {A, B, C} and sets all three to
		// auto_reject; further busy reports keep the first saved set, and the first idle report
		// restores A, B, C and clears the save, so later idle reports do nothing.
		if (!gsmIdle && mModesBeforeGsm == null) {
			mModesBeforeGsm = new PhoneContext.sip_call_handle_mode[] { c.call, c.conference_client, c.conference_visitor };
			PhoneContext.sip_call_handle_mode reject = PhoneContext.sip_call_handle_mode.auto_reject;
			mPhoneManager.getCallController().setCallHandleMode(reject, reject, reject);
		} else if (gsmIdle && mModesBeforeGsm != null) {
			mPhoneManager.getCallController().setCallHandleMode(mModesBeforeGsm[0], mModesBeforeGsm[1], mModesBeforeGsm[2]);
			mModesBeforeGsm = null;
		}
	}

	/**
	 * Pauses every running call.
	 */
	@Override
	public void pauseAllCalls() {
		CallController calls = mPhoneManager.getCallController();
		for (PhoneCallInfo call : calls.getCalls()) {
			// Only Running calls are paused; calls in any other state are left as they are.
			if (call.getCallState() == PhoneCallInfo.CallState.Running) {
				calls.pause(call);
			}
		}
	}

	@Override
	public void changeOrientation(int orientation) {
		// Only a changed angle is stored and logged, so repeated reports of the same orientation
		// are ignored.
		if( mPhoneContext.mAlwaysChangingPhoneAngle != orientation ){
			mPhoneContext.mAlwaysChangingPhoneAngle = orientation;
			Log.d(TAG, "Phone orientation changed to " + orientation);
	        int rotationFrom0 = 360 - orientation; // phone angle to 0
	        rotationFrom0 = rotationFrom0 % 360;
		}
	}
	
	static class ReceiverInfo{
		public BluetoothReceiver mBluetooth;
		public Receiver.NetworkManager mNetwork;
		public Receiver.PhoneStateChangedReceiver mPhoneState;
		public Receiver.KeepAliveReceiver mNatAlive;
		public PendingIntent mkeepAliveRegistration;
		public Receiver.OrientationChangeListener mOrientationHelper;
	}
		
}
