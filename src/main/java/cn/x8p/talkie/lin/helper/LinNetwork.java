/*
 * Turns Android's active network status into the core's reachability flag, and fills call
 * parameters from video and bandwidth choices. updateNetworkReachability reads the active network
 * once and passes it to the tunnel helper when it is connected. It then either applies the
 * wifi-only rule or, when the network type has changed, turns reachability off and back on. The
 * last seen network type is kept in a static field that every call shares.
 */
package cn.x8p.talkie.lin.helper;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import cn.x8p.talkie.phone.Preference;

import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;

public class LinNetwork {
	static String TAG = LinNetwork.class.getCanonicalName();

	/**
	 * Starts at 0, which is ConnectivityManager.TYPE_MOBILE, so a first connected event on mobile
	 * data does not count as a change.
	 */
	static int mLastNetworkType;

	public static void updateNetworkReachability(LinphoneCore mLc, Preference mPreference, ConnectivityManager cm) {
		NetworkInfo eventInfo = cm.getActiveNetworkInfo();
		// States other than DISCONNECTED and CONNECTED, such as CONNECTING, match neither branch,
		// so reachability stays as it was.
		if (eventInfo == null || eventInfo.getState() == State.DISCONNECTED) {
			Log.i(TAG, "No connectivity: setting network unreachable");
			mLc.setNetworkReachable(false);
		} else if (eventInfo.getState() == State.CONNECTED) {
			 LinTunnel.manageTunnelServer(mLc, mPreference, eventInfo);

			boolean wifiOnly = mPreference.isWifiOnlyEnabled();
			if (wifiOnly) {
				if (eventInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					mLc.setNetworkReachable(true);
				} else {
					Log.i(TAG, "Wifi-only mode, setting network not reachable");
					mLc.setNetworkReachable(false);
				}
			} else {
				int curtype = eventInfo.getType();
				// A switch such as Wi-Fi to mobile first sets reachability false and then true, so
				// the core sees the network drop and come back.
				if (curtype != mLastNetworkType) {
					Log.i(TAG, "Connectivity has changed.");
					mLc.setNetworkReachable(false);
				}
				mLc.setNetworkReachable(true);
				// Stored only outside wifi-only mode, so after a period in wifi-only mode the
				// stored type can differ from the current one.
				mLastNetworkType = curtype;
			}
		}
	}

	/**
	 * Video is on only when preferVideo and isVideoCapable are both true. For example, preferVideo
	 * true with a device that cannot do video gives video off and an audio bandwidth of 40.
	 */
	public static void updateParams(LinphoneCallParams params, boolean preferVideo,
			boolean preferLowBandwidth, boolean isVideoCapable) {
		if (preferVideo && isVideoCapable) {
			params.setVideoEnabled(true);
		} else {
			params.setVideoEnabled(false);
		}

		if (isVideoCapable) {
			params.setAudioBandwidth(0); // Remove limit
		} else {
			params.setAudioBandwidth(40); // As we are audio call only here,
											// limit bandwidth
		}

		if (preferLowBandwidth) {
			params.enableLowBandwidth(true);
		} else {
			params.enableLowBandwidth(false);
		}
	}
}
