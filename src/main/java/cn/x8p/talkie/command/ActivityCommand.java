/*
 * Serializable commands that tell the TalkMap activity what to do, each tagged with a name its
 * constructor sets. startCommand stores one in an Intent bundle under cmd_key and starts TalkMap;
 * CommandExecutor reads it back and dispatches on the name.
 */
package cn.x8p.talkie.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.x8p.skin.TalkMap;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.web.MainActivity;

import java.io.Serializable;

public abstract class ActivityCommand implements Serializable {

	private static final long serialVersionUID = 2117052715747935813L;

	public static String RegisterSipUserCommandName = "Register";
	public static String IncomingReceivedCommandName = "AcceptPhone";
	public static String RemoteVideoCommandName = "RemoteVideo";
	public static String RefreshUiCommandName = "RefreshUi";
	
	public static String cmd_key = "cmd_key";
	
	/**
	 * CommandExecutor compares this ignoring case and then casts, so each name must stay paired
	 * with its subclass.
	 */
	public String commandName ="";


	public static class RegistrationOk extends ActivityCommand {
		private static final long serialVersionUID = 8100813488471708887L;
		
		public RegistrationOk(){
			this.commandName = ActivityCommand.RegisterSipUserCommandName;
		}
		
	}
	
	public static class RefreshUi extends ActivityCommand {

		private static final long serialVersionUID = 3520665536496327126L;
		
		public RefreshUi(){
			this.commandName = ActivityCommand.RefreshUiCommandName;
		}
	}

	public static class RemoteVideo extends ActivityCommand {
		private static final long serialVersionUID = 1444498612433789587L;
		public PhoneCallInfo call;
		
		public RemoteVideo(){
			this.commandName = ActivityCommand.RemoteVideoCommandName;
		}
	}

	public static class IncomingReceived extends ActivityCommand {

		private static final long serialVersionUID = -6828642752897031368L;
		
		/**
		 * Not set by the constructor, so the sender must assign it; both dialog buttons in
		 * CommandExecutor pass it to the call controller.
		 */
		public PhoneCallInfo call;

		public IncomingReceived(){
			this.commandName = ActivityCommand.IncomingReceivedCommandName;
		}
		
	}
	

	/**
	 * Returns false without starting anything while MainActivity.instance is null.
	 */
	static public boolean startCommandIfActive(Context mContext, ActivityCommand cmd) {
		if (MainActivity.instance != null) {
			return startCommand(mContext, cmd);
		} else {
			return false;
		}
	}





	static public boolean startCommand(Context mContext, ActivityCommand cmd) {
		boolean ret = false;
		
	    Intent mIntent = new Intent(mContext, TalkMap.class);

		try {
			// NEW_TASK lets a non-Activity Context start the activity, and SINGLE_TOP reuses an
			// instance already on top instead of stacking another.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle=new Bundle();
			bundle.putSerializable(ActivityCommand.cmd_key, cmd);
			mIntent.putExtras(bundle); 
			mContext.startActivity(mIntent);
			// Reached only if startActivity did not throw; any exception is printed and false is
			// returned.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
