/*
 * Satisfies the MSRP file-transfer interface without doing any work: observers are ignored,
 * findFiles returns null, sendFile returns false, and accept and hangUp return true for any
 * session.
 */
package cn.x8p.talkie.lin;

import cn.x8p.talkie.phone.MsrpController;
import cn.x8p.talkie.phone.MsrpSessionInfo;

import java.util.List;
import java.util.Observer;

public class MsrpControllerImpl implements MsrpController {

	@Override
	public void addObserver(Observer observer) {
		
	}

	@Override
	public void deleteObserver(Observer observer) {
		
	}

	@Override
	public List<MsrpSessionInfo> findFiles() {
		return null;
	}

	@Override
	public boolean sendFile(String remoteUid, String fullPath) {
		return false;
	}

	@Override
	public boolean accept(MsrpSessionInfo para) {
		return true;
	}

	@Override
	public boolean hangUp(MsrpSessionInfo para) {
		return true;
	}
}
