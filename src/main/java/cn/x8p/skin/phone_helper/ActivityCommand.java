/*
 * Defines serializable commands and delivers them to the activity that the phone manager's UI
 * controller targets, packed in an Intent. Each subclass only sets commandName, which
 * CommandExecutor matches case-insensitively. The incoming-call and remote-video kinds also carry
 * the PhoneCallInfo to act on. startCommand stores the command in a Bundle under cmd_key and
 * starts the Intent, and SipCall wraps these sends for SIP events.
 */
package cn.x8p.skin.phone_helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.webview.MainActivity;

import java.io.Serializable;

import org.apache.cordova.LOG;

public abstract class ActivityCommand implements Serializable {
	private static final long serialVersionUID = 2117052715747935813L;

	public static String RegisterSipUserCommandName = "Register";
	public static String IncomingReceivedCommandName = "IncomingReceived";
	public static String IncomingReceivedAutoAcceptCommandName = "IncomingReceivedAutoAccept";
	public static String IncomingReceivedAutoRejectCommandName = "IncomingReceivedAutoReject";

	public static String RemoteVideoCommandName = "RemoteVideo";

	public static String RefreshUiCommandName = "RefreshUi";

	private static String TAG = ActivityCommand.class.getCanonicalName();

	/**
	 * Set by each subclass constructor; execCommand picks its handler from this value and casts to
	 * the subclass that owns the matching constant.
	 */
	public String commandName = "";

	/**
	 * Bundle key used both when storing the command here and when CommandExecutor reads it back.
	 */
	public static String cmd_key = "cmd_key";

	public static class RegistrationOk extends ActivityCommand {
		private static final long serialVersionUID = 8100813488471708887L;

		public RegistrationOk() {
			commandName = RegisterSipUserCommandName;
		}
	}

	public static class RefreshUi extends ActivityCommand {
		private static final long serialVersionUID = 3520665536496327126L;

		public RefreshUi() {
			commandName = RefreshUiCommandName;
		}
	}

	public static class RemoteVideo extends ActivityCommand {
		private static final long serialVersionUID = 1444498612433789587L;
		/**
		 * Travels inside the Bundle with the command, so PhoneCallInfo has to stay Serializable.
		 */
		public PhoneCallInfo call;

		public RemoteVideo() {
			commandName = RemoteVideoCommandName;
		}
	}

	public static class IncomingReceivedAutoReject extends ActivityCommand {
		private static final long serialVersionUID = -6828642752897031368L;
		public PhoneCallInfo call;

		public IncomingReceivedAutoReject() {
			commandName = IncomingReceivedAutoRejectCommandName;
		}
	}

	public static class IncomingReceivedAutoAccept extends ActivityCommand {
		private static final long serialVersionUID = -6828642752897031368L;
		public PhoneCallInfo call;

		public IncomingReceivedAutoAccept() {
			commandName = IncomingReceivedAutoAcceptCommandName;
		}
	}

	public static class IncomingReceived extends ActivityCommand {
		private static final long serialVersionUID = -6828642752897031368L;
		public PhoneCallInfo call;

		public IncomingReceived() {
			commandName = IncomingReceivedCommandName;
		}
	}

	/**
	 * Sends only while MainActivity.instance is non-null; otherwise returns false without building
	 * an Intent.
	 */
	public static boolean startCommandIfActive(Context context, ActivityCommand cmd) {
		boolean ok = false;
		if (MainActivity.instance != null) {
			ok = startCommand(context, cmd);
		}
		return ok;
	}

	/**
	 * Returns true once startActivity returns, and any exception in the flag, bundle or start
	 * steps is printed and gives false. findPhoneManager and makeIntent run before the try, so
	 * their exceptions reach the caller.
	 */
	public static boolean startCommand(Context context, ActivityCommand cmd) {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
	    Intent mIntent = mPhoneManager.getUiController().makeIntent();
		boolean ok = false;
		try {
			LOG.w(TAG, "startCommand");
			
			// NEW_TASK lets a non-activity Context start the activity, and SINGLE_TOP hands the
			// Intent to an instance already on top instead of creating another.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			bundle.putSerializable(cmd_key, cmd);
			mIntent.putExtras(bundle);
			context.startActivity(mIntent);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * Registration success goes through startCommandIfActive, so it is dropped when no
	 * MainActivity exists. The three incoming-call events call startCommand directly and so launch
	 * the activity even if it is not running.
	 */
	public static class SipCall {
		Context context = null;

		public SipCall(Context context) {
			this.context = context;
		}

		public void onRegistrationOk() {
			RegistrationOk cmd = new RegistrationOk();
			startCommandIfActive(context, cmd);
		}

		public void onIncomingReceived(PhoneCallInfo pc) {
			IncomingReceived cmd = new IncomingReceived();
			cmd.call = pc;
			startCommand(context, cmd);
		}

		public void onIncomingReceivedAutoAccept(PhoneCallInfo pc) {
			IncomingReceivedAutoAccept cmd = new IncomingReceivedAutoAccept();
			cmd.call = pc;
			startCommand(context, cmd);
		}

		public void onIncomingReceivedAutoReject(PhoneCallInfo pc) {
			IncomingReceivedAutoReject cmd = new IncomingReceivedAutoReject();
			cmd.call = pc;
			startCommand(context, cmd);
		}
	}
}
