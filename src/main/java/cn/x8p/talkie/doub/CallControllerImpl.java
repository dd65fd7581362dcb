/*
 * Adapts the app's call interface to Doubango NGN sessions. register copies a PhoneProfileImpl's
 * identity and proxy into the configuration service, commits it and asks the SIP service to
 * register. Each call is an NgnAVSession, reached through a PhoneCallInfoImpl wrapper or, where a
 * method accepts a null wrapper, through DoubCall.getCurrentCall. Starting or resuming a call
 * first holds the first other active session found. Interface arguments are cast to the package's
 * Impl classes, so they must be of those types.
 */
package cn.x8p.talkie.doub;

import android.content.Context;

import cn.x8p.talkie.doub.helper.DoubCall;
import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneProfile;

import java.util.ArrayList;
import java.util.List;

import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.utils.NgnConfigurationEntry;

public class CallControllerImpl implements CallController {

    private Context mContext = null;
    private DoubCore.DoubCoreInfo mDoubCoreInfo;
    private PhoneContext mPhoneContext;

    /**
     * Entries are committed before the SIP service registers, so registration starts only after
     * the new identity, password, proxy and realm are stored; me must be a PhoneProfileImpl.
     */
    @Override
    public void register(Context ctx, PhoneProfile me) {
        PhoneProfileImpl p = (PhoneProfileImpl)me;

        mDoubCoreInfo.mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, p.userName);
        mDoubCoreInfo.mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, p.sipAddress);
        mDoubCoreInfo.mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, p.password);
        mDoubCoreInfo.mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, p.proxy);
        // The proxy port is fixed at 5060; the profile's proxyPort field is not read.
        mDoubCoreInfo.mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5060);
        mDoubCoreInfo.mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, p.domain);
        mDoubCoreInfo.mConfigurationService.commit();

        mDoubCoreInfo.mSipService.register(mContext);
    }

    /**
     * Call the person identified by Id
     *
     * @param peer the peer for the call
     * @return always null
     */
    @Override
    public PhoneCallInfo startCall(PhoneProfile peer)  {
        PhoneProfileImpl peerImpl = (PhoneProfileImpl)peer;
        NgnAVSession avSession = null;
        // create audio/video session
        avSession = NgnAVSession.createOutgoingSession(
            mDoubCoreInfo.mSipService.getSipStack(),
            NgnMediaType.AudioVideo);
        // The new session is an outgoing AudioVideo session on the shared SIP stack, addressed to
        // the peer's sipAddress both here and in makeCall.
        avSession.setRemotePartyUri(peerImpl.sipAddress);

        // hold any active call
        NgnAVSession activeCall = NgnAVSession.getFirstActiveCallAndNot(avSession.getId());
        // The lookup excludes the new session's own id, so only a different active call is held,
        // and only the first one found.
        if (activeCall != null) {
            activeCall.holdCall();
        }

        // make audio call
        avSession.makeCall(peerImpl.sipAddress);

        // No wrapper is built here; a caller that needs one can get it from findCurrentCall or
        // findCallByRemoteSipAddress.
        return null;
    }

    @Override
    public PhoneCallInfo startJoinConference(PhoneProfile peer){
        return null;
    }
    @Override
    public PhoneCallInfo startWatchConference(PhoneProfile peer){
        return null;
    }

    @Override
    public void setCallHandleMode(PhoneContext.sip_call_handle_mode session,
                                  PhoneContext.sip_call_handle_mode conference_client,
                                  PhoneContext.sip_call_handle_mode conference_visitor) {
    }

    /**
     * Fills the wrapper's fields from its session through DoubCall.setupPhoneCallValue; call must
     * be a PhoneCallInfoImpl.
     */
    @Override
    public void buildCall(PhoneCallInfo call) {
        PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
        DoubCall.setupPhoneCallValue(callImpl);
    }

    /**
     * The wrapper itself must be non-null, unlike terminate; a wrapper without a session is
     * ignored.
     */
    @Override
    public void accept(PhoneCallInfo info) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)info;
        if (call.call != null) {
            call.call.acceptCall();
        }
    }
    /**
     * Rejecting is done by hanging up the wrapped session; a wrapper without a session is ignored.
     */
    @Override
    public void reject(PhoneCallInfo info) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)info;
        if (call.call != null) {
            call.call.hangUpCall();
        }
    }
    @Override
    public void terminate(PhoneCallInfo info) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)info;
        // A null wrapper means act on the current call; if there is none, nothing happens.
        NgnAVSession dCall = (call==null?DoubCall.getCurrentCall():call.call);

        if (dCall != null) {
            dCall.hangUpCall();
        }
    }

    @Override
    public PhoneProfile buildPhoneProfile(String userid, String displayName, String password, String domain, String proxy, String sipAddress){
        // The built profile is the type register and startCall cast back to; proxyHost and
        // proxyPort keep their defaults, null and 0.
        PhoneProfileImpl p = new PhoneProfileImpl();
        // userName takes userid; register sends userName as the IMPI.
        p.userName = userid;
        p.displayName = displayName;
        p.password = password;
        p.domain = domain;
        p.proxy = proxy;
        p.sipAddress = sipAddress;
        return p;
    }


    @Override
    public boolean isCallPaused(PhoneCallInfo phoneCallInfo) {
        // For example, with a null argument and no current call, dCall is null and the result is
        // false.
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)phoneCallInfo;
        NgnAVSession dCall = (call==null?DoubCall.getCurrentCall():call.call);

        // True only when a call is found and DoubCall.isCallRunning reports it not running.
        return (dCall != null && !DoubCall.isCallRunning(dCall));
    }


    /**
     * Only a running call is held; a missing or not-running call is left unchanged.
     */
    @Override
    public void pause(PhoneCallInfo call) {
        PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
        NgnAVSession dCall = (callImpl==null?DoubCall.getCurrentCall():callImpl.call);

        boolean isCallRunning = (dCall != null && DoubCall.isCallRunning(dCall));
        if (isCallRunning) {
            dCall.holdCall();
        }
    }

    @Override
    public PhoneCallInfo findCurrentCall() {
        // Returns null when DoubCall reports no current call.
        NgnAVSession avSession = DoubCall.getCurrentCall();
        if (avSession != null) {
            return DoubCall.wrapCall(avSession);
        }

        return null;
    }

    @Override
    public PhoneCallInfo[] getCalls() {
        List<PhoneCallInfo> ls = new ArrayList<PhoneCallInfo>();

        // The session values are copied into a new list before wrapping, so the loop walks a
        // snapshot rather than the shared map; every session is wrapped, whatever its state.
        List<NgnAVSession> sessions = new ArrayList<NgnAVSession>(NgnAVSession.getSessions().values());
        for(NgnAVSession dCall : sessions){
            ls.add(DoubCall.wrapCall(dCall));
        }
        return ls.toArray(new PhoneCallInfo[]{});
    }

    /**
     * Acts only on a call that exists and is not running; the first other active session is held
     * before this one is resumed.
     */
    @Override
    public void resume(PhoneCallInfo phoneCallInfo) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)phoneCallInfo;
        NgnAVSession dCall = (call==null?DoubCall.getCurrentCall():call.call);

        boolean isCallRunning = (dCall != null && DoubCall.isCallRunning(dCall));
        if (dCall != null && !isCallRunning) {
            // pause any active call
            NgnAVSession activeCall = NgnAVSession.getFirstActiveCallAndNot(dCall.getId());
            if (activeCall != null) {
                activeCall.holdCall();
            }
            dCall.resumeCall();
        }
    }
    /**
     * The stored context is what register later passes to the SIP service.
     */
    public CallControllerImpl(Context mContext, DoubCore.DoubCoreInfo info, PhoneContext phoneContext) {
        this.mContext = mContext;
        this.mDoubCoreInfo = info;
        this.mPhoneContext = phoneContext;
    }

    /**
     * The argument is not read; the registration held by the SIP service is removed.
     */
    @Override
    public void unregister(String me) {
        mDoubCoreInfo.mSipService.unRegister();
    }

    @Override
    public PhoneCallInfo findCallByRemoteSipAddress(String id) {
        // Returns null when no session's remote URI matches id.
        NgnAVSession avSession = DoubCall.findCallByRemoteUri(id);
        if(avSession != null) {
            return DoubCall.wrapCall(avSession);
        }
        return null;
    }

    @Override
    public void transfer(PhoneCallInfo phoneCallInfo, String otherSipUserId) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)phoneCallInfo;
        // A null wrapper targets the current call; otherSipUserId is passed unchanged to
        // transferCall.
        NgnAVSession dCall = (call==null?DoubCall.getCurrentCall():call.call);


        if (dCall != null) {
            dCall.transferCall(otherSipUserId);
        }
    }
}
