/*
 * Connects Android broadcasts, a keepalive alarm and device orientation to the phone layer, using
 * a Doubango SIP core. init registers four broadcast receivers, schedules a repeating wakeup alarm
 * that sends a keepalive broadcast, and enables an orientation listener. reset re-arms that alarm
 * and destroy undoes all of init's work, so init must run first and destroy must pair with exactly
 * one init. Call-related callbacks act only on the call returned by DoubCall.getCurrentCall. Three
 * interface callbacks have empty bodies.
 */
package cn.x8p.talkie.doub;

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
	private PhoneManager mPhoneManager = null;

	private PhoneContext mPhoneContext;
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	static String TAG = ReceiverDispatcherImpl.class.getCanonicalName();

	/**
	 * Keeps the exact receiver instances and the alarm PendingIntent created by init, because
	 * unregisterReceiver and AlarmManager.cancel must be given those same objects.
	 */
	ReceiverInfo mReceiverInfo = new ReceiverInfo();
	private Receiver.OrientationChangeListener mOrientationHelper;

	public ReceiverDispatcherImpl(DoubCore.DoubCoreInfo doubCoreInfo, Context context,
			PhoneContext phoneContext, PhoneManager phoneManager) {
		super();
		this.mContext = context;
		this.mPhoneManager = phoneManager;
		this.mPhoneContext = phoneContext;
		this.mDoubCoreInfo = doubCoreInfo;
		// Stores the system ConnectivityManager in the shared PhoneContext, so other code reading
		// it there finds it as soon as this object is constructed.
		mPhoneContext.mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	void init() {
		mReceiverInfo.mBluetooth = new BluetoothReceiver();
		IntentFilter filterBluetooth = BluetoothReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mBluetooth, filterBluetooth);

		mReceiverInfo.mNetwork = new Receiver.NetworkManager(mPhoneManager);
		IntentFilter filterNetwork = Receiver.NetworkManager.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNetwork, filterNetwork);

		mReceiverInfo.mPhoneState = new Receiver.PhoneStateChangedReceiver(mPhoneManager);
		IntentFilter filterPhoneState = Receiver.PhoneStateChangedReceiver
				.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mPhoneState, filterPhoneState);

		mReceiverInfo.mNatAlive = new Receiver.KeepAliveReceiver(mPhoneManager);
		IntentFilter filterNatAlive = Receiver.KeepAliveReceiver.buildIntentFilter();
		mContext.registerReceiver(mReceiverInfo.mNatAlive, filterNatAlive);

		// An explicit intent for KeepAliveHandler with request code 0 and FLAG_UPDATE_CURRENT, so
		// a repeated getBroadcast returns a matching PendingIntent that cancel can remove.
		Intent intent = new Intent(mContext, Receiver.KeepAliveHandler.class);
		mReceiverInfo.mkeepAliveRegistration = PendingIntent.getBroadcast(
				mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The interval follows the transport: the UDP value when mUseUdp is set, otherwise the TCP
		// value, used by AlarmManager as milliseconds; with 30000 the first broadcast comes 30 s
		// from now, then every 30 s.
		int baseIntervalInMillis = mPhoneContext.mUseUdp ? mPhoneContext.mUdpKeepAliveInterval
				: mPhoneContext.mTcpKeepAliveInterval;
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device,
		// so the keepalive still fires while the screen is off.
		mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + baseIntervalInMillis,
				baseIntervalInMillis, mReceiverInfo.mkeepAliveRegistration);
		mOrientationHelper = new Receiver.OrientationChangeListener(
				mContext, mPhoneManager);
		mOrientationHelper.enable();

	}

	/**
	 * Cancels and re-schedules the alarm so a changed transport or interval takes effect. Relies
	 * on the PendingIntent created by init.
	 */
	void reset() {
		mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);

		int baseIntervalInMillis = mPhoneContext.mUseUdp ? mPhoneContext.mUdpKeepAliveInterval
				: mPhoneContext.mTcpKeepAliveInterval;
		mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + baseIntervalInMillis,
				baseIntervalInMillis, mReceiverInfo.mkeepAliveRegistration);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * this must run once, after init.
	 */
	void destroy() {
		mContext.unregisterReceiver(mReceiverInfo.mBluetooth);
		mContext.unregisterReceiver(mReceiverInfo.mNetwork);
		mContext.unregisterReceiver(mReceiverInfo.mPhoneState);
		mContext.unregisterReceiver(mReceiverInfo.mNatAlive);
		mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
		mOrientationHelper.disable();
	}

	@Override
	public BluetoothReceiver getBluetoothReceiver() {

		return mReceiverInfo.mBluetooth;
	}

	@Override
	public void enableKeepNatAlive(boolean enabled) {

	}

	@Override
	public void connectivityChanged(ConnectivityManager _connectionManager,
			Boolean _lNoConnectivity) {

	}

	@Override
	public void refreshSipRegistration() {
		// Asks the core's SIP service to register again with the server.
		mDoubCoreInfo.mSipService.register(mContext);
	}

	@Override
	public void setGsmIdle(boolean idle) {

	}

	@Override
	public void pauseAllCalls() {
		// Holds only the single current call; with no current call nothing happens.
		NgnAVSession dCall = DoubCall.getCurrentCall();
		if (dCall != null) {
			dCall.holdCall();
		}
	}

	@Override
	public void changeOrientation(int newPhoneAngle) {

		// Same-angle events are ignored; only a change is stored in the shared PhoneContext and
		// pushed to the call.
		if (mPhoneContext.mAlwaysChangingPhoneAngle != newPhoneAngle) {
			mPhoneContext.mAlwaysChangingPhoneAngle = newPhoneAngle;
			Log.d(TAG, "Phone orientation changed to " + newPhoneAngle);
			NgnAVSession dCall = DoubCall.getCurrentCall();
			if (dCall != null) {
				// Asks the session for a compensated camera rotation and applies that result to
				// the same session.
				int rotation = dCall.compensCamRotation(true);
				dCall.setRotation(rotation);
			}
		}

	}

	/**
	 * Plain holder filled by init and read by destroy and getBluetoothReceiver.
	 */
	static class ReceiverInfo {
		public PendingIntent mkeepAliveRegistration;
		public BluetoothReceiver mBluetooth;
		public Receiver.NetworkManager mNetwork;
		public Receiver.PhoneStateChangedReceiver mPhoneState;
		/** NAT Keepalive broadcast receiver */
		public Receiver.KeepAliveReceiver mNatAlive;

	}

}
