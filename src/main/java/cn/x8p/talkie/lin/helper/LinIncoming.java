/*
 * Accepts incoming calls and sets up the camera for new calls. answer builds default params and
 * turns on low bandwidth when the connection is not high-bandwidth. It then accepts through
 * acceptCallWithParams, which enables the camera first and reports failure as false.
 * onCallStateChanged enables the camera on new incoming or outgoing calls when there is no
 * conference.
 */
package cn.x8p.talkie.lin.helper;

import android.content.Context;

import cn.x8p.talkie.phone.util.BandwidthUtil;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;

public class LinIncoming {

    public static boolean acceptCallWithParams(LinphoneCore lc, LinphoneCall call,
                                               LinphoneCallParams params) {
        try {
            // The camera is enabled before accepting, so video, if negotiated, can start with the
            // call.
            call.enableCamera(true);
            lc.acceptCallWithParams(call, params);
            return true;
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            Log.i(e, "Accept call failed");
            return false;
        }
    }

    public static void onCallStateChanged(LinCore.LinCoreInfo mLinCoreInfo, LinphoneCall call,
                                          State state, String message) {
        // Only the first state of a call, outgoing init or incoming received, is handled. The
        // camera flag is true only when the conference size is 0.
        if (state == State.OutgoingInit || state == State.IncomingReceived) {
            // Enable camera on new calls if not in a conference
            LinVideo.enableCamera(call, mLinCoreInfo.mLc.getConferenceSize() == 0);
        }
    }

    public static void answer(LinphoneCore lc, Context context, LinphoneCall mCall) {
        LinphoneCallParams params = lc.createDefaultCallParameters();

        boolean isLowBandwidthConnection = !BandwidthUtil
                .isHighBandwidthConnection(context);
        // Low bandwidth is requested only when BandwidthUtil reports no high-bandwidth connection;
        // otherwise the defaults are used as they are.
        if (isLowBandwidthConnection) {
            params.enableLowBandwidth(true);
            Log.d("Low bandwidth enabled in call params");
        }

        if (acceptCallWithParams(lc, mCall, params)) {
            LinphoneCallParams remoteParams = mCall.getRemoteParams();
            if (remoteParams != null && remoteParams.getVideoEnabled() && lc.getVideoAutoAcceptPolicy()) {
            }
        }
    }
}
