/*
 * Starts and manages MSRP file transfers through the Doubango engine. sendFile normalizes the
 * remote URI, creates an outgoing FileTransfer session on the engine's SIP stack and hands it the
 * file name; accept and hangUp act on a session carried in an MsrpSessionInfoImpl. Observers
 * attach to the static NgnMsrpSession collection, the same one findFiles filters to list active
 * transfers as wrappers.
 */
package cn.x8p.talkie.doub;

import android.util.Log;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.doub.helper.DoubMsrp;
import cn.x8p.talkie.phone.MsrpController;
import cn.x8p.talkie.phone.MsrpSessionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnMsrpSession;
import org.doubango.ngn.utils.NgnListUtils;
import org.doubango.ngn.utils.NgnPredicate;
import org.doubango.ngn.utils.NgnUriUtils;

public class MsrpControllerImpl implements MsrpController {
    static String TAG = MsrpControllerImpl.class.getCanonicalName();
    private DoubCore.DoubCoreInfo mDoubCoreInfo;

    /**
     * Returns true only when the URI normalizes, the session is created and sendFile reports
     * success; each failing step logs an error and leaves result false.
     */
    @Override
    public boolean sendFile(String remoteUri, String fileName) {
        boolean result = false;
        NgnEngine engine = mDoubCoreInfo.mEngine;
        final INgnSipService sipService = engine.getSipService();

        final String validUri = NgnUriUtils.makeValidSipUri(remoteUri);
        // makeValidSipUri returns null when remoteUri cannot be turned into a SIP URI, and then no
        // session is created.
        if(validUri == null){
            Log.e(TAG, "failed to normalize sip uri '" + remoteUri + "'");
        }
        else{
            NgnMsrpSession msrpSession;
            msrpSession = NgnMsrpSession.createOutgoingSession(
                    sipService.getSipStack(),
                    NgnMediaType.FileTransfer,
                    validUri);
            if(msrpSession == null){
                Log.e(TAG, "Failed to create MSRP session");
            }
            else{
                if (msrpSession.sendFile(fileName)) {
                    result = true;
                }
                else{
                    Log.e(TAG, "Failed to send file");
                }
            }
        }

        return result;
    }

    public MsrpControllerImpl (DoubCore.DoubCoreInfo info){
        mDoubCoreInfo = info;

    }

    /**
     * Returns false when the wrapper holds no session, otherwise whatever the session's accept
     * reports.
     */
    @Override
    public boolean accept(MsrpSessionInfo info) {
        MsrpSessionInfoImpl session = (MsrpSessionInfoImpl)info;
        if (session.session != null) {
            return session.session.accept();
        }
        else {
            return false;
        }
    }

    /**
     * Returns false when the wrapper holds no session, otherwise the session's own hangUp result.
     */
    @Override
    public boolean hangUp(MsrpSessionInfo info) {
        MsrpSessionInfoImpl session = (MsrpSessionInfoImpl)info;
        if (session.session != null) {
            return session.session.hangUp();
        }
        else {
            return false;
        }
    }

    /**
     * Observers are registered on the static session collection, which every controller instance
     * shares.
     */
    @Override
    public void addObserver(Observer observer) {
        NgnMsrpSession.getSessions().addObserver(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        NgnMsrpSession.getSessions().deleteObserver(observer);
    }

    /**
     * Keeps only non-null, active sessions whose media type is FileTransfer.
     */
    private static final NgnPredicate<NgnMsrpSession> mFilter = new NgnPredicate<NgnMsrpSession>() {
        @Override
        public boolean apply(NgnMsrpSession session) {
            return session != null && session.isActive() && session.getMediaType() == NgnMediaType.FileTransfer;
        }
    };

    @Override
    public List<MsrpSessionInfo> findFiles() {

        // A new list is returned on each call; it is empty when no session passes the filter.
        List<NgnMsrpSession> sessions = NgnListUtils.filter(NgnMsrpSession.getSessions().values(), mFilter);
        List<MsrpSessionInfo> ls = new ArrayList<MsrpSessionInfo>();

        for(NgnMsrpSession session : sessions){
            ls.add(DoubMsrp.wrapSession(session));
        }
        return ls;
    }
}
