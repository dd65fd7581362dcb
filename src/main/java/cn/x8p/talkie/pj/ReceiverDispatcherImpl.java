/*
 * Registers the Android broadcast receivers the phone layer needs (Bluetooth, network change,
 * phone state and NAT keep-alive) and schedules a repeating wake-up alarm that sends the
 * keep-alive broadcast. init creates the receivers and the PendingIntent that reset and destroy
 * later reuse, so it has to run first. destroy unregisters all four receivers, cancels the alarm
 * and disables the orientation listener. Call actions such as hold and rotation go to the current
 * NGN AV session from DoubCall, and SIP re-registration goes through the shared DoubCoreInfo.
 */
package cn.x8p.talkie.pj;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import cn.x8p.talkie.bluetooth.BluetoothReceiver;
import cn.x8p.talkie.doub.helper.DoubCall;
import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.Receiver;
import cn.x8p.talkie.phone.ReceiverDispatcher;

import org.doubango.ngn.sip.NgnAVSession;

public class ReceiverDispatcherImpl implements ReceiverDispatcher {

	private Context mContext;

	static String TAG = ReceiverDispatcherImpl.class.getCanonicalName();

	ReceiverInfo mReceiverInfo = new ReceiverInfo();

	private PhoneContext mPhoneContext;

	private PhoneManager mPhoneManager = null;

	private DoubCore.DoubCoreInfo mDoubCoreInfo;

	private Receiver.OrientationChangeListener mOrientationHelper;

	public ReceiverDispatcherImpl(DoubCore.DoubCoreInfo doubCoreInfo,
			final Context context, PhoneContext phoneContext,
			PhoneManager phoneManager) {
		this.mContext = context;
		this.mPhoneManager = phoneManager;
		this.mPhoneContext = phoneContext;
		this.mDoubCoreInfo = doubCoreInfo;
		// Construction also stores the connectivity manager in the shared PhoneContext, so other
		// holders of that context can use it.
		this.mPhoneContext.mConnectivityManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	void init() {
		//监听 蓝牙
		mReceiverInfo.mBluetooth = new BluetoothReceiver();
		final IntentFilter filterBluetooth = BluetoothReceiver
				.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mBluetooth, filterBluetooth);

		 //监听 网络  是否切换
		mReceiverInfo.mNetwork = new Receiver.NetworkManager(this.mPhoneManager);
		 final IntentFilter filterNetwork = Receiver.NetworkManager
		 .buildIntentFilter();
		 mContext.registerReceiver(mReceiverInfo.mNetwork, filterNetwork);

		// 监听 电话 状态
		mReceiverInfo.mPhoneState = new Receiver.PhoneStateChangedReceiver(
				this.mPhoneManager);
		final IntentFilter filterPhoneState = Receiver.PhoneStateChangedReceiver
				.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mPhoneState, filterPhoneState);

		// 监听 nat alive
		mReceiverInfo.mNatAlive = new Receiver.KeepAliveReceiver(
				this.mPhoneManager);
		final IntentFilter filterNatAlive = Receiver.KeepAliveReceiver
				.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNatAlive, filterNatAlive);

		final Intent intent = new Intent(this.mContext,
				Receiver.KeepAliveHandler.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives back a matching PendingIntent on later
		// calls, so the cancel calls in reset and destroy match the alarm set here.
		mReceiverInfo.mkeepAliveRegistration = PendingIntent.getBroadcast(
				mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The interval follows mUseUdp as it is at this moment; a later transport change takes
		// effect only through reset.
		int baseIntervalInMillis;
		if (mPhoneContext.mUseUdp) {
			baseIntervalInMillis = mPhoneContext.mUdpKeepAliveInterval;
		} else {
			baseIntervalInMillis = mPhoneContext.mTcpKeepAliveInterval;
		}
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
		// The first firing comes one interval from now and then repeats every interval; with a
		// 30000 ms interval at elapsed time 100000, it fires at 130000, then 160000, and so on.
		mPhoneContext.mAlarmManager
				.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + baseIntervalInMillis,
						baseIntervalInMillis,
						mReceiverInfo.mkeepAliveRegistration);
		
		mOrientationHelper=new Receiver.OrientationChangeListener(
				mContext, this.mPhoneManager);
		// Enabled here and disabled in destroy, alongside the broadcast receivers.
		mOrientationHelper.enable();

	}

	void reset() {

		// The old schedule, which may use the other transport's interval, is cleared before the
		// alarm is set again with the current one.
		mPhoneContext.mAlarmManager
				.cancel(mReceiverInfo.mkeepAliveRegistration);

		int baseIntervalInMillis;
		if (mPhoneContext.mUseUdp) {
			baseIntervalInMillis = mPhoneContext.mUdpKeepAliveInterval;
		} else {
			baseIntervalInMillis = mPhoneContext.mTcpKeepAliveInterval;
		}
		mPhoneContext.mAlarmManager
				.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + baseIntervalInMillis,
						baseIntervalInMillis,
						mReceiverInfo.mkeepAliveRegistration);

	}

	void destroy() {
		// Android throws IllegalArgumentException when unregistering a receiver that was never
		// registered, so destroy is valid only after init.
		mContext.unregisterReceiver(mReceiverInfo.mBluetooth);
		mContext.unregisterReceiver(mReceiverInfo.mNetwork);
		mContext.unregisterReceiver(mReceiverInfo.mPhoneState);
		mContext.unregisterReceiver(mReceiverInfo.mNatAlive);
		mPhoneContext.mAlarmManager
				.cancel(mReceiverInfo.mkeepAliveRegistration);
		mOrientationHelper.disable();

	}

	@Override
	public BluetoothReceiver getBluetoothReceiver() {
		return mReceiverInfo.mBluetooth;
	}

	@Override
	public void connectivityChanged(ConnectivityManager cm,Boolean lNoConnectivity) {
	}

	@Override
	public void enableKeepNatAlive(boolean enable) {
		
	}

	@Override
	public void refreshSipRegistration() {
		// Starts a fresh SIP registration through the shared SIP service, using this dispatcher's
		// context.
		this.mDoubCoreInfo.mSipService.register(mContext);
	}

	@Override
	public void setGsmIdle(boolean bGsmConnectivity) {
	}

	@Override
	public void pauseAllCalls() {
		// Only the current call is put on hold; with no current call nothing happens.
		NgnAVSession mCurrentCall = DoubCall.getCurrentCall();
		if (mCurrentCall != null) {
			mCurrentCall.holdCall();
		}
	}

	@Override
	public void changeOrientation(int degrees) {
		// Reports that repeat the stored angle are ignored, and a new angle is recorded even when
		// no call is active.
		if (mPhoneContext.mAlwaysChangingPhoneAngle != degrees) {
			mPhoneContext.mAlwaysChangingPhoneAngle = degrees;
			Log.d(TAG, "Phone orientation changed to " + degrees);
			final NgnAVSession mCurrentCall = DoubCall.getCurrentCall();
			if (mCurrentCall != null) {
				
				// The rotation returned for the current session is applied straight back to that
				// same session.
				int rotation=mCurrentCall.compensCamRotation(true);
					
				mCurrentCall.setRotation(rotation);
			}
		}
		

	}

	/**
	 * Keeps every receiver and the alarm PendingIntent made in init, so reset and destroy act on
	 * the same objects.
	 */
	static class ReceiverInfo {
		public BluetoothReceiver mBluetooth;
		public Receiver.KeepAliveReceiver mNatAlive;
		public Receiver.NetworkManager mNetwork;
		public Receiver.PhoneStateChangedReceiver mPhoneState;
		public PendingIntent mkeepAliveRegistration;
	}
}
