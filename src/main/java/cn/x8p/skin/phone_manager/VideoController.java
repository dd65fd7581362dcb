/*
 * Keeps the call-video settings for the phone layer. Camera switching flips the front-facing flag
 * in the shared PhoneContext setting and asks TalkManagerImpl's capture to use the new side.
 * Quality goes to a CallController and the enabled flag to the setting. Constructor and init only
 * store the context, manager and containers.
 */
package cn.x8p.skin.phone_manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneCallInfo;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_ua.talk_manager;
import cn.x8p.skin.video_display.AndroidVideoWindowImpl;

public class VideoController {

  private static String TAG = VideoController.class.getCanonicalName();

  Context mContext = null;
  PhoneManager              mPhoneManager = null;
  ViewGroup mVideoViewContainer;
  ViewGroup mCaptureViewContainer;

  private SurfaceView mVideoView;
  private SurfaceView mCaptureView;
  ViewGroup.LayoutParams mCaptureViewLayoutParams;

  private PhoneContext mPhoneContext;
  /**
   * Receives the quality index from setVideoQuality unchanged.
   */
  cn.x8p.skin.tidy_helper.CallController ctrl = new
    cn.x8p.skin.tidy_helper.CallController();

  private AndroidVideoWindowImpl androidVideoWindowImpl;

  public VideoController(Context ctx, PhoneManager mgr, PhoneContext context){
    mContext = ctx;
    mPhoneManager = mgr;
    mPhoneContext = context;
  }

  /**
   * Only records the containers; no views are created or attached here.
   */
  public void init(ViewGroup videoContainer, ViewGroup captureContainer)
  {
    mVideoViewContainer = videoContainer;
    mCaptureViewContainer = captureContainer;
  }

  public void setupCall(final PhoneCallInfo call)
  {

  }

  public void setVideoQuality(int idx)
  {
    ctrl.set_quality(idx);
  }

  public void init2(final SurfaceView videoView,
    final SurfaceView capture)
  {


  }

  public void xxxinit(final SurfaceView videoView,
    final SurfaceView capture)
  {
  }

  public void showCaptureView(boolean show)
  {
  }

  public void onResume()
  {
  }

  public void onPause()
  {
  }

  public void onDestroy()
  {
  }

  public void switchCamera()
  {
    // Toggles the shared setting first and then reads it back, so the capture and the setting
    // agree; e.g. false becomes true and change_camera(true) is called.
    this.mPhoneContext.mSetting.camera_front_facing =
      !this.mPhoneContext.mSetting.camera_front_facing;

    boolean front_facing = this.mPhoneContext.mSetting.
      camera_front_facing;

    talk_manager m = TalkManagerImpl.instance();
    m.get_video_capture().change_camera(front_facing);
  }

  public void acceptCallVideoUpdate(boolean acceptMedia)
  {
  }

  public boolean isVideoEnabled()
  {
    return true;
  }

  public void setVideoEnabled(boolean enable)
  {
    // Writes only the shared setting.
    mPhoneContext.mSetting.mVideoEnabled = enable;
  }
}
