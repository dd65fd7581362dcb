package cn.x8p.skin.phone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import cn.x8p.talkie.bluetooth.BluetoothReceiver;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_helper.Receiver;

import org.apache.cordova.LOG;

/**
 * Registers the app's broadcast receivers and the keep-alive alarm, and keeps them so destroy can
 * remove the same instances.
 */
public class ReceiverDispatcher {
    private static String TAG = ReceiverDispatcher.class.getCanonicalName();

    private PhoneManager mPhoneManager = null;
    private Context mContext;
    private PhoneContext mPhoneContext;

    public ReceiverDispatcher(Context mContext, PhoneManager manager, PhoneContext mPhoneContext) {
        this.mContext = mContext;
        this.mPhoneManager = manager;
        this.mPhoneContext = mPhoneContext;
    }

    /**
     * Call once per destroy. A second call would register new receivers and overwrite
     * mReceiverInfo, leaving the earlier ones registered.
     */
    public void init() {
        LOG.w(TAG, "Context.registerReceiver .....");

        mReceiverInfo.mBluetooth = new BluetoothReceiver();
        IntentFilter blt = BluetoothReceiver.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mBluetooth, blt);

        mReceiverInfo.mNetwork = new Receiver.NetworkManager(mPhoneManager);
        IntentFilter nweork = Receiver.NetworkManager.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mNetwork, nweork);

        mReceiverInfo.mPhoneState = new Receiver.PhoneStateChangedReceiver(mPhoneManager);
        IntentFilter phone = Receiver.PhoneStateChangedReceiver.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mPhoneState, phone);


        mReceiverInfo.mNatAlive = new Receiver.KeepAliveReceiver(mPhoneManager);
        IntentFilter keepalive = Receiver.KeepAliveReceiver.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mNatAlive, keepalive);


        Intent intent = new Intent(mContext, Receiver.KeepAliveHandler.class);

        // Request code 0 with this explicit intent identifies the alarm. reset and destroy cancel
        // through this same stored PendingIntent.
        mReceiverInfo.mkeepAliveRegistration = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The interval depends on the transport. AlarmManager takes milliseconds, so 30000 would
        // fire 30 s from now and then every 30 s.
        int keepaliveInterval = 0;
        if (mPhoneContext.mUseUdp) {
            keepaliveInterval = mPhoneContext.mUdpKeepAliveInterval;
        } else {
            keepaliveInterval = mPhoneContext.mTcpKeepAliveInterval;
        }
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
        // when the alarm fires.
        mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + keepaliveInterval, keepaliveInterval, mReceiverInfo.mkeepAliveRegistration);

        Receiver.OrientationChangeListener mOrientationHelper =
                new Receiver.OrientationChangeListener(mContext, mPhoneManager);
        mOrientationHelper.enable();
    }

    /**
     * Cancels and reschedules with the current transport setting, so a change to mUseUdp since
     * init takes effect here.
     */
    public void reset() {
        mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);

        int keepaliveInterval = 0;

        if (mPhoneContext.mUseUdp) {
            keepaliveInterval = mPhoneContext.mUdpKeepAliveInterval;
        } else {
            keepaliveInterval = mPhoneContext.mTcpKeepAliveInterval;
        }
        mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + keepaliveInterval, keepaliveInterval, mReceiverInfo.mkeepAliveRegistration);
    }


    /**
     * Must follow init. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, so this cannot run twice.
     */
    public void destroy() {
        LOG.w(TAG, "Context.unregisterReceiver .....");
        mContext.unregisterReceiver(mReceiverInfo.mBluetooth);
        mContext.unregisterReceiver(mReceiverInfo.mNetwork);
        mContext.unregisterReceiver(mReceiverInfo.mPhoneState);

        mContext.unregisterReceiver(mReceiverInfo.mNatAlive);
        mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
    }

    public BluetoothReceiver getBluetoothReceiver() {
        return mReceiverInfo.mBluetooth;
    }

    public void connectivityChanged(ConnectivityManager cm, Boolean noConnectivity) {
    }

    public void enableKeepNatAlive(boolean enabled) {
    }

    public void refreshSipRegistration() {

    }

    public void setGsmIdle(boolean idle) {
    }

    public void pauseAllCalls() {
    }

    public void changeOrientation(int phoneOrientation) {
        // Acts only when the angle actually changes, so repeated sensor reports of the same angle
        // do nothing.
        if (mPhoneContext.mAlwaysChangingPhoneAngle != phoneOrientation) {
            mPhoneContext.mAlwaysChangingPhoneAngle = phoneOrientation;

            Log.d(TAG, "Phone orientation changed to " + phoneOrientation);

            int iCameraRotation = (360 - phoneOrientation) % 360;
        }
    }

    /**
     * Keeps the exact receiver and PendingIntent instances that init registered, because
     * unregisterReceiver and cancel need those same objects.
     */
    static class ReceiverInfo {
        public BluetoothReceiver mBluetooth;
        public Receiver.NetworkManager mNetwork;
        public Receiver.PhoneStateChangedReceiver mPhoneState;
        public Receiver.KeepAliveReceiver mNatAlive;
        public PendingIntent mkeepAliveRegistration;
    }

    ReceiverInfo mReceiverInfo = new ReceiverInfo();

}
