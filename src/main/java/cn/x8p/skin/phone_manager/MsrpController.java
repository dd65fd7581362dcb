/*
 * Answers file transfer session calls without doing any work: sendFile always reports failure, and
 * accept and hangUp always report success. Observers are ignored, and findFiles returns null.
 */
package cn.x8p.skin.phone_manager;

import cn.x8p.skin.phone_helper.MsrpSessionInfo;

import java.util.List;
import java.util.Observer;

public class MsrpController {
	
	public boolean sendFile(String remoteUri, String filePath) {
		//noop
		return false;
	}

	public boolean accept(MsrpSessionInfo session) {
		//noop
		return true;
	}

	public boolean hangUp(MsrpSessionInfo session) {
		//noop
		return true;
	}
	
	public void addObserver(Observer observer) {
		//noop
	}

	public void deleteObserver(Observer observer) {
		//noop
	}

	public List<MsrpSessionInfo> findFiles() {
		//noop
		return null;
	}

}
