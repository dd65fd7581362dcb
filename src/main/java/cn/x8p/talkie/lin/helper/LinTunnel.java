package cn.x8p.talkie.lin.helper;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.x8p.talkie.phone.Preference;

import org.linphone.core.LinphoneCore;

public class LinTunnel {
    static String TAG = LinTunnel.class.getCanonicalName();
    /**
     * Does nothing without tunnel support. Servers are cleared before the host check, so a null
     * host leaves the tunnel with no servers.
     */
    public static void initTunnelFromConf(LinphoneCore mLc, Preference mPreference, ConnectivityManager mConnectivityManager) {
		if (mLc.isTunnelAvailable()) {
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			mLc.tunnelCleanServers();
			String host = mPreference.getTunnelHost();
			if (host != null) {
				int port = mPreference.getTunnelPort();
				int udp_mirror_port = 12345;
				int roundtrip_delay = 500;
				mLc.tunnelAddServerAndMirror(host, port, udp_mirror_port, roundtrip_delay);
				// We add tunnel servers that are capable of supporting
				// UDP mirroring
				manageTunnelServer(mLc, mPreference, info);
			}
		}
	}

	/**
	 * Returns early for a null core or one without tunnel support. Otherwise every call switches
	 * the tunnel on or off from isTunnelNeeded.
	 */
	public static void manageTunnelServer(LinphoneCore mLc, Preference mPreference, NetworkInfo info) {
		if (mLc == null || !mLc.isTunnelAvailable())
			return;
		// Do nothing if mLc is off

		Log.i(TAG, "Managing tunnel");
		if (isTunnelNeeded(mPreference, info)) {
			Log.i(TAG, "Tunnel need to be activated");
			// check if we need tunnel and enable if necessary
			mLc.tunnelEnable(true);

		} else {
			Log.i(TAG, "Tunnel should not be used");
			// check if we need to disable tunnel
			mPreference.getTunnelMode();
			mLc.tunnelEnable(false);
		}
	}

	// The tunnel is currently never required, whatever the tunnel mode
	private static boolean isTunnelNeeded(Preference mPreference, NetworkInfo info) {
		// A null info means there is no active network.
		if (info == null) {
			Log.i(TAG, "No connectivity: tunnel should be disabled");
			return false;
		}
		mPreference.getTunnelMode();
		return false;
	}

}
