/*
 * Keeps an in-call screen's toggle buttons and a file-transfer screen's widgets in step with phone
 * state. The constructor loads the localized button labels once into a TextRef. Later, setTexts
 * picks one label per button by querying the PhoneManager's audio, call and video controllers.
 * setupCallView schedules setTexts three times on the UI thread, so the labels catch up as the
 * call settles. setupFileProgress reads an MSRP session and fills in the remote party, direction
 * text, accept and abort controls, the file name and an image preview.
 */
package cn.x8p.talkie.pj;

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

public class ViewControllerImpl extends ViewController
{
	/**
	 * Holds the two labels for each toggle button. Every field is an empty string until init runs,
	 * and the constructor runs it.
	 */
	static class TextRef
	{
		public String sToggleMic_On = "";
		public String sToggleMic_Off = "";

		public String sTogglePause_Pause = "";
		public String sTogglePause_Resume = "";

		public String sToggleVideo_On = "";
		public String sToggleVideo_Off = "";

		/**
		 * Resolves all six labels from the skin's string resources through the given context; it
		 * must run before setTexts reads any field.
		 */
		void init(Context mContext)
		{
			sToggleMic_On = mContext.getString(R.string.enableMicrophone);
			sToggleMic_Off = mContext.getString(R.string.disableMicrophone);

			sTogglePause_Pause = mContext.getString(R.string.pause);
			sTogglePause_Resume = mContext.getString(R.string.resume);
		
			sToggleVideo_On = mContext.getString(R.string.enableVideo);
			sToggleVideo_Off = mContext.getString(R.string.disableVideo);
	
		}
	}


	private Context mContext = null;
	private PhoneManager mPhoneManager = null;


	/**
	 * Filled during construction, so any later setTexts call sees the loaded labels.
	 */
	TextRef mTextRef = new TextRef();

    private DoubCore.DoubCoreInfo mDoubCoreInfo;
    private PhoneContext mPhoneContext;

    public ViewControllerImpl(Context mContext, PhoneManager mPhoneManager, PhoneContext phoneContext, DoubCore.DoubCoreInfo doubCoreInfo)
	{
		this.mContext= mContext;
		this.mPhoneManager = mPhoneManager;

		this.mPhoneContext = phoneContext;
		this.mDoubCoreInfo = doubCoreInfo;

		// Uses the constructor argument directly, so the labels are ready before the first refresh
		// is posted.
		mTextRef.init(mContext);




	}

	@Override
	public void setupCallView(final Button btnToggleMic, final Button btnAudioEar, final Button btnAudioBluetooth, final Button btnAudioSpeaker, final Object btnEcho, final Button btnTogglePause, final Button btnHangup, final Button btnToggleVideo, final Button btnSwitchCamera)
	{
		// refresh the button texts several times while the call state settles
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				// postDelayed queues each refresh on the button's UI thread, so setTexts touches
				// views from the main thread even though this runnable runs on a worker. Each
				// delay counts from posting, giving refreshes at roughly 300 ms, 1 s and 3 s.
				btnToggleMic.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho, btnTogglePause, btnHangup, btnToggleVideo, btnSwitchCamera);
					}
				}, 300);
				btnToggleMic.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho, btnTogglePause, btnHangup, btnToggleVideo, btnSwitchCamera);
					}
				}, 1000);
				btnToggleMic.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho, btnTogglePause, btnHangup, btnToggleVideo, btnSwitchCamera);
					}
				}, 3000);

			}
		}).start();

	}

    /**
     * Each label names the action a tap would take: with the microphone muted the button shows the
     * enable text, and with it live the disable text. Only the mic, pause and video buttons change
     * text; the other buttons passed in keep theirs.
     */
    public void setTexts(Button btnToggleMic, Button btnAudioEar, Button btnAudioBluetooth, Button btnAudioSpeaker, Object btnEcho, Button btnTogglePause, Button btnHangup, Button btnToggleVideo, Button btnSwitchCamera)
    {
        if (!mPhoneManager.getAudioController().isMicrophoneEnabled())
        {
			btnToggleMic.setText(mTextRef.sToggleMic_On);
        }
        else
        {
        	btnToggleMic.setText(mTextRef.sToggleMic_Off);
        }
        // Passes null as the call, leaving the call controller to decide which call is meant.
        if (!mPhoneManager.getCallController().isCallPaused(null))
        {
        	btnTogglePause.setText(mTextRef.sTogglePause_Pause);
        }
        else
        {
        	btnTogglePause.setText(mTextRef.sTogglePause_Resume);
        }

        if (!mPhoneManager.getVideoController().isVideoEnabled())
        {
        	btnToggleVideo.setText(mTextRef.sToggleVideo_On);
        }
        else
        {
        	btnToggleVideo.setText(mTextRef.sToggleVideo_Off);
        }
    }

    @Override
    public void setupFileProgress(MsrpSessionInfo mMsrpSessionInfo, TextView mTvRemoteParty, TextView mTvInfo, View mBtAccept, TextView mBtAbort, TextView mTvFileName, String mStringFormat, ImageView mIvPreview)
    {
        // The cast requires this package's MsrpSessionInfoImpl; any other implementation throws
        // ClassCastException. A null session leaves every widget unchanged.
        final NgnMsrpSession mSession = ((MsrpSessionInfoImpl)mMsrpSessionInfo).session;

        if(mSession != null)
        {
            String remoteParty = NgnUriUtils.getDisplayName(mSession.getRemotePartyUri());
            // A null or empty display name is replaced by NgnStringUtils.nullValue() before it
            // reaches the view.
            if(NgnStringUtils.isNullOrEmpty(remoteParty))
            {
                remoteParty = NgnStringUtils.nullValue();
            }
            mTvRemoteParty.setText(remoteParty);
            mTvInfo.setText(mSession.isOutgoing() ? "Sending Content..." : "Receiving Content...");
            // Accept shows only for an incoming session that hasn't connected yet; outgoing or
            // connected sessions hide it with GONE, so it takes no layout space.
            mBtAccept.setVisibility((!mSession.isOutgoing() && !mSession.isConnected()) ? View.VISIBLE : View.GONE);
            // Example: a connected session in either direction gives Abort, an unconnected
            // outgoing one gives Cancel, and an unconnected incoming one gives Decline.
            mBtAbort.setText(mSession.isConnected() ? "Abort" : (mSession.isOutgoing() ? "Cancel" : "Decline"));

        	String fFileName = mSession.getFileName();
        	String fFileUri = mSession.getFilePath();

        	// A null or empty file name leaves the view's previous text in place.
        	if (!NgnStringUtils.isNullOrEmpty(fFileName))
        	{
        		mTvFileName.setText(fFileName);
        	}
            // Only outgoing transfers with a path get a preview. Any exception from building or
            // loading the URI is swallowed, and the preview keeps its earlier image.
            if(mSession.isOutgoing() && fFileUri != null)
            {
                try{
                    mIvPreview.setImageURI(new Uri.Builder().path(fFileUri).build());
                }
                catch (Exception e) {}
            }

            if(mSession.isConnected())
            {

            }

        }
    }
}
