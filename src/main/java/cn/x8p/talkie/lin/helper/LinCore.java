/*
 * Manages one LinphoneCore held in a LinCoreInfo. create builds paths, copies assets and creates
 * the core. start runs a timer that calls iterate every 20 ms and re-registers every ten minutes.
 * globalOn applies context, ZRTP cache, user agent, CPU count, tunnel, network reachability and
 * camera settings. destroy stops the timer and releases the core. start and globalOn use mLc
 * directly, so create must have succeeded first. All public methods are synchronized on the class.
 */
package cn.x8p.talkie.lin.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import cn.x8p.talkie.phone.Preference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;

public class LinCore {
    static String TAG = LinCore.class.getCanonicalName();

    public static final synchronized void create(LinCoreInfo lci, Context c, LinphoneCoreListener lsn) {
        // Refuses a second create while a core exists. If creation fails, the error is only logged
        // and mLc stays null, so create may be tried again.
        if (lci.mLc != null) {
            throw new RuntimeException("Linphone Manager is already initialized");
        }
        lci.mFp = LinConfig.makeFilePathAndCopyAssets(c);
        lci.mLcf = LinphoneCoreFactory.instance();
        try {
            /* Create the Core */
            lci.mLc = lci.mLcf.createLinphoneCore(lsn, lci.mFp.mLinphoneConfigFile, lci.mFp.mLinphoneFactoryConfigFile, null, c);
            lci.mLc.setContext(c);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            Log.e(TAG, e + "Cannot start linphone");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e(TAG, e + "cannot retrieve cameras information");
        }
    }

    public static final synchronized void start(LinCoreInfo lci) {
        // Runs on the timer's own thread, not the caller's.
        lci.mTimer = new Timer("Linphone scheduler");
        lci.mTimer.schedule(new TimerTask() {
            int ms = 0;

            @Override
            public void run() {
                lci.mLc.iterate();
                // Counts time in 20 ms ticks, so 600000 ms is 30000 ticks, or ten minutes, between
                // calls to LinRegistration.register.
                ms += 20;
                if (ms >= 600000) {
                    ms = 0;
                    LinRegistration.register(lci.mLc);
                }
            }
        }, 0, 20);
    }

    public static synchronized void destroy(LinCoreInfo lci) {
        if (lci.mLc != null) {
            doDestroy(lci);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void doDestroy(LinCoreInfo lci) {
        try {
            // The timer is cancelled before destroying the core so iterate is not called on a
            // destroyed core.
            if (lci.mTimer != null) {
                lci.mTimer.cancel();
            }
            lci.mLc.destroy();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Cleared even if destroy throws, which lets create run again.
            lci.mLc = null;
        }
    }

    public static synchronized void globalOn(LinCoreInfo lci, final Context mContext, final Preference mPreference) throws LinphoneCoreException {
        lci.mLc.setContext(mContext);
        lci.mLc.setZrtpSecretsCache(lci.mFp.mZrtpSecretsCacheFile);

        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // Falls back to the numeric versionCode when versionName is null.
            if (versionName == null) {
                versionName = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
            }
            lci.mLc.setUserAgent("LinphoneAndroid", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e + "cannot get version name");
        }

        int availableCores = Runtime.getRuntime().availableProcessors();
        Log.w(TAG, "MediaStreamer : " + availableCores + " cores detected and configured");
        lci.mLc.setCpuCount(availableCores);

        final ConnectivityManager mConnectivityManager = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        LinTunnel.initTunnelFromConf(lci.mLc, mPreference, mConnectivityManager);
        LinNetwork.updateNetworkReachability(lci.mLc, mPreference, mConnectivityManager);
        LinVideo.resetCameraFromPreferences(lci.mLc, mPreference.useFrontCam());
    }

    public static class LinCoreInfo {
        /**
         * Shared state for one core. mLastUpdate maps makeKey strings to times and is read by
         * LinCall.allowUpdate.
         */
        private LinConfig.FilePath mFp;
        public LinphoneCore mLc;
        private Timer mTimer;
        public LinphoneCoreFactory mLcf;
        public LinphoneCall ringingCall;
        public Map<String, Date> mLastUpdate = new HashMap<String, Date>();
    }
}
