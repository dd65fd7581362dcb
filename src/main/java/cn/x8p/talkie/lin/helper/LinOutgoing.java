/*
 * Thin wrappers that end or place calls on the given core. hangUp ignores a null call, and dial
 * reports invite failures only through logging.
 */
package cn.x8p.talkie.lin.helper;

import android.content.Context;
import android.util.Log;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class LinOutgoing {
	static String TAG = LinOutgoing.class.getCanonicalName();

	public void decline(LinphoneCore lc, LinphoneCall mCall) {
		lc.terminateCall(mCall);
	}

	public static void hangUp(LinphoneCore lc, LinphoneCall currentCall) {
		if (currentCall != null) {
			lc.terminateCall(currentCall);
		}
	}

	// outgoing calls
	public static void dial(LinphoneCore lc, Context context, String to, String displayName) {
		try {
			lc.invite(to);
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
			Log.i(TAG, e + "dial call failed");
		}
	}
}
