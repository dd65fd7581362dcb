/*
 * Turns Android broadcasts and orientation changes into calls on the PhoneManager's receiver
 * dispatcher. The receivers that take a PhoneManager get it through their constructor, and
 * buildIntentFilter supplies the actions each one is registered for. KeepAliveHandler also has a
 * no-arg constructor and looks up its own PhoneManager when none was given.
 * OrientationChangeListener maps raw device angles to one of four rotations before passing them
 * on.
 */
package cn.x8p.skin.phone_helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.OrientationEventListener;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;

public class Receiver {
	public static class PhoneStateChangedReceiver extends BroadcastReceiver {
		private static String TAG = PhoneStateChangedReceiver.class.getCanonicalName();

		PhoneManager mPhoneManager = null;

		public PhoneStateChangedReceiver(PhoneManager phoneManager) {
			mPhoneManager = phoneManager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "BroadcastReceiver onReceive");
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// The constants are compared against state, so a missing EXTRA_STATE (null) matches no
			// branch instead of throwing. Ringing or off-hook marks GSM busy and pauses every
			// call, while idle only clears the flag and resumes nothing.
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				mPhoneManager.getReceiverDispatcher().setGsmIdle(false);
				mPhoneManager.getReceiverDispatcher().pauseAllCalls();
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				mPhoneManager.getReceiverDispatcher().setGsmIdle(true);
			}
		}

		public static IntentFilter buildIntentFilter() {
			IntentFilter f = new IntentFilter();
			f.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			return f;
		}
	}

	public static class NetworkManager extends BroadcastReceiver {
		private static String TAG = NetworkManager.class.getCanonicalName();

		PhoneManager mPhoneManager = null;

		public NetworkManager(PhoneManager phoneManager) {
			mPhoneManager = phoneManager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "BroadcastReceiver onReceive");
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A broadcast without EXTRA_NO_CONNECTIVITY counts as connected (false), and the
			// dispatcher gets the ConnectivityManager so it can inspect the network itself.
			Boolean lNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			mPhoneManager.getReceiverDispatcher().connectivityChanged(cm, lNoConnectivity);
		}

		public static IntentFilter buildIntentFilter() {
			IntentFilter f = new IntentFilter();
			f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			return f;
		}
	}

	public static class KeepAliveReceiver extends BroadcastReceiver {
		private static String TAG = KeepAliveReceiver.class.getCanonicalName();

		PhoneManager mPhoneManager = null;

		public KeepAliveReceiver(PhoneManager phoneManager) {
			mPhoneManager = phoneManager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "BroadcastReceiver onReceive");
			// Matching ignores case; a screen-on event turns NAT keep-alive on.
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
				mPhoneManager.getReceiverDispatcher().enableKeepNatAlive(true);
			} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
			}
		}

		public static IntentFilter buildIntentFilter() {
			IntentFilter f = new IntentFilter();
			f.addAction(Intent.ACTION_SCREEN_ON);
			f.addAction(Intent.ACTION_SCREEN_OFF);
			return f;
		}
	}

	public static class KeepAliveHandler extends BroadcastReceiver {
		static String TAG = KeepAliveHandler.class.getCanonicalName();

		PhoneManager mPhoneManager = null;

		public KeepAliveHandler() {
		}

		public KeepAliveHandler(PhoneManager phoneManager) {
			mPhoneManager = phoneManager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "BroadcastReceiver onReceive");
			// The alarm creates this receiver with the no-arg constructor.
			if (mPhoneManager == null) {
				// The PhoneManager found here is stored in the field, so later broadcasts to the
				// same instance skip the lookup.
				mPhoneManager = PhoneFactory.findAndInitPhoneManager(context);
			}
			mPhoneManager.getReceiverDispatcher().refreshSipRegistration();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Cannot sleep for 2s", e);
			}

		}
	}

	public static class OrientationChangeListener extends OrientationEventListener {
		private static String TAG = OrientationChangeListener.class.getCanonicalName();

		private PhoneManager mPhoneManager = null;

		public OrientationChangeListener(Context mContext, PhoneManager mPhoneManager) {
			super(mContext);
			this.mPhoneManager = mPhoneManager;

		}

		public void onOrientationChanged(int o) {
			Log.w(TAG, "OrientationEventListener onOrientationChanged");
			if (o == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			}
			// Buckets the angle into four quadrants centred on 0, 90, 180 and 270. For example, 30
			// or 330 gives 0, 100 gives 90, 200 gives 180, and 300 falls through every test and
			// keeps 270.
			int degrees = 270;
			if (o < 45 || o > 315)
				degrees = 0;
			else if (o < 135)
				degrees = 90;
			else if (o < 225)
				degrees = 180;

			mPhoneManager.getReceiverDispatcher().changeOrientation(degrees);
		}
	}

}
