/*
 * Sets call-button labels and file-transfer screen text. The constructor loads six localized
 * strings once. setupCallView runs setTexts three times, at 300, 1000 and 3000 ms, and each pass
 * reads microphone, pause and video state from the PhoneManager controllers and picks the matching
 * label. setupFileProgress fills the transfer screen from the MSRP session held in
 * MsrpSessionInfoImpl.
 */
package cn.x8p.talkie.doub;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.x8p.skin.R;
import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.MsrpSessionInfo;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.ViewController;

import org.doubango.ngn.sip.NgnMsrpSession;
import org.doubango.ngn.utils.NgnStringUtils;
import org.doubango.ngn.utils.NgnUriUtils;

public class ViewControllerImpl extends ViewController {
	private Context mContext = null;
	private PhoneManager mPhoneManager = null;
	private PhoneContext mPhoneContext = null;
	private DoubCore.DoubCoreInfo mDoubCoreInfo;
	TextRef mTextRef = new TextRef();

	public ViewControllerImpl(Context mContext, PhoneManager mPhoneManager,
			PhoneContext mPhoneContext, DoubCore.DoubCoreInfo doubCoreInfo) {
		super();
		this.mContext = mContext;
		this.mPhoneManager = mPhoneManager;
		this.mPhoneContext = mPhoneContext;
		this.mDoubCoreInfo = doubCoreInfo;
		// Loads the labels here; until then every TextRef field is empty.
		mTextRef.init(mContext);
	}

	@Override
	public void setupCallView(final Button btnToggleMic,
			final Button btnAudioEar, final Button btnAudioBluetooth,
			final Button btnAudioSpeaker, final Object btnEcho,
			final Button btnTogglePause, final Button btnHangup,
			final Button btnToggleVideo, final Button btnSwitchCamera) {
		// The worker thread only posts work; View.postDelayed queues each runnable for the
		// button's UI thread, so setTexts touches the views there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass reads the state again, so a label set at 300 ms is corrected at 1000
				// or 3000 ms if the state changed in between.
				btnToggleMic.postDelayed(new Runnable() {
					@Override
					public void run() {
						setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth,
								btnAudioSpeaker, btnEcho, btnTogglePause,
								btnHangup, btnToggleVideo, btnSwitchCamera);
					}

				}, 300);
				btnToggleMic.postDelayed(new Runnable() {
					@Override
					public void run() {
						setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth,
								btnAudioSpeaker, btnEcho, btnTogglePause,
								btnHangup, btnToggleVideo, btnSwitchCamera);
					}

				}, 1000);
				btnToggleMic.postDelayed(new Runnable() {
					@Override
					public void run() {
						setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth,
								btnAudioSpeaker, btnEcho, btnTogglePause,
								btnHangup, btnToggleVideo, btnSwitchCamera);
					}

				}, 3000);
			}
		}).start();
	}

	/**
	 * Each label names the action a press would take: a disabled microphone shows the enable text,
	 * and an active call shows the pause text.
	 */
	public void setTexts(Button btnToggleMic, Button btnAudioEar,
			Button btnAudioBluetooth, Button btnAudioSpeaker, Object btnEcho,
			Button btnTogglePause, Button btnHangup, Button btnToggleVideo,
			Button btnSwitchCamera) {
		if (!mPhoneManager.getAudioController().isMicrophoneEnabled()) {
			btnToggleMic.setText(mTextRef.sToggleMic_On);
		} else {
			btnToggleMic.setText(mTextRef.sToggleMic_Off);
		}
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
	 * Six labels read from string resources by init; each starts empty.
	 */
	static class TextRef {
		public String sToggleMic_On = "";
		public String sToggleMic_Off = "";
		public String sTogglePause_Pause = "";
		public String sTogglePause_Resume = "";
		public String sToggleVideo_On = "";
		public String sToggleVideo_Off = "";

		void init(Context mContext) {
			sToggleMic_On = mContext.getString(R.string.enableMicrophone);
			sToggleMic_Off = mContext.getString(R.string.disableMicrophone);
			sTogglePause_Pause = mContext.getString(R.string.pause);
			sTogglePause_Resume = mContext.getString(R.string.resume);
			sToggleVideo_On = mContext.getString(R.string.enableVideo);
			sToggleVideo_Off = mContext.getString(R.string.disableVideo);

		}
	}

	@Override
	public void setupFileProgress(MsrpSessionInfo msrpSessionInfo,
			TextView mTvRemoteParty, TextView mTvInfo, View mBtAccept,
			TextView mBtAbort, TextView mTvFileName, String mStringFormat,
			ImageView mIvPreview
	) {
		

		// Requires an MsrpSessionInfoImpl; with a null session nothing on screen is changed.
		NgnMsrpSession mSession = ((MsrpSessionInfoImpl) msrpSessionInfo).session;
		if (mSession != null) {
			String remoteParty = NgnUriUtils.getDisplayName(mSession
					.getRemotePartyUri());

			// A null or empty display name is replaced by NgnStringUtils.nullValue() before it is
			// shown.
			if (NgnStringUtils.isNullOrEmpty(remoteParty)) {
				remoteParty = NgnStringUtils.nullValue();
			}
			mTvRemoteParty.setText(remoteParty);
			mTvInfo.setText(mSession.isOutgoing() ? "Sending Content..."
					: "Receiving Content...");
			// Accept shows only for an incoming transfer that is not yet connected; an outgoing or
			// connected one hides it with GONE.
			mBtAccept.setVisibility((!mSession.isOutgoing() && !mSession
					.isConnected()) ? View.VISIBLE : View.GONE);
			// A connected transfer shows Abort; otherwise an outgoing one shows Cancel and an
			// incoming one shows Decline.
			mBtAbort.setText(mSession.isConnected() ? "Abort"
					: (mSession.isOutgoing() ? "Cancel" : "Decline"));

			final String fileName = mSession.getFileName();
			final String filePath = mSession.getFilePath();
			// set file name
			if (!NgnStringUtils.isNullOrEmpty(fileName)) {
				mTvFileName.setText(fileName);
			}

			// A preview is tried only for outgoing files with a path; any exception from
			// setImageURI is swallowed, leaving the preview unchanged.
			if (mSession.isOutgoing() && filePath != null) {
				try {
					mIvPreview
							.setImageURI(new Uri.Builder().path(filePath).build());
				} catch (Exception e) {
				}
			}

			if (mSession.isConnected()) {
			}
		}
	}

}
