/*
 * Sets the labels of the in-call mic, pause and video buttons from the current state of
 * PhoneManager's audio, call and video controllers. The constructor loads the localized label
 * strings into a TextRef. setupCallView schedules the same refresh twice, at 3 s and 10 s, on the
 * mic button's message queue, and each refresh calls setTexts. The other buttons passed in are not
 * changed.
 */
package cn.x8p.talkie.lin;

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

import org.linphone.core.LinphoneCore;

public class ViewControllerImpl extends ViewController {


	private Context mContext = null;
	private PhoneManager mPhoneManager=null;


	private LinphoneCore mLc ;
	private PhoneContext mPhoneContext;

	public ViewControllerImpl(Context context,
			PhoneManager manager,  PhoneContext phoneContext, LinphoneCore core) {
		mContext = context;
		mPhoneManager = manager;

		mPhoneContext = phoneContext;
		mLc = core;
		// mTextRef is set by its field initializer, which runs before this constructor body, so it
		// is never null here.
		mTextRef.init(mContext);

	}

	@Override
	public void setupCallView(
			final Button btnToggleMic, final Button btnAudioEar,
			final Button btnAudioBluetooth, final Button btnAudioSpeaker,
			final Object btnEcho, final Button btnTogglePause,
			final Button btnHangup, final Button btnToggleVideo,
			final Button btnSwitchCamera) {

		// postDelayed runs the Runnable on the thread that owns the button's view, so setText is
		// called from that thread; the two posts differ only in delay, 3000 ms and 10 * 1000 ms.
		btnToggleMic.postDelayed(new Runnable(){

			@Override
			public void run() {
				setTexts( btnToggleMic,  btnAudioEar,
						 btnAudioBluetooth,  btnAudioSpeaker,
						 btnEcho,  btnTogglePause,
						 btnHangup,  btnToggleVideo,
						 btnSwitchCamera);
			}
			
		}, 3000);
		
		btnToggleMic.postDelayed(new Runnable(){

			@Override
			public void run() {
				setTexts( btnToggleMic,  btnAudioEar,
						 btnAudioBluetooth,  btnAudioSpeaker,
						 btnEcho,  btnTogglePause,
						 btnHangup,  btnToggleVideo,
						 btnSwitchCamera);
			}
			
		}, 10*1000);


	}

	
	/**
	 * Each label names the action the button will take, so a disabled microphone shows the enable
	 * text; isCallPaused is called with null rather than with a particular call.
	 */
	void setTexts(Button btnToggleMic,  Button btnAudioEar,
			 Button btnAudioBluetooth,  Button btnAudioSpeaker,
			 Object btnEcho,  Button btnTogglePause,
			 Button btnHangup,  Button btnToggleVideo,
			 Button btnSwitchCamera) {
		
		if (!mPhoneManager.getAudioController().isMicrophoneEnabled())
			btnToggleMic.setText(mTextRef.sToggleMic_On);
		else
			btnToggleMic.setText(mTextRef.sToggleMic_Off);
		
		if (!mPhoneManager.getCallController().isCallPaused(null))
			btnTogglePause.setText(mTextRef.sTogglePause_Pause);
		else
			btnTogglePause.setText(mTextRef.sTogglePause_Resume);
		
		if (!mPhoneManager.getVideoController().isVideoEnabled())
			btnToggleVideo.setText(mTextRef.sToggleVideo_On);
		else
			btnToggleVideo.setText(mTextRef.sToggleVideo_Off);
	}

	@Override
	public void setupFileProgress(
			MsrpSessionInfo msrpSessionInfo, final TextView mTvRemoteParty,
			final TextView mTvInfo, View mBtAccept, final TextView mBtAbort,
			TextView mTvFileName, String mStringFormat, ImageView mIvPreview) {


	}

	/**
	 * The strings stay empty until init runs, and init needs a Context that can resolve the skin's
	 * string resources.
	 */
	static class TextRef {
		public String sToggleMic_On = "";
		public String sToggleMic_Off = "";
		public String sTogglePause_Pause = "";
		public String sTogglePause_Resume = "";
		public String sToggleVideo_On = "";
		public String sToggleVideo_Off = "";

		void init(Context context) {
			sToggleMic_On = context.getString(R.string.enableMicrophone);
			sToggleMic_Off = context.getString(R.string.disableMicrophone);

			sTogglePause_Pause = context.getString(R.string.pause);
			sTogglePause_Resume = context.getString(R.string.resume);

			sToggleVideo_On = context.getString(R.string.enableVideo);
			sToggleVideo_Off = context.getString(R.string.disableVideo);
		}

	}
	
	TextRef mTextRef = new TextRef();



}
