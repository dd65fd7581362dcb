/*
 * Builds the phone's controllers around one shared PhoneContext and ties them to the native talk
 * engine. init starts the engine, routes its call-state changes to a CallStateChangeListener,
 * creates each controller with that context, and sets up broadcast receivers last; the getters
 * only return what init built. configure and reset re-arm the keep-alive alarm through the
 * receiver dispatcher, and destroy stops the engine and unregisters the receivers. reset,
 * configure and destroy use objects that only init creates, so init must run first.
 */
package cn.x8p.talkie.tidy;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.x8p.jtidy.TalkManagerImpl;
import cn.x8p.jtidy.sua_call_state_change_listener_impl;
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
import cn.x8p.talkie.tidy.state.CallStateChangeListener;
import cn.x8p.tidy.TalkManager;

public class PhoneManagerImpl implements PhoneManager {
	private static String TAG = PhoneManagerImpl.class.getCanonicalName();
	
	private AudioControllerImpl mAudioController;
	private VideoController mVideoController;
	private CallController mCallController;
	private Preference mPreference;
	private ReceiverDispatcherImpl mReceiverDispatcher;
	private ViewController mViewController;
	private ConferenceController mConferenceController;
	private PhoneContext mPhoneContext = new PhoneContext();
	private BluetoothController mBluetoothController;
	/**
	 * Built with the object, so getMsrpController works even before init.
	 */
	private MsrpController mMsrpController = new MsrpControllerImpl();
	
	@Override
	public void init(Context mContext,PhoneUiCommand ui) {
		mPhoneContext.ui = ui;
		mPhoneContext.mPhoneManager = this;
		PhoneContext.initContext(mContext,mPhoneContext);
		TalkManagerImpl talkManager = (TalkManagerImpl)TalkManagerImpl.instance();
		talkManager.init(mContext);
		// The listener is fetched only after talkManager.init, and both casts tie this code to the
		// concrete engine classes.
		sua_call_state_change_listener_impl stateChangeListener = (sua_call_state_change_listener_impl)talkManager.get_state_change_listener();
		CallStateChangeListener callStateChangeListener = new CallStateChangeListener(ui,this,mPhoneContext,mContext);
		stateChangeListener.setCallStateChangeListener(callStateChangeListener);
		
		mAudioController = new AudioControllerImpl(mContext,this,mPhoneContext);
		
		mVideoController = new VideoControllerImpl(mContext,this,mPhoneContext);
		mCallController = new CallControllerImpl(mContext,mPhoneContext);
		mPreference = new PreferenceImpl();
		
		mReceiverDispatcher = new ReceiverDispatcherImpl(mContext,this,mPhoneContext);
		mViewController = new ViewControllerImpl(mContext,this,mPhoneContext);
		mConferenceController = new ConferenceControllerImpl();
		// Runs last because it registers receivers built with this manager and arms the keep-alive
		// alarm from the shared context, so every controller already exists when events arrive.
		mReceiverDispatcher.init();
	}
	
	@Override
	public MsrpController getMsrpController() {
		return mMsrpController;
	}
	
	@Override
	public void reset() {
		TalkManager talkManager = TalkManagerImpl.instance();
		talkManager.restart();
		
		// After the restart the microphone and video flags are forced on, whatever they were
		// before.
		mAudioController.setMicrophoneEnabled(true);
		mVideoController.setVideoEnabled(true);
		//re-enable NAT keep alive
		mReceiverDispatcher.enableKeepNatAlive(true);
		TelephonyManager tm = mPhoneContext.mTelephonyManager;
		if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
		} 
	}
	
	@Override
	public void destroy(Context context) {
		TalkManager talkManager = TalkManagerImpl.instance();
		talkManager.stop();
		
		mReceiverDispatcher.destroy();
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
		cn.x8p.jtidy.CallController jctrl =  new cn.x8p.jtidy.CallController();
		String[] arr = config.sip_general.default_proxy.split(":");
		String sip_proxy_ip = arr[0];
		int sip_proxy_port;
		if( arr.length > 1 ){
			sip_proxy_port = Integer.parseInt(arr[1]);
		}else{
			sip_proxy_port = 5060;
		}
		
		// The STUN address follows the same rule, with 3478 as the default port.
		arr = config.net.stun_server.split(":");
		String stun_server_ip = arr[0];
		int stun_server_port;
		if( arr.length > 1 ){
			stun_server_port = Integer.parseInt(arr[1]);
		}else{
			stun_server_port = 3478;
		}
		jctrl.configure(sip_proxy_ip, sip_proxy_port, stun_server_ip, stun_server_port);
		// A UDP port of 0 or below picks the TCP keep-alive interval; the flag is set before the
		// dispatcher reset so the re-armed alarm uses the matching period.
		mPhoneContext.mUseUdp = !(config.sip.sip_udp_port <= 0);
		mReceiverDispatcher.reset();
	}
}
