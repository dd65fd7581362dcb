/*
 * Groups per-event listeners, each holding a Context, that turn phone events into ActivityCommand
 * objects and send them. Session and Registration send through startCommandIfActive, while
 * IncomingCall uses startCommand for both of its events. PhoneUiCommand builds one instance of
 * each class on the same context.
 */
package cn.x8p.talkie.phone;

import android.content.Context;

import cn.x8p.talkie.command.ActivityCommand;

public interface ActionListener {

	public static class Session {
		Context context = null;

		public Session(Context context) {
			this.context = context;
		}

		public void onRemoteVideoUpdate(PhoneCallInfo pc) {
			ActivityCommand.RemoteVideo cmd = new ActivityCommand.RemoteVideo();
			cmd.call = pc;
			ActivityCommand.startCommandIfActive(context, cmd);
		}

		public void onMiscUpdate() {
		}
	}

	public static class OutgoingCall {
		Context context = null;

		public OutgoingCall(Context context) {
			this.context = context;
		}

		public void onAction() {
		}
	}

	public static class IncomingCall {
		Context context = null;

		public IncomingCall(Context context) {
			this.context = context;
		}

		public void onIncomingReceived(PhoneCallInfo pc) {
			ActivityCommand.IncomingReceived cmd = new ActivityCommand.IncomingReceived();
			cmd.call = pc;
			ActivityCommand.startCommand(context, cmd);
		}

		/**
		 * The auto-accept path sends a RefreshUi command and, unlike onIncomingReceived, attaches
		 * no call to it.
		 */
		public void onIncomingReceivedAutoAccept(PhoneCallInfo pc) {
			ActivityCommand.RefreshUi cmd = new ActivityCommand.RefreshUi();
			ActivityCommand.startCommand(context, cmd);
		}
	}

	public static class Registration {
		Context context = null;

		public Registration(Context context) {
			this.context = context;
		}

		public void onRegistrationOk() {
			ActivityCommand.RegistrationOk cmd = new ActivityCommand.RegistrationOk();
			ActivityCommand.startCommandIfActive(context, cmd);
		}
	}
}
