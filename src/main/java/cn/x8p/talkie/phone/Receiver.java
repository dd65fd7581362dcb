/*
 * Turns Android system events into calls on the PhoneManager's ReceiverDispatcher, using one
 * receiver or listener per kind of event. Each receiver keeps the PhoneManager it is given and
 * offers a static buildIntentFilter() listing the actions it handles, and the two must be
 * registered together. A ringing or off-hook cellular line marks GSM busy and pauses calls, and
 * idle marks it free again. Connectivity broadcasts pass along the ConnectivityManager and the
 * no-connectivity flag. Screen-on enables NAT keep-alive, an alarm-driven handler refreshes SIP
 * registration, and device rotation is snapped to a right-angle value.
 */
package cn.x8p.talkie.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.OrientationEventListener;

public class Receiver{
	/**
	 * PhoneState intent receiver used to detect ringing and offhook state changes.
	 */
	public static class PhoneStateChangedReceiver extends BroadcastReceiver {
		PhoneManager mPhoneManager=null;
		
		public PhoneStateChangedReceiver(PhoneManager phoneManager) {
			mPhoneManager=phoneManager;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String state=intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Ringing and off-hook both count as a busy cellular line, so SIP calls are paused as
            // soon as a GSM call rings, not only once it is answered. Any other state, including a
            // missing extra (null), changes nothing.
            if(TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)){
            	mPhoneManager.getReceiverDispatcher().setGsmIdle(false);
            	mPhoneManager.getReceiverDispatcher().pauseAllCalls();
            } else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
            	mPhoneManager.getReceiverDispatcher().setGsmIdle(true);
            }
		}
		
		public static IntentFilter buildIntentFilter(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			return intentFilter;
		}
	}
	
	/**
	 * Network intent receiver used to detect connectivity state changes.
	 */
	public static class NetworkManager extends BroadcastReceiver {
		PhoneManager mPhoneManager=null;
		
		public NetworkManager(PhoneManager phoneManager) {
			mPhoneManager=phoneManager;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The extra defaults to false when absent, so a broadcast without it is treated as
			// still connected. The value is boxed to Boolean to match connectivityChanged.
			Boolean nuked = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			mPhoneManager.getReceiverDispatcher().connectivityChanged(connManager, nuked);
        }
		
		public static IntentFilter buildIntentFilter(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			return intentFilter;
		}
	}
	
	/**
	 * Used to enable KeepAlive when the screen turns on.
	 */
	public static class KeepAliveReceiver extends BroadcastReceiver{
		PhoneManager mPhoneManager=null;
		
		public KeepAliveReceiver(PhoneManager phoneManager) {
			mPhoneManager=phoneManager;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen-on changes anything. Keep-alive is enabled here, and this receiver never
			// disables it.
			if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)){
				mPhoneManager.getReceiverDispatcher().enableKeepNatAlive(true);
			}
			else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)){
			}
		}
		
		public static IntentFilter buildIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            return intentFilter;
		}
	} 
	
	public static class KeepAliveHandler extends BroadcastReceiver{
		static String TAG=KeepAliveHandler.class.getCanonicalName();
		PhoneManager mPhoneManager=null;
		
		public KeepAliveHandler() {
		}

		public KeepAliveHandler(PhoneManager phoneManager) {
			mPhoneManager=phoneManager;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG,"Keep alive handler invoked");
			// The alarm creates this receiver with the no-arg constructor.
			if (mPhoneManager == null) {
				// PhoneFactory finds or initializes the manager from the context. Storing it lets
				// later broadcasts delivered to the same instance reuse it.
				mPhoneManager = PhoneFactory.findAndInitPhoneManager(context);
			}
			mPhoneManager.getReceiverDispatcher().refreshSipRegistration();
			try{
				// Keeps onReceive busy for 2 s after the refresh request. If the sleep is
				// interrupted, the exception is only logged and the method returns.
				Thread.sleep(2000);
			}catch(InterruptedException ex){
				Log.e(TAG,"Cannot sleep for 2s",ex);
			}
		}
	}
	
	/**
	 * Intent receiver used to detect device orientation changes (e,g, Landscape ==> Portrait).
	 */
	public static class OrientationChangeListener extends OrientationEventListener{
		private PhoneManager mPhoneManager=null;
		
		public OrientationChangeListener (Context context, PhoneManager phoneManager) {
			super(context);
			mPhoneManager=phoneManager;
		}
		
		@Override
		public void onOrientationChanged(int orientation) {
			// Snaps the raw angle: 0–44 and 316–359 give 0, 45–134 give 90, 135–224 give 180, and
			// 225–315 give 270. For example, 100 gives 90, 315 gives 270 and 320 gives 0.
			// ORIENTATION_UNKNOWN, reported when the device lies flat, sends nothing.
			int newOrientation = 0;
			if(orientation != OrientationEventListener.ORIENTATION_UNKNOWN){
				if(orientation >= 45 && orientation <= 315){
					if(orientation < 135) {
						newOrientation = 90;
					} else if(orientation < 225) {
						newOrientation = 180;
					}
					else newOrientation = 270;
				}
				mPhoneManager.getReceiverDispatcher().changeOrientation(newOrientation);
			}
		}
	}
}
