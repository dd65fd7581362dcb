/*
 * Ties the phone to system events. init registers bluetooth, network, phone-state and keep-alive
 * receivers on the context, arms a repeating wakeup alarm that broadcasts to KeepAliveHandler, and
 * enables an orientation listener; destroy undoes each of these. The receivers and the alarm's
 * PendingIntent are kept in mReceiverInfo, so the instances released are the ones that were
 * registered. The other methods handle re-registering after connectivity returns, rejecting SIP
 * calls during a GSM call, pausing calls and tracking the phone angle.
 */
package cn.x8p.skin.phone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import cn.x8p.talkie.bluetooth.BluetoothReceiver;
import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.gap_helper.TalkieClient;
import cn.x8p.skin.phone_helper.PhoneCallInfo;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_manager.CallController;
import cn.x8p.skin.phone_helper.Receiver;

import org.apache.cordova.LOG;

public class ReceiverDispatcher {
    private static String TAG = ReceiverDispatcher.class.getCanonicalName();

    private PhoneManager mPhoneManager = null;
    private Context mContext;
    private PhoneContext mPhoneContext;
    /**
     * Handling mode saved when a GSM call starts; null means nothing is saved, which is how
     * setGsmIdle tells whether a GSM call is in progress.
     */
    private JsSip.CallHandleMode mModeBeforeGsm = null;
    private Receiver.OrientationChangeListener mOrientationHelper;

    public ReceiverDispatcher(Context mContext, PhoneManager manager, PhoneContext mPhoneContext) {
        this.mContext = mContext;
        this.mPhoneManager = manager;
        this.mPhoneContext = mPhoneContext;
    }

    /**
     * Call once, before reset or destroy; a second call would register new receivers and overwrite
     * the references to the first ones.
     */
    public void init() {
        LOG.w(TAG, "Context.registerReceiver .....");

        mReceiverInfo.mBluetooth = new BluetoothReceiver();
        IntentFilter blt = BluetoothReceiver.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mBluetooth, blt);

        mReceiverInfo.mNetwork = new Receiver.NetworkManager(mPhoneManager);
        IntentFilter network = Receiver.NetworkManager.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mNetwork, network);

        mReceiverInfo.mPhoneState = new Receiver.PhoneStateChangedReceiver(mPhoneManager);
        IntentFilter phone = Receiver.PhoneStateChangedReceiver.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mPhoneState, phone);


        mReceiverInfo.mNatAlive = new Receiver.KeepAliveReceiver(mPhoneManager);
        IntentFilter keepalive = Receiver.KeepAliveReceiver.buildIntentFilter();
        mContext.registerReceiver(mReceiverInfo.mNatAlive, keepalive);


        // The PendingIntent is stored so that reset, enableKeepNatAlive and destroy can cancel
        // exactly this alarm.
        Intent intent = new Intent(mContext, Receiver.KeepAliveHandler.class);

        mReceiverInfo.mkeepAliveRegistration = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The interval follows the transport setting; AlarmManager reads it as milliseconds, so a
        // value of 30000 fires first 30 s from now and then every 30 s.
        int keepaliveInterval = 0;
        if (mPhoneContext.mUseUdp) {
            keepaliveInterval = mPhoneContext.mUdpKeepAliveInterval;
        } else {
            keepaliveInterval = mPhoneContext.mTcpKeepAliveInterval;
        }
        // ELAPSED_REALTIME_WAKEUP wakes the device from sleep, so keep-alives continue with the
        // screen off.
        mPhoneContext.mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + keepaliveInterval, keepaliveInterval, mReceiverInfo.mkeepAliveRegistration);

        mOrientationHelper =
                new Receiver.OrientationChangeListener(mContext, mPhoneManager);
        mOrientationHelper.enable();
    }

    /**
     * Cancels before arming again, so only one repeating alarm exists and its timer restarts from
     * now with the current transport's interval.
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
     * Must follow init and run only once: unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public void destroy() {
        LOG.w(TAG, "Context.unregisterReceiver .....");
        mContext.unregisterReceiver(mReceiverInfo.mBluetooth);
        mContext.unregisterReceiver(mReceiverInfo.mNetwork);
        mContext.unregisterReceiver(mReceiverInfo.mPhoneState);

        mContext.unregisterReceiver(mReceiverInfo.mNatAlive);
        mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
        mOrientationHelper.disable();
    }

    public BluetoothReceiver getBluetoothReceiver() {
        return mReceiverInfo.mBluetooth;
    }

    /**
     * Registers again once a network is connected; the engine has no call for a lost one.
     */
    public void connectivityChanged(ConnectivityManager cm, Boolean noConnectivity) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        // All three must hold: the broadcast did not report a loss, an active network exists, and
        // that network is connected.
        if (!noConnectivity && info != null && info.isConnected()) {
            refreshSipRegistration();
        }
    }

    /**
     * Arms the keep-alive alarm, or cancels it.
     */
    public void enableKeepNatAlive(boolean enabled) {
        if (enabled) {
            reset();
        } else {
            mPhoneContext.mAlarmManager.cancel(mReceiverInfo.mkeepAliveRegistration);
        }
    }

    /**
     * Registers again with the saved account.
     */
    public void refreshSipRegistration() {
        TalkieClient.doRegister(mContext);
    }

    /**
     * While a GSM call is on, incoming SIP calls of every kind are rejected; going idle restores
     * the handling set before.
     */
    public void setGsmIdle(boolean idle) {
        // Acts only on transitions: the first busy report saves the current mode, later busy
        // reports keep it, and idle with no saved mode changes nothing.
        if (!idle && mModeBeforeGsm == null) {
            mModeBeforeGsm = mPhoneContext.handle_mode;
            // A fresh mode object with each of its three policies set to the auto_reject ordinal;
            // the saved mode stays untouched for the restore.
            JsSip.CallHandleMode reject = new JsSip.CallHandleMode();
            for (JsSip.CallHandlePolicy p : new JsSip.CallHandlePolicy[] { reject.call, reject.conference_client, reject.conference_visitor }) {
                p.current_policy = PhoneContext.sip_call_handle_mode.auto_reject.ordinal();
            }
            mPhoneManager.getCallController().setCallHandleMode(reject);
        } else if (idle && mModeBeforeGsm != null) {
            mPhoneManager.getCallController().setCallHandleMode(mModeBeforeGsm);
            mModeBeforeGsm = null;
        }
    }

    /**
     * Pauses every running call.
     */
    public void pauseAllCalls() {
        CallController calls = mPhoneManager.getCallController();
        for (PhoneCallInfo call : calls.getCalls()) {
            // Only calls in Running state are paused; calls in any other state are left alone.
            if (call.getCallState() == PhoneCallInfo.CallState.Running) {
                calls.pause(call);
            }
        }
    }

    public void changeOrientation(int phoneOrientation) {
        // Acts only when the angle differs from the stored one, so repeated reports of the same
        // angle log nothing.
        if (mPhoneContext.mAlwaysChangingPhoneAngle != phoneOrientation) {
            mPhoneContext.mAlwaysChangingPhoneAngle = phoneOrientation;

            Log.d(TAG, "Phone orientation changed to " + phoneOrientation);

            int iCameraRotation = (360 - phoneOrientation) % 360;
        }
    }

    /**
     * Holder for what init registers, read back by reset, destroy and getBluetoothReceiver.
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
