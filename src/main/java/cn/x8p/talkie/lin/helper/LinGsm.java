/*
 * Blocks SIP calls while a GSM call runs by setting the core's max calls to 0, then restores the
 * saved limit when GSM is idle. The saved value lives in a static field, where 0 means nothing is
 * blocked.
 */
package cn.x8p.talkie.lin.helper;

import android.util.Log;

import org.linphone.core.LinphoneCore;

public class LinGsm {
    private static int savedMaxCallWhileGsmIncall;
    static String TAG = LinGsm.class.getCanonicalName();

    private synchronized static void preventSIPCalls(LinphoneCore mLc) {
        if (savedMaxCallWhileGsmIncall != 0) {
            Log.w(TAG, "SIP calls are already blocked due to GSM call running");
            return;
        }
        savedMaxCallWhileGsmIncall = mLc.getMaxCalls();
        mLc.setMaxCalls(0);
    }

    private synchronized static void allowSIPCalls(LinphoneCore mLc) {
        if (savedMaxCallWhileGsmIncall == 0) {
            Log.w(TAG, "SIP calls are already allowed as no GSM call knowned to be running");
            return;
        }
        mLc.setMaxCalls(savedMaxCallWhileGsmIncall);
        savedMaxCallWhileGsmIncall = 0;
    }

    /**
     * Idle GSM restores the saved limit; busy GSM blocks. Repeated calls in the same direction are
     * logged and ignored.
     */
    public static void setGsmIdle(LinphoneCore mLc, boolean gsmIdle) {
        if (gsmIdle) {
            allowSIPCalls(mLc);
        } else {
            preventSIPCalls(mLc);
        }
    }
}
