/*
 * Holds the listener objects through which phone code reaches the UI, all built on one Context in
 * the constructor. PhoneFactory creates one for each manager it initializes, and RingingPrompt
 * passes it to LinCall.showIncoming.
 */
package cn.x8p.talkie.phone;

import android.content.Context;

public class PhoneUiCommand {
	Context context = null;

	public ActionListener.Registration mRegistration = null;
	public ActionListener.IncomingCall mIncomingCall = null;
	public ActionListener.OutgoingCall mOutgoingCall = null;
	public ActionListener.Session mSession = null;

	public PhoneUiCommand(Context context) {
		this.context = context;
		mRegistration = new ActionListener.Registration(context);
		mIncomingCall = new ActionListener.IncomingCall(context);
		mOutgoingCall = new ActionListener.OutgoingCall(context);
		mSession = new ActionListener.Session(context);
	}
	
	public void showAbortFile() {

	}
	
	public void updateProgressBar(long sessionId, long progress, long total, long speed) {

	}
	
	public void scheduleSuicide() {

	}

}
