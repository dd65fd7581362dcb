/*
 * A broadcast receiver that turns Bluetooth broadcasts into ScoListener calls and log lines. It
 * must be registered with the filter from buildIntentFilter. onReceive branches on the action: SCO
 * audio-state changes call the listener set through setScoListener, such as the one from
 * A2dpScoFlow.getScoListener. Adapter connection changes and vendor headset events are only
 * logged.
 */
package cn.x8p.talkie.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import cn.x8p.talkie.compatibility.Compatibility;

@TargetApi(11)
public class BluetoothReceiver extends BroadcastReceiver {

	/**
	 * The receiver calls only onScoConnected and onScoDisconnected; setCurrentRequestCode is
	 * called by A2dpScoFlow.
	 */
	public interface ScoListener
	{
		void setCurrentRequestCode(int code);
		void onScoConnected();
		void onScoDisconnected();
	}

	static String TAG = BluetoothReceiver.class.getName();

	public int PLANTRONICS_BUTTON_PRESS = 1;
	public int PLANTRONICS_BUTTON_LONG_PRESS = 2;
	public int PLANTRONICS_BUTTON_DOUBLE_PRESS = 5;

	public int PLANTRONICS_BUTTON_CALL = 2;
	public int PLANTRONICS_BUTTON_MUTE = 3;

	/**
	 * Null until setScoListener is called; SCO changes are then only logged.
	 */
	ScoListener mScoListener = null;
	
	public void setScoListener(ScoListener l) {
		mScoListener = l;
	}

	public static IntentFilter buildIntentFilter() {

		IntentFilter filterBluetooth = new IntentFilter();

		// Register for receiving Bluetooth events from Plantronics headsets
		filterBluetooth.addCategory("android.bluetooth.headset.intent.category.companyid.85");
		// Compatibility supplies the SCO state action, and onReceive compares against the same
		// call, so the filter and the dispatch always agree.
		filterBluetooth.addAction(Compatibility.getAudioManagerEventForBluetoothConnectionStateChangedEvent());
		filterBluetooth.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filterBluetooth.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
		
		return filterBluetooth;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// For Bluetooth audio the state intent
		if (Compatibility.getAudioManagerEventForBluetoothConnectionStateChangedEvent().equals(action)) {
			// A missing extra defaults to 0, which equals SCO_AUDIO_STATE_DISCONNECTED, so such an
			// intent is handled as a disconnect.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);

			if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
				Log.d(TAG, "Bluetooth sco state => connected");
				if(mScoListener != null)
					mScoListener.onScoConnected();
			} else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
				Log.d(TAG, "Bluetooth sco state => disconnected");
				if(mScoListener != null)
					mScoListener.onScoDisconnected();
			} else {
				// Other SCO states, such as connecting or error, reach no listener.
				Log.d(TAG, "Bluetooth sco state => " + state);
			}

		} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
			// BluetoothAdapter.STATE_DISCONNECTED is also 0, so a missing extra is logged as a
			// disconnect.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);

			if (state == BluetoothAdapter.STATE_DISCONNECTED) {
				Log.d(TAG, "Bluetooth state => disconnected");
			} else if (state == BluetoothAdapter.STATE_CONNECTED) {
				Log.d(TAG, "Bluetooth state => connected");
			} else {
				Log.d(TAG, "Bluetooth state => " + state);
			}
		} else if (intent.getAction().equals(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)) {
			// The command and args come from the extras of the vendor headset event.
			String command = intent.getExtras().getString(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
			Object[] args = (Object[]) intent.getExtras().get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);

			// args[0] holds the event name. A button event is read only when it has at least three
			// entries, the button id at index 1 and the mode at index 2, and it is only logged.
			String eventName = (String) args[0];
			if (eventName.equals("BUTTON") && args.length >= 3) {
				Integer buttonID = (Integer) args[1];
				Integer mode = (Integer) args[2];
				Log.d(TAG, "Bluetooth event: " + command + " : " + eventName + ", id = " + buttonID + " (" + mode + ")");
			}
		}
	}

}
