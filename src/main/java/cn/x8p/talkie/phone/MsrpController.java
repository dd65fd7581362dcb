/*
 * Defines MSRP file transfer: list sessions, accept or hang up one, send a file to a remote URI,
 * and register java.util.Observer instances.
 */
package cn.x8p.talkie.phone;

import java.util.List;
import java.util.Observer;

public interface MsrpController {

	List<MsrpSessionInfo> findFiles();
	
	boolean accept(MsrpSessionInfo msrpSessionInfo);
	boolean hangUp(MsrpSessionInfo msrpSessionInfo);
	
	boolean sendFile(String remoteUri, String filePath);

	void addObserver(Observer observer);
	void deleteObserver(Observer observer);
}
