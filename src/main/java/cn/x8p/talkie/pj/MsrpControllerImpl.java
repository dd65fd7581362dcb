/*
 * Bridges the phone layer's MSRP controller onto the doubango NGN MSRP sessions reached through a
 * shared DoubCoreInfo. An outgoing transfer turns the remote URI into a valid SIP URI, creates a
 * file-transfer session on the engine's SIP stack, and starts sending. Accept and hang-up unwrap a
 * MsrpSessionInfoImpl to reach its NgnMsrpSession. Observers attach to NGN's static session
 * collection, so they see changes to all MSRP sessions, not only ones started here, and findFiles
 * reads that same collection.
 */
package cn.x8p.talkie.pj;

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

	private DoubCore.DoubCoreInfo mDoubCoreInfo;

	public MsrpControllerImpl(DoubCore.DoubCoreInfo doubCoreInfo) {
		mDoubCoreInfo = doubCoreInfo;
	}

	static String TAG = MsrpControllerImpl.class.getCanonicalName();

	@Override
	public boolean sendFile(String remoteUri, String filePath) {
		// Stays false unless URI normalization, session creation and the send all succeed; each
		// failure is logged and nothing is thrown.
		boolean ret = false;
		NgnEngine engine = mDoubCoreInfo.mEngine;
		INgnSipService sipService = engine.getSipService();

		// A null result means the input could not be turned into a SIP URI, and no session is
		// created.
		final String validUri = NgnUriUtils.makeValidSipUri(remoteUri);
		if (validUri == null) {
			Log.e(TAG, "failed to normalize sip uri '" + remoteUri + "'");

		} else {

			final NgnMsrpSession msrpSession = NgnMsrpSession
					.createOutgoingSession(sipService.getSipStack(),
							NgnMediaType.FileTransfer, validUri);
			if (msrpSession == null) {
				Log.e(TAG, "Failed to create MSRP session");
			} else {
				if (msrpSession.sendFile(filePath)) {
                    ret=true;
				} else {
					Log.e(TAG, "Failed to send file");
				}
			}
		}

		return ret;
	}

	@Override
	public boolean accept(MsrpSessionInfo session) {
		// Callers must pass a MsrpSessionInfoImpl, since any other MsrpSessionInfo type throws
		// ClassCastException; a wrapper holding no session yields false.
		final MsrpSessionInfoImpl infoImpl = (MsrpSessionInfoImpl) session;
		return infoImpl.session != null ? infoImpl.session.accept() : false;
	}

	@Override
	public boolean hangUp(MsrpSessionInfo session) {
		final MsrpSessionInfoImpl infoImpl = (MsrpSessionInfoImpl) session;
		return infoImpl.session != null ? infoImpl.session.hangUp() : false;
	}

	@Override
	public void addObserver(Observer observer) {
		NgnMsrpSession.getSessions().addObserver(observer);

	}

	@Override
	public void deleteObserver(Observer observer) {
		NgnMsrpSession.getSessions().deleteObserver(observer);
	}

	@Override
	public List<MsrpSessionInfo> findFiles() {
		// Null entries are rejected before isActive is called, and only active sessions of type
		// FileTransfer are kept.
		NgnPredicate<NgnMsrpSession> mFilter = new NgnPredicate<NgnMsrpSession>() {
			@Override
			public boolean apply(NgnMsrpSession session) {
				return ((session != null && session.isActive()) && (session
						.getMediaType() == NgnMediaType.FileTransfer));
			}
		};

		final List<NgnMsrpSession> mSessions = NgnListUtils.filter(
				NgnMsrpSession.getSessions().values(), mFilter);
		// A new list is built on each call, so sessions that start or end later are not reflected
		// in a list already returned.
		List<MsrpSessionInfo>  ls = new ArrayList<MsrpSessionInfo>();
		for (NgnMsrpSession dCall : mSessions) {
			MsrpSessionInfo info = DoubMsrp.wrapSession(dCall);
			ls.add(info);

		}
		return ls;
	}
}
