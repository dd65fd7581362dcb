/*
 * Answers preference queries: only isWifiOnlyEnabled reads stored configuration, defaulting to
 * true when the entry is unset; the other methods return fixed values and getRingtone returns its
 * argument unchanged.
 */
package cn.x8p.talkie.doub;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.Preference;

import org.doubango.ngn.utils.NgnConfigurationEntry;

public class PreferenceImpl implements Preference {
    private DoubCore.DoubCoreInfo mDoubCoreInfo;

    @Override
    public boolean isWifiOnlyEnabled() {
        return mDoubCoreInfo.mConfigurationService.getBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
    }

    @Override
    public String getTunnelMode() {
        return null;
    }

    @Override
    public String getTunnelHost() {
        return null;
    }

    /**
     * The tunnel port is fixed at 443 while mode and host are null.
     */
    @Override
    public int getTunnelPort() {
        return 443;
    }

    @Override
    public String getRingtone(String rt) {
        return rt;
    }

    @Override
    public boolean useFrontCam() {
        return true;
    }

    @Override
    public boolean shouldAutomaticallyAcceptVideoRequests() {
        return true;
    }

    @Override
    public boolean isVideoEnabled() {
        return  true;
    }


    public PreferenceImpl(DoubCore.DoubCoreInfo doubCoreInfo) {
        mDoubCoreInfo = doubCoreInfo;

    }
}
