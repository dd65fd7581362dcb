/*
 * Turns a command carried in an Intent into UI actions. execCommand reads the ActivityCommand
 * stored under cmd_key and picks a handler by its name. Incoming calls and remote video requests
 * get a two-button dialog whose buttons act through PhoneManager's controllers, and each button
 * then redraws the screen through the caller's UiControl. isFromActivityCommand lets a caller
 * check for a command before dispatching.
 */
package cn.x8p.talkie.command;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.ui.IncomingDialogFragment;
import cn.x8p.talkie.ui.RemoteVideoDialogFragment;

public class CommandExecutor {

	/**
	 * True only when the intent, its extras and a command under cmd_key are all present; a null
	 * intent gives false.
	 */
	public static boolean isFromActivityCommand(Intent mIntent) {
		boolean ret = false;
		if ( mIntent != null ){
			
			Bundle bundle = mIntent.getExtras();
			if (bundle != null) {
				ActivityCommand command = (ActivityCommand) bundle.getSerializable(ActivityCommand.cmd_key);
				if (command != null){
					ret = true;
				}
			
			}
			
		}
		return ret;
		
	}

	
	/**
	 * Callback the host supplies so handlers can redraw its views after a call or video choice.
	 */
	public static interface UiControl {
		void refreshUi();
	}

	public static void execCommand(final Context mContext, Intent mIntent, FragmentManager mFragmentManager,
			final PhoneManager mPhoneManager, UiControl mUiControl) {
		// Unlike isFromActivityCommand, this dereferences mIntent without a null check, so the
		// caller must pass a non-null intent.
		Bundle bundle = mIntent.getExtras();
		if (bundle != null) {
			ActivityCommand command = (ActivityCommand) bundle.getSerializable(ActivityCommand.cmd_key);
			// Names are matched ignoring case, and a name with no branch is ignored; the casts
			// below assume the command's class matches its name, otherwise a ClassCastException is
			// thrown.
			if (command != null) {
				if (ActivityCommand.RegisterSipUserCommandName.equalsIgnoreCase(command.commandName)) {
					registeredOk(mContext, mUiControl);
				} else if (ActivityCommand.IncomingReceivedCommandName.equalsIgnoreCase(command.commandName)) {
					notifyIncoming(mFragmentManager,mPhoneManager, (ActivityCommand.IncomingReceived)command, mUiControl);
				} else if (ActivityCommand.RemoteVideoCommandName.equalsIgnoreCase(command.commandName)) {
					remoteVideo(mFragmentManager,mPhoneManager, (ActivityCommand.RemoteVideo)command, mUiControl);
				} else if (ActivityCommand.RefreshUiCommandName.equalsIgnoreCase(command.commandName)) {
					refreshUi(mFragmentManager,mUiControl);
				}
			}
		}
		
	}
	public static void registeredOk(Context context, UiControl mUiControl) {
		
	}
	public static void refreshUi(FragmentManager mFragmentManager,UiControl mUiControl) {
		mUiControl.refreshUi();
	}


	public static void notifyIncoming(final FragmentManager mFragmentManager, final PhoneManager mPhoneManager,
			final  ActivityCommand.IncomingReceived command, final UiControl mUiControl) {
		new IncomingDialogFragment(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each button first builds the call from the command's call info, then accepts or
				// rejects it, then refreshes the UI.
				mPhoneManager.getCallController().buildCall(command.call);
				mPhoneManager.getCallController().accept(command.call);
				refreshUi(mFragmentManager,mUiControl);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPhoneManager.getCallController().buildCall(command.call);
				mPhoneManager.getCallController().reject(command.call);
				refreshUi(mFragmentManager,mUiControl);
			}
		}).show(mFragmentManager, "dialog");

		new CountDownTimer(20000, 1000){

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
			}
			
		}.start();
		
	}

	public static void remoteVideo(final FragmentManager mFragmentManager, final PhoneManager mPhoneManager, final  ActivityCommand.RemoteVideo command,
			final UiControl mUiControl) {
		new RemoteVideoDialogFragment(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first button accepts the remote side's video update and the second declines
				// it; either way the UI is refreshed afterward.
				mPhoneManager.getVideoController().acceptCallVideoUpdate(true);
				refreshUi(mFragmentManager,mUiControl);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPhoneManager.getVideoController().acceptCallVideoUpdate(false);
				refreshUi(mFragmentManager,mUiControl);
			}
		}).show(mFragmentManager, "dialog");

		new CountDownTimer(10000, 1000){

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
			}
			
		}.start();
		
	}
}
