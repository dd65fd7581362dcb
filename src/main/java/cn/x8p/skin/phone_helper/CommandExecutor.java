/*
 * Carries out the commands that ActivityCommand puts in an Intent, acting on a PhoneManager and a
 * UiControl. execCommand reads the command from the extras, chooses a handler by commandName and
 * casts it to the matching subclass. The incoming-call and remote-video handlers ask through an
 * accept/cancel dialog, while the auto handlers act at once. Every call handler passes the
 * command's call to buildCall before accepting or rejecting it, then stops ringing, and among them
 * only the accept paths refresh the UI.
 */
package cn.x8p.skin.phone_helper;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.ui.gui;
import cn.x8p.skin.ui.layout;

import org.apache.cordova.LOG;

public class CommandExecutor {
	private static String TAG = CommandExecutor.class.getCanonicalName();

	/**
	 * Accepts a null Intent or missing extras and returns true only when an object is stored under
	 * cmd_key; an object there that is not an ActivityCommand would fail the cast.
	 */
	public static boolean isIntentFromActivityCommand(Intent mIntent) {
		boolean find = false;
		if (mIntent != null) {
			Bundle bundle = mIntent.getExtras();
			if (bundle != null) {
				ActivityCommand command = (ActivityCommand) bundle.getSerializable(ActivityCommand.cmd_key);
				if (command != null) {
					find = true;
				}
			}
		}
		return find;
	}

	/**
	 * Supplied by the caller of execCommand; handlers call it after an accept or on a RefreshUi
	 * command.
	 */
	public static interface UiControl {
		public void refreshUi();
	}

	public static void notifyIncoming(Context mContext, final PhoneManager mPhoneManager,
			final ActivityCommand.IncomingReceived command, final UiControl mUiControl) {
		gui.label_text lt = gui.label_text.instance();
		// Accept goes through the UI controller's accept_call, unlike autoAccept and remoteVideo,
		// which use the call controller's accept. Cancel rejects through the call controller and
		// leaves the UI unrefreshed.
		layout.control_util.showDialog(mContext, "", lt.accept_call, lt.ok, lt.cancel, //
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPhoneManager.getCallController().buildCall(command.call);
						mPhoneManager.getUiController().accept_call(command.call);
						mPhoneManager.getAudioController().stopRinging();
						mUiControl.refreshUi();
					}
				}, //
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPhoneManager.getCallController().buildCall(command.call);
						mPhoneManager.getCallController().reject(command.call);
						mPhoneManager.getAudioController().stopRinging();
					}
				});
		new CountDownTimer(20000, 1000) {
			@Override
			public void onFinish() {
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	/**
	 * Needs a non-null Intent, unlike isIntentFromActivityCommand. It returns true for any stored
	 * command, even one whose name matches no branch; the names all differ, so at most one branch
	 * runs. Each cast assumes the object really is the subclass its name stands for; for example,
	 * a RemoteVideo whose commandName reads IncomingReceived would throw ClassCastException.
	 */
	public static boolean execCommand(Context mContext, Intent mIntent, PhoneManager mPhoneManager, UiControl mUiControl) {
		LOG.w(TAG, "execCommand");
		boolean find = false;
		Bundle bundle = mIntent.getExtras();
		if (bundle != null) {
			ActivityCommand command = (ActivityCommand) bundle.getSerializable(ActivityCommand.cmd_key);
			if (command != null) {
				find = true;

				if (ActivityCommand.RegisterSipUserCommandName.equalsIgnoreCase(command.commandName)) {
					registeredOk(mContext, mUiControl);
				}
				if (ActivityCommand.IncomingReceivedCommandName.equalsIgnoreCase(command.commandName)) {
					notifyIncoming(mContext, mPhoneManager, (ActivityCommand.IncomingReceived) command, mUiControl);
				}
				if (ActivityCommand.IncomingReceivedAutoAcceptCommandName.equalsIgnoreCase(command.commandName)) {
					autoAccept(mPhoneManager, (ActivityCommand.IncomingReceivedAutoAccept) command, mUiControl);
				}
				if (ActivityCommand.IncomingReceivedAutoRejectCommandName.equalsIgnoreCase(command.commandName)) {
					autoReject(mPhoneManager, (ActivityCommand.IncomingReceivedAutoReject) command, mUiControl);
				}
				if (ActivityCommand.RemoteVideoCommandName.equalsIgnoreCase(command.commandName)) {
					remoteVideo(mContext, mPhoneManager, (ActivityCommand.RemoteVideo) command, mUiControl);
				}
				// RefreshUi carries no payload, so it goes straight to the callback.
				if (ActivityCommand.RefreshUiCommandName.equalsIgnoreCase(command.commandName)) {
					mUiControl.refreshUi();
				}
			}
		}
		return find;
	}

	/**
	 * Runs the same steps as remoteVideo's dialog accept, without asking; the FragmentManager
	 * overload differs only in routing the refresh through refreshUi.
	 */
	public static void autoAccept(PhoneManager mPhoneManager, ActivityCommand.IncomingReceivedAutoAccept command, UiControl mUiControl) {
		mPhoneManager.getCallController().buildCall(command.call);
		mPhoneManager.getCallController().accept(command.call);
		mPhoneManager.getAudioController().stopRinging();
		mUiControl.refreshUi();
	}

	public static void autoReject(PhoneManager mPhoneManager, ActivityCommand.IncomingReceivedAutoReject command, UiControl mUiControl) {
		mPhoneManager.getCallController().buildCall(command.call);
		mPhoneManager.getCallController().reject(command.call);
		mPhoneManager.getAudioController().stopRinging();
	}

	/**
	 * Uses the same accept_call prompt as notifyIncoming, but its accept goes through the call
	 * controller, and its countdown runs 10 s instead of 20 s.
	 */
	public static void remoteVideo(Context mContext, final PhoneManager mPhoneManager, final ActivityCommand.RemoteVideo command,
			final UiControl mUiControl) {
		gui.label_text lt = gui.label_text.instance();
		layout.control_util.showDialog(mContext, "", lt.accept_call, lt.ok, lt.cancel, //
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPhoneManager.getCallController().buildCall(command.call);
						mPhoneManager.getCallController().accept(command.call);
						mPhoneManager.getAudioController().stopRinging();
						mUiControl.refreshUi();
					}
				}, //
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPhoneManager.getCallController().buildCall(command.call);
						mPhoneManager.getCallController().reject(command.call);
						mPhoneManager.getAudioController().stopRinging();
					}
				});
		new CountDownTimer(10000, 1000) {
			@Override
			public void onFinish() {
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	public static void registeredOk(Context context, UiControl mUiControl) {
	}

	/**
	 * Overload for callers that hold a FragmentManager; it performs the same call-controller steps
	 * as the other autoAccept.
	 */
	public static void autoAccept(FragmentManager mFragmentManager, PhoneManager mPhoneManager, ActivityCommand.IncomingReceivedAutoAccept command,
			UiControl mUiControl) {
		mPhoneManager.getCallController().buildCall(command.call);
		mPhoneManager.getCallController().accept(command.call);
		mPhoneManager.getAudioController().stopRinging();
		refreshUi(mFragmentManager, mUiControl);
	}

	public static void autoReject(FragmentManager mFragmentManager, PhoneManager mPhoneManager, ActivityCommand.IncomingReceivedAutoReject command,
			UiControl mUiControl) {
		mPhoneManager.getCallController().buildCall(command.call);
		mPhoneManager.getCallController().reject(command.call);
		mPhoneManager.getAudioController().stopRinging();
	}

	public static void refreshUi(FragmentManager mFragmentManager, UiControl mUiControl) {
		mUiControl.refreshUi();
	}
}
