/*
 * Builds and owns the phone stack: one PhoneContext and one Doubango core info object are created
 * with the manager and shared by every controller it constructs. init wires the UI into the
 * context, initializes the context, creates the core, builds the controllers, starts the core and
 * then registers the broadcast receivers; the getters return those instances. init must run before
 * reset, configure or destroy, which call into the controllers it creates.
 */
package cn.x8p.talkie.doub;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.x8p.talkie.data.JsSip;
import cn.x8p.talkie.doub.helper.DoubCore;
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
    private static String TAG = PhoneManagerImpl.class.getCanonicalName();
    /**
     * Shared by reference with every controller, so state one controller writes into it is seen by
     * the others.
     */
    private PhoneContext mPhoneContext = new PhoneContext();
    private AudioControllerImpl mAudioController;
    private VideoController mVideoController;
    private CallController mCallController;
    private Preference mPreference;
    private ReceiverDispatcherImpl mReceiverDispatcher;
    private DoubCore.DoubCoreInfo mDoubCoreInfo = new DoubCore.DoubCoreInfo();
    private MsrpControllerImpl mMsrpController;

    /**
     * The UI and back-reference go into the context before initContext, and DoubCore.start
     * receives this manager only after every controller has been assigned.
     */
    @Override
    public void init(Context applicationContext, PhoneUiCommand ui) {
        mPhoneContext.ui = ui;
        mPhoneContext.mPhoneManager = this;

        PhoneContext.initContext(applicationContext, mPhoneContext);
        DoubCore.create(mDoubCoreInfo, applicationContext);


        mAudioController = new AudioControllerImpl(applicationContext, this, mPhoneContext, mDoubCoreInfo);
        mVideoController = new VideoControllerImpl(applicationContext, this, mDoubCoreInfo, mPhoneContext);
        mCallController = new CallControllerImpl(applicationContext, mDoubCoreInfo, mPhoneContext);
        mMsrpController = new MsrpControllerImpl(mDoubCoreInfo);
        mPreference = new PreferenceImpl(mDoubCoreInfo);
        mReceiverDispatcher = new ReceiverDispatcherImpl(mDoubCoreInfo, applicationContext, mPhoneContext, this);
        mViewController = new ViewControllerImpl(applicationContext, this, mPhoneContext, mDoubCoreInfo);
        mConferenceController = new ConferenceControllerImpl(mDoubCoreInfo);

        DoubCore.start(mDoubCoreInfo, applicationContext, mPhoneContext, this, ui);

        // register default broadcast receivers
        mReceiverDispatcher.init();

    }

    /**
     * Restores call defaults: audio to the earpiece, microphone unmuted, video on and NAT
     * keep-alive on.
     */
    @Override
    public void reset() {
        mAudioController.routeAudioToEarpiece();
        mAudioController.setMicrophoneEnabled(true);
        mVideoController.setVideoEnabled(true);
        mReceiverDispatcher.enableKeepNatAlive(true);

        TelephonyManager tm = mPhoneContext.mTelephonyManager;
        if(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE){
        }
    }

    /**
     * Receivers are torn down before the core is destroyed.
     */
    @Override
    public void destroy(Context applicationContext) {
        mReceiverDispatcher.destroy();
        DoubCore.destroy(mDoubCoreInfo);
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

    private ViewController mViewController;
    @Override
    public ViewController getViewController() {
        return mViewController;
    }

    private ConferenceController mConferenceController;
    @Override
    public ConferenceController getConferenceController() {
        return mConferenceController;
    }

    private BluetoothController mBluetoothController;
    @Override
    public BluetoothController getBluetoothController() {
        return mBluetoothController;
    }


    /**
     * Only the UDP port changes state: any port above zero enables UDP, so 5060 gives true and 0
     * or -1 gives false; TCP and TLS ports are only logged. The dispatcher is reset after the flag
     * is set.
     */
    @Override
    public void configure(JsSip.SipConfig config) {
        Log.i(TAG, "udp=" + config.sip.sip_udp_port);
        Log.i(TAG, "tcp=" + config.sip.sip_tcp_port);
        Log.i(TAG, "tls=" + config.sip.sip_tls_port);

        mPhoneContext.mUseUdp = (config.sip.sip_udp_port > 0);

        mReceiverDispatcher.reset();
    }

    @Override
    public MsrpController getMsrpController() {
        return mMsrpController;
    }
}
