/*
 * Central PhoneManager implementation that owns the PhoneContext and PjCore state and hands out
 * the individual controllers. init puts the UI and this manager into the context and registers
 * that context. It then creates and starts the PjCore stack and initializes the receiver
 * dispatcher; destroy takes down the dispatcher and then the core. configure decides from the
 * configured UDP port whether UDP is used, then reschedules the keep-alive alarm so its interval
 * matches that transport. The getters return the held controller fields as they stand.
 */
package cn.x8p.talkie.pj;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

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
import cn.x8p.talkie.pj.helper.PjCore;

public  class PhoneManagerImpl implements PhoneManager {
	private static String TAG = PhoneManagerImpl.class.getCanonicalName();
	private PhoneContext mPhoneContext=new PhoneContext();
	private VideoController mVideoController;
	private ReceiverDispatcherImpl mReceiverDispatcher;
	private CallController mCallController;
	private Preference mPreference;
	private AudioControllerImpl mAudioController;
	private ViewController mViewController;
	private ConferenceController mConferenceController;
	private BluetoothController mBluetoothController;
	private PjCore.PjCoreInfo mPjCoreInfo=new PjCore.PjCoreInfo();
	private MsrpControllerImpl mMsrpController;

	@Override
	public void init(Context mContext, PhoneUiCommand ui) {
		// The context is filled in before it is passed to initContext and to PjCore.start, so both
		// receive the UI and this manager.
		this.mPhoneContext.ui=ui;
		this.mPhoneContext.mPhoneManager=this;
		PhoneContext.initContext(mContext, this.mPhoneContext);
		
		// create runs before start, and both use the same mPjCoreInfo instance that destroy later
		// releases.
		PjCore.create(this.mPjCoreInfo, mContext);
		PjCore.start(this.mPjCoreInfo,mContext, this.mPhoneContext, this, ui);
		// The dispatcher's init reads mUseUdp to pick the keep-alive interval, so a value set by
		// an earlier configure call takes effect here.
		mReceiverDispatcher.init();
    }

	@Override
	public void reset() {
		// Puts audio back on the earpiece, turns the microphone and video sending on, and asks the
		// dispatcher to keep NAT alive.
		this.mAudioController.routeAudioToEarpiece();
		this.mAudioController.setMicrophoneEnabled(true);
		mVideoController.setVideoEnabled(true);
		mReceiverDispatcher.enableKeepNatAlive(true);
		
		TelephonyManager tm = mPhoneContext.mTelephonyManager;
		if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
		}
	}
	
	@Override
	public void destroy(Context context){
		// The dispatcher goes first, unregistering its receivers and cancelling the alarm, and
		// only then is the core destroyed.
		mReceiverDispatcher.destroy();
		PjCore.destroy(mPjCoreInfo);
		
	}

	@Override
	public VideoController getVideoController() {
		return mVideoController;
	}

	@Override
	public ReceiverDispatcher getReceiverDispatcher() {
		return mReceiverDispatcher;
	}

	@Override
	public CallController getCallController() {
		return mCallController;
	}

	@Override
	public Preference getPreference() {
		return mPreference;
	}

	@Override
	public AudioController getAudioController() {
		return mAudioController;
	}

	@Override
	public ViewController getViewController() {
		return mViewController;
	}
	
	@Override
	public ConferenceController getConferenceController() {
		return mConferenceController;
	}

	@Override
	public BluetoothController getBluetoothController() {
		return mBluetoothController;
	}

	@Override
	public void configure(JsSip.SipConfig config) {
		Log.i(TAG, "udp="+config.sip.sip_udp_port);
		Log.i(TAG, "tcp="+config.sip.sip_tcp_port);
		Log.i(TAG, "tls="+config.sip.sip_tls_port);
		
		// Any positive UDP port selects UDP, while 0 or a negative port selects the TCP keep-alive
		// interval; for example, port 5060 gives true and port 0 gives false.
		mPhoneContext.mUseUdp=config.sip.sip_udp_port>0?true:false;
		
		// Re-arms the keep-alive alarm at once, so its interval follows the transport just chosen.
		mReceiverDispatcher.reset();
	}

	@Override
	public MsrpController getMsrpController() {
		return this.mMsrpController;
	}
}
