/*
 * Holds a Context and a SipCall built from it; the remaining hooks are empty and subclasses may
 * override them.
 */
package cn.x8p.skin.phone_helper;

import android.content.Context;

/**
 * UI command hooks; the default implementations do nothing.
 * 
 */
public class PhoneUiCommand {
	Context context=null;
	public PhoneUiCommand(Context context){
		this.context=context;
		this.mSipCall=new ActivityCommand.SipCall(context);
	}
	/**
	 * Field initializers run before the constructor body, so this null does not overwrite the
	 * SipCall set in the constructor.
	 */
	public ActivityCommand.SipCall mSipCall=null;
	public void showAbortFile() {
	}
	public void scheduleSuicide() {
	}
	public void updateProgressBar(long sessionId, long textId, long p, long t) {
	}
}
