/*
 * Keeps in-call button labels in line with the audio, call and video state read through the phone
 * manager. Label strings are loaded once from resources at construction; setupCallView then
 * refreshes the labels three times, 500, 2000 and 5000 ms later, on the microphone button's
 * message queue, so state that settles after the view appears still shows.
 */
package cn.x8p.talkie.tidy;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.x8p.skin.R;
import cn.x8p.talkie.phone.MsrpSessionInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.ViewController;

public class ViewControllerImpl extends ViewController {

	private Context mContext = null;
	
	private PhoneManager mPhoneManager = null;
	
	TextRef mTextRef = new TextRef();
	
	private PhoneContext mPhoneContext;

	public ViewControllerImpl(Context context,PhoneManager phoneManager,PhoneContext phoneContext) {
		mContext = context;
		mPhoneManager = phoneManager;
		mPhoneContext = phoneContext;
		mTextRef.init(mContext);
	}
	@Override
	public void setupCallView(final Button btnToggleMic, 
			final Button btnAudioEar, 
			final Button btnAudioBluetooth, 
			final Button btnAudioSpeaker, 
			final Object btnEcho, 
			final Button btnTogglePause, 
			final Button btnHangup, 
			final Button btnToggleVideo, 
			final Button btnSwitchCamera) {
		// Each refresh runs on the UI thread that owns btnToggleMic and reads state afresh, so the
		// last one at 5000 ms reflects whatever the controllers report then.
		btnToggleMic.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							setTexts(btnToggleMic, 
									btnAudioEar, 
									btnAudioBluetooth, 
									btnAudioSpeaker, 
									btnEcho, 
									btnTogglePause, 
									btnHangup, 
									btnToggleVideo, 
									btnSwitchCamera);
						}
					},
					500
			);
		btnToggleMic.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho, btnTogglePause, btnHangup, btnToggleVideo, btnSwitchCamera);
						}
					},
					2000
			);
		btnToggleMic.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho, btnTogglePause, btnHangup, btnToggleVideo, btnSwitchCamera);
						}
					},
					5000
			);
	}

	@Override
	public void setupFileProgress(MsrpSessionInfo session,
			TextView mTvRemoteParty, TextView mTvInfo, View mBtAccept,
			TextView mBtAbort, TextView mTvFileName, String mStringFormat,
			ImageView mIvPreview) {
	}

	/**
	 * Only the microphone, pause and video buttons get labels; the other buttons passed in are not
	 * changed.
	 */
	void setTexts(Button btnToggleMic, Button btnAudioEar, Button btnAudioBluetooth, Button btnAudioSpeaker, Object btnEcho, Button btnTogglePause, Button btnHangup, Button btnToggleVideo, Button btnSwitchCamera){
		// Each label names the action a press would take: when the microphone is disabled the
		// button shows the enable text, and the same holds for pause/resume and video.
		if (!mPhoneManager.getAudioController().isMicrophoneEnabled()) {
			btnToggleMic.setText(mTextRef.sToggleMic_On);
		} else {
			btnToggleMic.setText(mTextRef.sToggleMic_Off);
		}
		// The pause state is asked with a null call; which call that means is decided by the call
		// controller.
		if (!mPhoneManager.getCallController().isCallPaused(null)) {
			btnTogglePause.setText(mTextRef.sTogglePause_Pause);
		} else {
			btnTogglePause.setText(mTextRef.sTogglePause_Resume);
		}
		if (!mPhoneManager.getVideoController().isVideoEnabled()) {
			btnToggleVideo.setText(mTextRef.sToggleVideo_On);
		} else {
			btnToggleVideo.setText(mTextRef.sToggleVideo_Off);
		}
	}
	/**
	 * Holds the six label strings; each stays empty until init loads it from the skin's string
	 * resources.
	 */
	static class TextRef{
		public String sToggleMic_On = "";
		public String sToggleMic_Off = "";
		public String sTogglePause_Pause = "";
		public String sTogglePause_Resume = "";
		public String sToggleVideo_On = "";
		public String sToggleVideo_Off = "";
		void init(Context mContext){
			sToggleMic_On = mContext.getString(R.string.enableMicrophone);
			sToggleMic_Off = mContext.getString(R.string.disableMicrophone);
			sTogglePause_Pause = mContext.getString(R.string.pause);
			sTogglePause_Resume = mContext.getString(R.string.resume);
			sToggleVideo_On = mContext.getString(R.string.enableVideo);
			sToggleVideo_Off = mContext.getString(R.string.disableVideo);
		}
	}

}
