/*
 * Static helpers over a LinphoneCore's call list. They filter calls by conference membership or
 * state, count conference and non-conference calls, and pause, resume or re-invite calls.
 * Re-invites edit a copy of the call's current params and send it with updateCall. wrapCall turns
 * a call into a PhoneCallInfoImpl keyed by the remote address string from makeKey, so
 * findCallByRemoteUri can later map a stored key back to a live call. allowUpdate decides from the
 * per-URI times in LinCoreInfo.mLastUpdate whether an update may go ahead, and ends calls whose
 * record is more than 10 s old.
 */
package cn.x8p.talkie.lin.helper;

import android.content.Context;

import cn.x8p.talkie.lin.PhoneCallInfoImpl;
import cn.x8p.talkie.phone.PhoneCallInfo.CallState;
import cn.x8p.talkie.phone.PhoneUiCommand;
import cn.x8p.talkie.phone.util.BandwidthUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;

public class LinCall {
    static String TAG = LinCall.class.getCanonicalName();

    public final static List<LinphoneCall> getLinphoneCallsNotInConf(LinphoneCore lc) {
        List<LinphoneCall> l = new ArrayList<LinphoneCall>();
        for (LinphoneCall c : lc.getCalls()) {
            if (!c.isInConference()) {
                l.add(c);
            }
        }
        return l;
    }

    public final static List<LinphoneCall> getLinphoneCallsInConf(LinphoneCore lc) {
        List<LinphoneCall> l = new ArrayList<LinphoneCall>();
        for (LinphoneCall c : lc.getCalls()) {
            if (c.isInConference()) {
                l.add(c);
            }
        }
        return l;
    }

    public final static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
        // Copies the core's array into a new ArrayList, so callers can add or remove entries
        // freely.
        return new ArrayList<LinphoneCall>(Arrays.asList(lc.getCalls()));
    }

    /**
     * Only the local Paused state counts. A call held in PausedByRemote is not reported as
     * resumable.
     */
    public final static boolean hasExistingResumeableCall(LinphoneCore lc) {
        for (LinphoneCall c : getLinphoneCalls(lc)) {
            if (c.getState() == State.Paused) {
                return true;
            }
        }
        return false;
    }

    public final static List<LinphoneCall> getCallsInState(LinphoneCore lc, Collection<State> states) {
        List<LinphoneCall> foundCalls = new ArrayList<LinphoneCall>();
        for (LinphoneCall call : getLinphoneCalls(lc)) {
            if (states.contains(call.getState())) {
                foundCalls.add(call);
            }
        }
        return foundCalls;
    }

    public final static List<LinphoneCall> getRunningOrPausedCalls(LinphoneCore lc) {
        return getCallsInState(lc, Arrays.asList(
                State.Paused,
                State.PausedByRemote,
                State.StreamsRunning
        ));
    }

    /**
     * Subtracts one from the conference size while the local side is in the conference. For
     * example, a size of 3 with the local side joined gives 2.
     */
    public final static int countConferenceCalls(LinphoneCore lc) {
        int count = lc.getConferenceSize();
        if (lc.isInConference()) {
            count--;
        }
        return count;
    }

    /**
     * Total calls minus conference calls. For example, 4 calls with a conference size of 3 and the
     * local side joined gives 4 - 2 = 2. countNonConferenceCalls uses the same formula.
     */
    public static int countVirtualCalls(LinphoneCore lc) {
        return lc.getCallsNb() - countConferenceCalls(lc);
    }

    public static int countNonConferenceCalls(LinphoneCore lc) {
        return lc.getCallsNb() - countConferenceCalls(lc);
    }

    public static boolean isCallIncomingReceived(LinphoneCall call) {
        State state = call.getState();
        return state == State.IncomingReceived;
    }

    /**
     * Running means media is up or a renegotiation is in progress. Pausing and paused states are
     * left out and handled by isCallEstablished.
     */
    public static boolean isCallRunning(LinphoneCall call) {
        State state = call.getState();
        return (state == State.Connected
                || state == State.CallUpdating
                || state == State.CallUpdatedByRemote
                || state == State.StreamsRunning
                || state == State.Resuming);
    }

    public static boolean isCallEstablished(LinphoneCall call) {
        State state = call.getState();
        return isCallRunning(call)
                || state == State.Paused
                || state == State.PausedByRemote
                || state == State.Pausing;
    }

    public static boolean isCallPaused(LinphoneCall call) {
        State state = call.getState();
        // Includes the transitional Pausing state as well as both held states.
        return state == State.Paused
                || state == State.PausedByRemote
                || state == State.Pausing;
    }

    public static LinphoneCall getCurrentCall(LinphoneCore lc) {
        try {
            return lc.getCurrentCall();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing when there is no current call. With accept false, the current params go back
     * unchanged, answering the remote update without turning video on. A failure from
     * acceptCallUpdate is only printed.
     */
    public static void acceptCallVideoUpdate(LinphoneCore lc, boolean accept) {
        LinphoneCall call = getCurrentCall(lc);
        if (call != null) {
            LinphoneCallParams params = call.getCurrentParamsCopy();
            if (accept) {
                params.setVideoEnabled(true);
                lc.enableVideo(true, true);
            }
            try {
                lc.acceptCallUpdate(call, params);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeCall(LinphoneCore mLc, LinphoneCall call) {
        if (call != null) {
            mLc.resumeCall(call);
        }
    }

    public static void pauseCall(LinphoneCore mLc, LinphoneCall call) {
        // Unlike resumeCall, call is used without a null check, so it must be non-null. A
        // conference call is removed instead of paused. The conference is left once at most one
        // participant remains.
        if (call.isInConference()) {
            mLc.removeFromConference(call);
            if (mLc.getConferenceSize() <= 1) {
                mLc.leaveConference();
            }
        } else {
            mLc.pauseCall(call);
        }
    }

    /**
     * Acts only when video is on now. LinNetwork.updateParams rewrites the copy with false where
     * reinviteWithVideo passes true, plus the current bandwidth state. The camera is turned off
     * and the update sent only if video really ends up disabled. Returns true only when an update
     * was sent.
     */
    public static boolean reinviteWithAudio(LinphoneCore mLc, Context mContext, LinphoneCall lCall) {
        if (lCall != null) {
            LinphoneCallParams params = lCall.getCurrentParamsCopy();
            if (params.getVideoEnabled()) {
                boolean isHighBandwidthConnection = BandwidthUtil.isHighBandwidthConnection(mContext);
                LinNetwork.updateParams(params, false, !isHighBandwidthConnection, isHighBandwidthConnection && Version.isVideoCapable());

                if (!params.getVideoEnabled()) {
                    lCall.enableCamera(false);
                    Log.d(TAG, "reinviteWithAudio updateCall");
                    mLc.updateCall(lCall, params);
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean reinviteWithVideo(LinphoneCore mLc, Context mContext, LinphoneCall lCall) {
        if (lCall != null) {
            LinphoneCallParams params = lCall.getCurrentParamsCopy();
            // Skipped when video is already on, or when the remote params ask for low bandwidth.
            if (!params.getVideoEnabled() && !lCall.getRemoteParams().isLowBandwidthEnabled()) {
                boolean isHighBandwidthConnection = BandwidthUtil.isHighBandwidthConnection(mContext);
                LinNetwork.updateParams(params, true, !isHighBandwidthConnection,
                        isHighBandwidthConnection && Version.isVideoCapable());
                if (params.getVideoEnabled()) {
                    lCall.enableCamera(true);
                    Log.d(TAG, "reinviteWithVideo updateCall");
                    mLc.updateCall(lCall, params);
                    return true;
                }
            }
        }

        return false;
    }

    public static void updateCall(LinphoneCore mLc, Context mContext, LinphoneCall lCall) {
        // A null call is logged and ignored.
        if (lCall == null) {
            Log.e("Trying to updateCall while not in call: doing nothing");
            return;
        }
        LinphoneCallParams params = lCall.getCurrentParamsCopy();
        Log.d(TAG, "updateCall updateCall");
        mLc.updateCall(lCall, null);
    }

    public static void setupPhoneCallKey(LinphoneCore lc, PhoneCallInfoImpl pc) {
        // The key is the remote address string, so two calls to the same address share a key.
        pc.key = makeKey(pc.call);
    }

    public static void setupPhoneCallValue(LinphoneCore lc, PhoneCallInfoImpl pc) {
        // Rebinds pc.call to the live call with the same key. If none matches, the old reference
        // is kept.
        LinphoneCall call = findCallByRemoteUri(lc, pc.key);
        if (call != null) {
            pc.call = call;
        }
    }

    public static PhoneCallInfoImpl wrapCall(LinphoneCore mLc, LinphoneCall call) {
        PhoneCallInfoImpl info = new PhoneCallInfoImpl();
        info.call = call;
        info.callState = CallState.Unknown;
        // Checked in priority order: conference, then running, then paused-but-established, else
        // Unknown. For example, a StreamsRunning call inside a conference becomes InConference.
        if (call.isInConference()) {
            info.callState = CallState.InConference;
        } else if (isCallRunning(call)) {
            info.callState = CallState.Running;
        } else if (isCallEstablished(call)) {
            info.callState = CallState.Paused;
        }

        setupPhoneCallKey(mLc, info);
        return info;
    }

    /**
     * Returns the first call whose key equals the given one, in the core's call order. A null key
     * or no match gives null.
     */
    public static LinphoneCall findCallByRemoteUri(LinphoneCore lc, String key) {
        if (key != null) {
            LinphoneCall[] lCalls = lc.getCalls();
            for (LinphoneCall call : lCalls) {
                if (key.equals(makeKey(call))) {
                    return call;
                }
            }

        }
        return null;
    }

    public static void showIncoming(LinphoneCore mLc, PhoneUiCommand ui, LinphoneCall call) {
        PhoneCallInfoImpl call2 = wrapCall(mLc, call);
        ui.mIncomingCall.onIncomingReceived(call2);
    }

    public static String makeKey(LinphoneCall call) {
        return call.getRemoteAddress().asString();
    }

    /**
     * Returns true only for a call not in IncomingReceived whose URI has no recorded time. With a
     * recorded time it returns false and also ends the call if more than 10000 ms have passed;
     * 12000 ms elapsed ends it, 8000 ms does not. Incoming-received calls always get false.
     */
    public static boolean allowUpdate(LinphoneCall lCall, LinCore.LinCoreInfo mLinCoreInfo) {
        String lastRemoteUri = makeKey(lCall);
        if (!LinCall.isCallIncomingReceived(lCall)) {
            if (mLinCoreInfo.mLastUpdate.containsKey(lastRemoteUri)) {
                Date lastUpdate = mLinCoreInfo.mLastUpdate.get(lastRemoteUri);
                Date now = new Date();
                long ms = now.getTime() - lastUpdate.getTime();
                if (ms > 1000 * 10) {//10s
                    mLinCoreInfo.mLc.terminateCall(lCall);
                }
            } else {
                return true;
            }
        }

        return false;
    }
}
