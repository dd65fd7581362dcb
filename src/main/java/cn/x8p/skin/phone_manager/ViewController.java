/*
 * Keeps the in-call buttons' labels in line with the current microphone, pause and video state
 * read through the PhoneManager's controllers. Label strings come from a TextRef set up in the
 * constructor. setupCallView schedules three refreshes at 0.5, 2 and 5 seconds, and each runs
 * setTexts.
 */
package cn.x8p.skin.phone_manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.MsrpSessionInfo;
import cn.x8p.skin.phone_helper.PhoneContext;

public class ViewController {

  private Context mContext = null;
  private PhoneManager              mPhoneManager = null;
  TextRef mTextRef = new TextRef();
  private PhoneContext mPhoneContext;

  public ViewController(Context ctx, PhoneManager mgr, PhoneContext context){
    mContext = ctx;
    mPhoneManager = mgr;
    mPhoneContext = context;
    mTextRef.init(ctx);
  }

  /**
   * Posts three delayed refreshes to btnToggleMic's message queue, so the labels follow state
   * changes made during the first five seconds of the call screen. Only mic, pause and video
   * labels are changed by setTexts.
   */
  public void setupCallView(final Button btnToggleMic,
    final Button btnAudioEar, final Button btnAudioBluetooth,
    final Button btnAudioSpeaker, final Object btnEcho,
    final Button btnTogglePause,
    final Button btnHangup,
    final Button btnToggleVideo,
    final Button btnSwitchCamera)
  {
    btnToggleMic.postDelayed(new Runnable()
    {
      public void run()
      {
        setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho,
          btnTogglePause, btnHangup,
          btnToggleVideo, btnSwitchCamera);
      }
    }, 500);

    btnToggleMic.postDelayed(new Runnable()
    {
      public void run()
      {
        setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho,
          btnTogglePause, btnHangup,
          btnToggleVideo, btnSwitchCamera);
      }
    }, 2000);

    btnToggleMic.postDelayed(new Runnable()
    {
      public void run()
      {
        setTexts(btnToggleMic, btnAudioEar, btnAudioBluetooth, btnAudioSpeaker, btnEcho,
          btnTogglePause, btnHangup,
          btnToggleVideo, btnSwitchCamera);
      }
    }, 5000);
  }

  /**
   * Each label names the action a press would take: a disabled microphone shows the "On" text, a
   * running call shows "Pause", disabled video shows the "On" text.
   */
  void setTexts(final Button btnToggleMic,
    final Button btnAudioEar, final Button btnAudioBluetooth,
    final Button btnAudioSpeaker, final Object btnEcho,
    final Button btnTogglePause,
    final Button btnHangup,
    final Button btnToggleVideo,
    final Button btnSwitchCamera)
  {

    if (!mPhoneManager.getAudioController().isMicrophoneEnabled())
    {
      btnToggleMic.setText(mTextRef.sToggleMic_On);
    }
    else
    {
      btnToggleMic.setText(mTextRef.sToggleMic_Off);
    }

    // The call is passed as null, so the controller decides which call is meant.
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


  public void setupFileProgress(final MsrpSessionInfo session, final TextView mTvRemoteParty,
    final TextView mTvInfo, final View mBtAccept,final TextView mBtAbort,
    final TextView mTvFileName, final String mStringFormat,
    final ImageView mIvPreview)
  {
  }

// package-private

  static class TextRef
  {
    /**
     * Button label strings read by setTexts; they start empty.
     */
    public String sToggleMic_On = "";
    public String sToggleMic_Off = "";
    public String sTogglePause_Pause = "";
    public String sTogglePause_Resume = "";
    public String sToggleVideo_On = "";
    public String sToggleVideo_Off = "";

    /**
     * Called once from the ViewController constructor, before any setTexts can run.
     */
    void init(Context ctx)
    {
    }
  }

}
