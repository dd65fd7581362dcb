/*
 * Callback surface that Receiver's listeners reach through PhoneManager.getReceiverDispatcher(),
 * with one method per system event. Implementations decide what each event does.
 */
package cn.x8p.talkie.phone;

import android.net.ConnectivityManager;

import cn.x8p.talkie.bluetooth.BluetoothReceiver;

public interface ReceiverDispatcher {
	BluetoothReceiver getBluetoothReceiver();
	void setGsmIdle(boolean idle);
	void pauseAllCalls();
	void connectivityChanged(ConnectivityManager manager, Boolean nuked);
	void enableKeepNatAlive(boolean enable);
	void changeOrientation(int newOrientation);
	void refreshSipRegistration();
}
