/*
 * Owns the phone's controllers and wires them to the SIP talk manager. init must run once before
 * the controller getters return anything but null. It fills the shared PhoneContext, initializes
 * the talk manager singleton, installs a CallStateChangeListener as its state-change bridge, then
 * builds the controllers and starts the receiver dispatcher. Afterwards, service restarts the talk
 * manager for the chosen mode, reset re-enables media and keep-alive, and destroy stops the talk
 * manager and releases receivers.
 */
package cn.x8p.skin.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_helper.PhoneUiCommand;
import cn.x8p.skin.phone_manager.AudioController;
import cn.x8p.skin.phone_manager.CallController;
import cn.x8p.skin.phone_manager.ConferenceController;
import cn.x8p.skin.phone_manager.JsController;
import cn.x8p.skin.phone_manager.MsrpController;
import cn.x8p.skin.phone_manager.Preference;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.skin.phone_manager.VideoController;
import cn.x8p.skin.phone_manager.ViewController;
import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_impl.sip_call_state_change_listener_impl;
import cn.x8p.skin.tidy_ua.talk_manager;

public class PhoneManager {
    private static String TAG = PhoneManager.class.getCanonicalName();


    /**
     * Shared state handed to the bridge listener and to the controllers, so they all see the same
     * ui, back-reference and settings.
     */
    private PhoneContext mPhoneContext = new PhoneContext();

    private JsController mJsController;
    private VideoController mVideoController;
    private ConferenceController mConferenceController;
    private CallController mCallController;
    private AudioController mAudioController;
    private ViewController mViewController;
    private ReceiverDispatcher mReceiverDispatcher;
    private Preference mPreference;
    private UiController mUiController;
    Context mContext = null;

    public PhoneManager() {

    }

    public void init(Context context, PhoneUiCommand ui) {
        mContext = context;
        mPhoneContext.ui = ui;
        mPhoneContext.mPhoneManager = this;
        // Filled before initContext, so the context it is handed already carries ui and this
        // manager.
        PhoneContext.initContext(context, mPhoneContext);

        TalkManagerImpl m = (TalkManagerImpl) TalkManagerImpl.instance();
        m.init(context);
        // The casts tie this code to the Impl classes; any other talk_manager or listener
        // implementation would throw ClassCastException here.
        sip_call_state_change_listener_impl stateChangeListener = (sip_call_state_change_listener_impl) m.get_state_change_listener();


        // From here on, call-state changes from the engine go through this listener's chain.
        CallStateChangeListener bridgeListener = new CallStateChangeListener(ui,
                this, mPhoneContext, context);
        stateChangeListener.setCallStateChangeListener(bridgeListener);

        mAudioController = new AudioController(context, this, mPhoneContext);
        mVideoController = new VideoController(context, this, mPhoneContext);
        mCallController = new CallController(context, this, mPhoneContext);
        mPreference = new Preference();
        mReceiverDispatcher = new ReceiverDispatcher(context, this, mPhoneContext);
        mViewController = new ViewController(context, this, mPhoneContext);
        mConferenceController = new ConferenceController();
        // The dispatcher reads the alarm manager and keep-alive settings from the PhoneContext, so
        // this must run after initContext.
        mReceiverDispatcher.init();

        mUiController = new UiController();
        mJsController = new JsController();
    }

    public Context getContext() {
        return mContext;
    }

    public Class<?> getActivitityClass() {
        return mPhoneContext.activitityClass;
    }

    public void setActivitityClass(Class<?> activitityClass) {
        this.mPhoneContext.activitityClass = activitityClass;
    }

    /**
     * Records the app type, then picks a start mode: activity restarts the talk manager; intent
     * returns at once and leaves the manager as it is; any other type restarts it and also
     * configures and registers the call controller.
     */
    public void service(PhoneContext.ServiceEnum type, PhoneContext.AppTypeEnum apptype) {
        this.mPhoneContext.app_type = apptype;
        if (apptype == PhoneContext.AppTypeEnum.sports) {

        } else if (apptype == PhoneContext.AppTypeEnum.aged) {

        }

        // The same port offset of 100 goes to restart in both restarting branches.
        final int portOffset = 100;

        if (type == PhoneContext.ServiceEnum.activity)
        {
            talk_manager talk_manager = TalkManagerImpl.instance();
            talk_manager.restart(portOffset);


        } else if (type == PhoneContext.ServiceEnum.intent) {
            return;
        } else {
            talk_manager talk_manager = TalkManagerImpl.instance();
             talk_manager.restart(portOffset);


            mCallController.configure();
            mCallController.register();
        }
    }

    /**
     * Turns microphone and video back on and re-arms the keep-alive alarm, which restarts its
     * timer from now.
     */
    public void reset() {

        mAudioController.setMicrophoneEnabled(true);
        mVideoController.setVideoEnabled(true);
        mReceiverDispatcher.enableKeepNatAlive(true);
        if (mPhoneContext.mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
        }
    }

    /**
     * Stops the engine, then unregisters receivers and cancels the keep-alive alarm through the
     * dispatcher; PhoneFactory.destroy calls this and then drops its reference.
     */
    public void destroy(Context context) {
        talk_manager talk_manager = TalkManagerImpl.instance();
        talk_manager.stop();

        mReceiverDispatcher.destroy();
    }


    public VideoController getVideoController() {
        return mVideoController;
    }

    public ReceiverDispatcher getReceiverDispatcher() {
        return mReceiverDispatcher;
    }

    public CallController getCallController() {
        return mCallController;
    }

    public Preference getPreference() {
        return mPreference;
    }

    public AudioController getAudioController() {
        return mAudioController;
    }

    public ViewController getViewController() {
        return mViewController;
    }

    public UiController getUiController() {
        return mUiController;
    }

    public JsController getJsController() {
        return mJsController;
    }

    public MsrpController getMsrpController() {return null;}

    public ConferenceController getConferenceController() {
        return mConferenceController;
    }


}
