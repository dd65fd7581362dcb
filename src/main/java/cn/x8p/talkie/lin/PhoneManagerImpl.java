/*
 * Owns the Linphone-based phone stack and its controllers. init fills the shared PhoneContext,
 * creates the core into LinCoreInfo with a SipState listener, builds the controllers around that
 * core, then starts the core and the receiver dispatcher. destroy tears these down in the opposite
 * order. reset reapplies the microphone, video, keep-alive and GSM-idle settings, and configure
 * pushes ports, STUN and firewall choices into the core. All controllers share mPhoneContext and
 * the same core, so state one writes is seen by the others.
 */
package cn.x8p.talkie.lin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.x8p.talkie.data.JsSip;
import cn.x8p.talkie.data.JsSip.Sip;
import cn.x8p.talkie.lin.helper.LinCore;
import cn.x8p.talkie.lin.helper.LinCore.LinCoreInfo;
import cn.x8p.talkie.lin.helper.LinGsm;
import cn.x8p.talkie.lin.state.StateChangeListener;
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

import org.linphone.core.LinphoneCore.FirewallPolicy;
import org.linphone.core.LinphoneCore.Transports;

public class PhoneManagerImpl implements PhoneManager {
	private static String TAG = PhoneManagerImpl.class.getCanonicalName();

	// //////////////////////////////////////////////////////////////////////////
	// Controllers
	// //////////////////////////////////////////////////////////////////////////

	private AudioController mAudioController;
	private VideoController mVideoController;
	private CallController mCallController;
	private Preference mPreference;
	private ReceiverDispatcherImpl mReceiverDispatcher;
	private ViewController mViewController;
	private ConferenceController mConferenceController;
	private BluetoothController mBluetoothController;

	// //////////////////////////////////////////////////////////////////////////
	// no interfaces
	// //////////////////////////////////////////////////////////////////////////

	private PhoneContext mPhoneContext = new PhoneContext();
	/**
	 * LinCore.create fills this with the core (mLc) and the factory (mLcf). The controllers are
	 * built from these values, so they must exist before any controller is created.
	 */
	private LinCoreInfo mLinCoreInfo = new LinCoreInfo();

	// //////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void init(Context context, PhoneUiCommand ui) {
		mPhoneContext.ui = ui;
		mPhoneContext.mPhoneManager = this;
		// The context is set up before the core is created and before any controller is built,
		// because the SipState listener and the controllers all receive mPhoneContext.
		PhoneContext.initContext(context, mPhoneContext);

		// lin core create
		LinCore.create(mLinCoreInfo, context, new StateChangeListener.SipState(
				mLinCoreInfo, context, mPhoneContext, this, ui));

		// 管理各个组件
		mAudioController = new AudioControllerImpl(context, this, mPhoneContext, mLinCoreInfo.mLc);
		mVideoController = new VideoControllerImpl(context, this, mLinCoreInfo, mLinCoreInfo.mLc, mPhoneContext);

		mCallController = new CallControllerImpl(context, mLinCoreInfo, mLinCoreInfo.mLcf, mLinCoreInfo.mLc, mPhoneContext);
		mPreference = new PreferenceImpl(mLinCoreInfo.mLc);
		mReceiverDispatcher = new ReceiverDispatcherImpl(mLinCoreInfo.mLc, context, this.mPhoneContext, this);

		mViewController = new ViewControllerImpl(context, this, mPhoneContext, mLinCoreInfo.mLc);
		mConferenceController = new ConferenceControllerImpl(mLinCoreInfo, mLinCoreInfo.mLc);

		// The core is started only after every controller exists, and the receiver dispatcher is
		// initialized last, once the core is running.
		LinCore.start(mLinCoreInfo);
		
		mReceiverDispatcher.init();
	}

	@Override
	public void destroy(Context context) {
		// Receivers are removed before the core is destroyed, the reverse of the order used in
		// init.
		mReceiverDispatcher.destroy();
		LinCore.destroy(mLinCoreInfo);
	}
		
	@Override
	public void reset() {
		// Uses the controllers built by init, whose getters return null before init has run.
		this.getAudioController().setMicrophoneEnabled(true);
		
		this.getVideoController().setVideoEnabled(true);
		// Turns on both video policy flags of the core, in addition to enabling video through the
		// video controller.
		mLinCoreInfo.mLc.setVideoPolicy(true, true);
		
		this.getReceiverDispatcher().enableKeepNatAlive(true);
		
		// gsmIdle is true when the GSM line is idle, i.e. no cellular call is ringing or active.
		TelephonyManager tm = mPhoneContext.mTelephonyManager;
        final boolean gsmIdle = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
		
		LinGsm.setGsmIdle(mLinCoreInfo.mLc, gsmIdle);
	}

	@Override
	public VideoController getVideoController() {
		return this.mVideoController;
	}

	@Override
	public ReceiverDispatcher getReceiverDispatcher() {
		return this.mReceiverDispatcher;
	}

	@Override
	public CallController getCallController() {
		return this.mCallController;
	}

	@Override
	public Preference getPreference() {
		return this.mPreference;
	}

	@Override
	public AudioController getAudioController() {
		return this.mAudioController;
	}

	@Override
	public ViewController getViewController() {
		return this.mViewController;
	}

	@Override
	public ConferenceController getConferenceController() {
		return this.mConferenceController;
	}

	@Override
	public BluetoothController getBluetoothController() {
		return this.mBluetoothController;
	}

	@Override
	public MsrpController getMsrpController() {
		return null;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 配置
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public void configure(JsSip.SipConfig config) {
		// 端口
		mLinCoreInfo.mLc.setAudioPort(config.rtp.audio_rtp_port);
		mLinCoreInfo.mLc.setVideoPort(config.rtp.video_rtp_port);

		mLinCoreInfo.mLc.setStunServer(config.net.stun_server);
		mLinCoreInfo.mLc.setFirewallPolicy(firewall_policy(config.net.firewall_policy));

		Log.i(TAG, "udp=" + config.sip.sip_udp_port);
		Log.i(TAG, "tcp=" + config.sip.sip_tcp_port);
		Log.i(TAG, "tls=" + config.sip.sip_tls_port);
		mLinCoreInfo.mLc.setSignalingTransportPorts(ports(config.sip));

		// UDP counts as in use only for a positive port: 5060 gives true and 0 gives false.
		mPhoneContext.mUseUdp = (config.sip.sip_udp_port > 0);

		// The receiver dispatcher is reset only after the new ports and network settings have been
		// applied.
		mReceiverDispatcher.reset();
	}

	/**
	 * Copies the three SIP port fields into a Transports value one to one.
	 */
	private static Transports ports(Sip sip) {
		Transports t = new Transports();
		t.udp = sip.sip_udp_port;
		t.tcp = sip.sip_tcp_port;
		t.tls = sip.sip_tls_port;
		return t;
	}

	static private FirewallPolicy firewall_policy(String sfp) {
		// ICE is the default, so null or any string other than "stun" gives UseIce. For example,
		// "stun" maps to UseStun and "turn" maps to UseIce.
		FirewallPolicy fp = FirewallPolicy.UseIce;
		if ("ice".equals(sfp)) {
			fp = FirewallPolicy.UseIce;
		} else if ("stun".equals(sfp)) {
			fp = FirewallPolicy.UseStun;
		}
		return fp;
	}
}
