/*
 * Sets up platform SIP for the phone layer. init creates a SipManager, links the UI command sink
 * and this manager into the shared PhoneContext, and registers a StateChangeListener receiver for
 * the incoming-call action. destroy unregisters that receiver, so init must run first and both
 * should get the same Context. The controller, preference, dispatcher and configure members do no
 * work here and the getters return null, so callers must not rely on them.
 */
package cn.x8p.talkie.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.sip.SipManager;

import cn.x8p.talkie.android.helper.StateChangeListener;
import cn.x8p.talkie.data.JsSip;
import cn.x8p.talkie.phone.AudioController;
import cn.x8p.talkie.phone.BluetoothController;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.ConferenceController;
import cn.x8p.talkie.phone.MsrpController;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;
import cn.x8p.talkie.phone.Preference;
import cn.x8p.talkie.phone.ReceiverDispatcher;
import cn.x8p.talkie.phone.VideoController;
import cn.x8p.talkie.phone.ViewController;

public class PhoneManagerImpl implements PhoneManager {

	/**
	 * Must match CallControllerImpl's action, because the pending intent it opens with SipManager
	 * is the broadcast this receiver listens for.
	 */
	static final String action_string = "android.SipDemo.INCOMING_CALL";

	/**
	 * Holds the SIP manager, the shared phone context and the receiver that init creates and
	 * destroy removes.
	 */
	public static class ComboContext {

		public Context context = null;
		public PhoneContext phoneContext = new PhoneContext();
		private SipManager sipManager = null;
		private PhoneProfileImpl myProfile;
		private BroadcastReceiver incomingCallReceiver = null;

	}

	private ComboContext comboContext = new ComboContext();

	@Override
	public void init(Context context, PhoneUiCommand ui) {

		SipManager.isApiSupported(context);

		comboContext.sipManager = SipManager.newInstance(context);

		comboContext.phoneContext.ui = ui;
		comboContext.phoneContext.mPhoneManager = this;
		// The receiver gets the UI sink directly, so incoming-call broadcasts are reported without
		// going through a controller.
		comboContext.incomingCallReceiver = new StateChangeListener.IncomingCallReceiver(
				ui);
		context.registerReceiver(comboContext.incomingCallReceiver, new IntentFilter(action_string));
	}

	@Override
	public void destroy(Context context) {
		// Android throws IllegalArgumentException if this receiver was never registered with the
		// given context.
		context.unregisterReceiver(comboContext.incomingCallReceiver);
	}

	@Override
	public void reset() {

	}

	@Override
	public VideoController getVideoController() {

		return null;
	}

	@Override
	public CallController getCallController() {

		return null;
	}

	@Override
	public AudioController getAudioController() {

		return null;
	}

	@Override
	public ViewController getViewController() {

		return null;
	}

	@Override
	public ConferenceController getConferenceController() {

		return null;
	}

	@Override
	public void configure(JsSip.SipConfig config) {

	}

	@Override
	public Preference getPreference() {

		return null;
	}

	@Override
	public ReceiverDispatcher getReceiverDispatcher() {

		return null;
	}

	@Override
	public MsrpController getMsrpController() {

		return null;
	}

	@Override
	public BluetoothController getBluetoothController() {

		return null;
	}

}
