/*
 * Builds the app's main screen from three page sets (views, layouts, actions) and brokers UI
 * requests from the phone layer: showing and hiding panels and overlays, camera capture, key
 * handling, activity results and render requests for two OpenGL views. make_root and setup store
 * the Context. setup creates the shared Handler that delayed actions and the video overlay rely
 * on, so those methods need it to have run first. Both renderers draw whatever the TalkManagerImpl
 * singleton's display and player hold; the UI thread only asks for a redraw, since both views
 * render on demand.
 */
package cn.x8p.skin.phone_manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.x8p.skin.gap_data.Constant;
import cn.x8p.skin.pay.AliPay;
import cn.x8p.skin.pay.WeixinPay;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone.manager;
import cn.x8p.skin.phone_helper.CommandExecutor;
import cn.x8p.skin.phone_helper.PhoneCallInfo;
import cn.x8p.ms.Version;
import cn.x8p.skin.tidy_helper.Player;
import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_ua.talk_manager;
import cn.x8p.skin.ui.action;
import cn.x8p.skin.ui.gui;
import cn.x8p.skin.ui.layout;
import cn.x8p.talkie.bluetooth.A2dpScoFlow;
import cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper;
import cn.x8p.ms.video.capture.AndroidVideoApi8JniWrapper;
import cn.x8p.ms.video.capture.AndroidVideoApi9JniWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the UI context for A2dpScoFlow; results for its requests reach the flow held in
 * gui_all.talk through onActivityResult below.
 */
public class UiController implements A2dpScoFlow.UiContext
{

  private static String TAG = UiController.class.getCanonicalName();

  /**
   * The three sets run in step: layout_all builds views into gui_all, gui_all also carries the
   * shared Handler, and action_all attaches behaviour to those same views.
   */
  public gui.all_pages gui_all = new gui.all_pages();
  public layout.all_pages layout_all = new layout.all_pages();
  public action.all_pages action_all = new action.all_pages();

  /**
   * Null until make_root or setup runs, and later cast to Activity, so the context passed in must
   * be an Activity.
   */
  Context mContext = null;

  public manager.ActivityMode mode =
    new manager.ActivityMode();

  private AliPay mAli = null;
  private WeixinPay mWeixin = null;

  public AliPay getAli() { return mAli; }
  public WeixinPay getWeixin() { return mWeixin; }

  /**
   * Only records the context and builds the view tree; it can run before setup, which needs the
   * views it creates.
   */
  public LinearLayout make_root(Context ctx)
  {
    mContext = ctx;

    return layout_all.make_root(ctx, gui_all);
  }

  /**
   * Order matters: the Handler must exist before layout_all.setup and action_all.init receive it,
   * and renderers are attached last, once the GL views exist. A non-Activity context fails at the
   * pay-object casts.
   */
  public void setup(Context ctx, WebView wv)
  {
    mContext = ctx;
    mAli = new AliPay((Activity)mContext);
    mWeixin = new WeixinPay((Activity)mContext);
    gui_all.mHandler = new Handler();

    layout_all.setup(ctx, gui_all, wv);

    action_all.init(ctx, gui_all.mHandler, gui_all);

    setupRenders(ctx);
  }

  public void auto_media_playback()
  {
    WebView wv = gui_all.web.web;
    WebSettings ws = wv.getSettings();

    // setMediaPlaybackRequiresUserGesture exists from API 17, so older devices keep their default
    // behaviour.
    if (Build.VERSION.SDK_INT >= 17)
      ws.setMediaPlaybackRequiresUserGesture(false);
  }

  /**
   * Back-press times from roughly the last two seconds; each call drops older entries.
   */
  List<Date> backTimes = new ArrayList<>();

  // Returns false once back has been pressed twice within two seconds.
  public boolean escapeBackKey(int keyCode, KeyEvent event) {
    // Example: presses at 0 ms and 1500 ms keep the first (0+2000 >= 1500), giving two entries and
    // false; if the second press is at 2500 ms the first is dropped, one entry remains and the
    // result is true.
    Date now = new Date();
    List<Date> ls = new ArrayList<>();
    for (Date d: backTimes) {
      if (d.getTime() + 2000 >= now.getTime())
        ls.add(d);
    }
    ls.add(now);
    backTimes = ls;
    return ls.size() < 2;
  }

  /**
   * Closes the video overlay if shown, otherwise the image overlay, and returns true to consume
   * the key; with neither shown it returns false so default back handling runs. When both are
   * visible, one press closes only the video.
   */
  public boolean onKeyBack(int keyCode, KeyEvent event)
  {
    if (gui_all.video_full_p.getVisibility() != View.GONE)
      showFullscreenVideo(null);
    else
    if (gui_all.image_full_p.getVisibility() != View.GONE)
      showFullscreenImage(null);
    else
    {
      return false;
    }

    return true;
  }

  /**
   * Same overlay-closing rule as onKeyBack, applied to the home key.
   */
  public boolean onKeyHome(int keyCode, KeyEvent event)
  {
    if (gui_all.video_full_p.getVisibility() != View.GONE)
      showFullscreenVideo(null);
    else
    if (gui_all.image_full_p.getVisibility() != View.GONE)
      showFullscreenImage(null);
    else
    {
      return false;
    }

    return true;
  }

  /**
   * Picks the screen a command should open: the PhoneManager's activity class when it has one,
   * otherwise the package's launch intent.
   */
  public Intent
    makeIntent()
  {
    PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
    // Before any screen has run (a boot start) the app's launcher screen takes the command.
    Context c = mContext != null ? mContext : mPhoneManager.getContext();
    if (mPhoneManager.getActivitityClass() == null)
    {
      return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }
    return new Intent(c, mPhoneManager.getActivitityClass());
  }

  /**
   * A null intent is ignored. Otherwise CommandExecutor runs the command, and whenever it asks for
   * a UI refresh the JS side switches to the call detail view.
   */
  public void
    handleIntent(Intent intent)
  {
    if (intent != null)
    {
      final PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
      CommandExecutor.execCommand(mContext, intent, mPhoneManager,
          new CommandExecutor.UiControl()
    {
      @Override
      public void refreshUi()
      {
        JsController js = mPhoneManager.getJsController();
        js.switchCallDetail();
      }
    });
    }
  }

  public Context getContext()
  {
    return mContext;
  }

  /**
   * Casts the stored context, so this works only once an Activity has been stored.
   */
  public void startActivityForResult(Intent intent, int reqCode)
  {
    ((Activity)mContext).startActivityForResult(intent, reqCode);
  }

  // the route buttons' requests (A2dpScoFlow), apart from Cordova's own
  public int getBluetoothRequestCode()
  {
    // The three distinct values (200, 201, 202) let the A2dpScoFlow receiver tell bluetooth,
    // speaker and earpiece replies apart.
    return 200;
  }

  public int getSpeakerRequestCode()
  {
    return 201;
  }

  public int getEarpieceRequestCode()
  {
    return 202;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only RESULT_OK replies are forwarded; cancelled or failed results never reach A2dpScoFlow.
    if (resultCode == Activity.RESULT_OK)
    {
      gui_all.talk.mA2dpScoFlow.onActivityResult(requestCode, resultCode,
        data);

    } // endif (resultCode == RESULT_OK) ...
  }

  /**
   * Accepts after a one-second delay on the shared Handler, and looks up the PhoneManager when the
   * task runs rather than when it is posted.
   */
  public void accept_call(final PhoneCallInfo call)
  {
    gui_all.mHandler.postDelayed(new Runnable() {
      @Override
      public void run()
      {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

        mPhoneManager.getCallController().
          accept(call);
      }
    }, 1000);
  }

  /**
   * The capture view is switched two seconds later on the Handler's thread, not immediately.
   */
  public void showCaptureView(final boolean show)
  {
    gui_all.mHandler.postDelayed(new Runnable() {
      @Override
      public void run()
      {
        layout_all.talk.show_capture(mContext, gui_all.talk, show);
      }
    }, 2000);
  }

  /**
   * A non-empty string shows the image overlay; null or "" hides it, which is how the key handlers
   * close it. The string itself is not otherwise used here.
   */
  public void showFullscreenImage(String local_url)
  {
    if (local_url != null && local_url.length() > 0)
    {
      gui_all.image_full_p.setVisibility(View.VISIBLE);
    }
    else
    {
      gui_all.image_full_p.setVisibility(View.GONE);
    }
  }

  /**
   * Showing makes the containers visible before the URL is handed to the action. Hiding runs in
   * reverse: the action gets null first, then the views are hidden.
   */
  public void showFullscreenVideo(String local_url)
  {
    if (local_url != null && local_url.length() > 0)
    {
      gui_all.video_full_p.setVisibility(View.VISIBLE);
      gui_all.video_full.video2.setVisibility(View.VISIBLE);
      action_all.video_full.setVideoViewUrl(mContext,
        gui_all.mHandler, gui_all.video_full,
        local_url);

    }
    else
    {
      action_all.video_full.setVideoViewUrl(mContext,
        gui_all.mHandler, gui_all.video_full,
        null);

      gui_all.video_full.video2.setVisibility(View.GONE);
      gui_all.video_full_p.setVisibility(View.GONE);
    }
  }

  public void play_audio(String file)
  {
    if (file != null && file.length() > 0)
    {
    }
    Player.play(file, false);
  }

  /**
   * Shows the parent panel before its video and capture views, and hides them in the reverse
   * order.
   */
  public void showCall(boolean visible)
  {
    if (visible)
    {
      gui_all.talk_p.setVisibility(View.VISIBLE);
      gui_all.talk.video.setVisibility(View.VISIBLE);
      gui_all.talk.capture.setVisibility(View.VISIBLE);
    }
    else
    {
      gui_all.talk.capture.setVisibility(View.GONE);
      gui_all.talk.video.setVisibility(View.GONE);
      gui_all.talk_p.setVisibility(View.GONE);
    }
  }

  public void showQrEncode(boolean visible)
  {
    if (visible)
    {
      gui_all.encode_p.setVisibility(View.VISIBLE);
    }
    else
    {
      gui_all.encode_p.setVisibility(View.GONE);
    }
  }

  /**
   * The decoder's capture view follows the panel: shown after it and hidden before it.
   */
  public void showQrDecode(boolean visible)
  {
    if (visible)
    {
      gui_all.decode_p.setVisibility(View.VISIBLE);
      gui_all.decode.capture.setVisibility(View.VISIBLE);
    }
    else
    {
      gui_all.decode.capture.setVisibility(View.GONE);
      gui_all.decode_p.setVisibility(View.GONE);
    }
  }

  public void showExplore(boolean visible)
  {
    if (visible)
    {
      gui_all.explore_p.setVisibility(View.VISIBLE);
    }
    else
    {
      gui_all.explore_p.setVisibility(View.GONE);
    }
  }

  public void setExploreRoot(Constant.CommonPage p)
  {
    action_all.explore.setExploreRoot(mContext, gui_all.mHandler,
      gui_all.explore, p);
  }

  public void refresh(PhoneCallInfo current)
  {
  }

  /**
   * Chooses the capture wrapper by SDK level: 9 or above uses the Api9 wrapper, exactly 8 the Api8
   * one, anything lower Api5; e.g. sdk 8 goes to Api8. Each gets the talk capture view and 0L, and
   * its result is cast to Camera.
   */
  public Camera startRecording(int cameraId, int width, int height, int fps, int rotation )
  {
    Camera c = null;
    int sdk = Version.sdk();

    if (sdk >= 9)
      c = (Camera)AndroidVideoApi9JniWrapper.startRecording(cameraId, width, height, fps, rotation, 0L, gui_all.talk.capture);
    else
    if (sdk >= 8)
      c = (Camera)AndroidVideoApi8JniWrapper.startRecording(cameraId, width, height, fps, rotation, 0L, gui_all.talk.capture);
    else
      c = (Camera)AndroidVideoApi5JniWrapper.startRecording(cameraId, width, height, fps, rotation, 0L, gui_all.talk.capture);

    return c;
  }


  /**
   * Needed because both GL views use RENDERMODE_WHEN_DIRTY, which draws a frame only when one is
   * requested.
   */
  public void talk_request_render()
  {
    gui_all.talk.video.requestRender();
  }

  public void ffmpeg_request_render()
  {
    gui_all.video_full.video2.requestRender();
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // component : OpenGL
  ///////////////////////////////////////////////////////////////////////////////////////////////////

  void setupRenders(Context ctx)
  {
    // GLSurfaceView requires setRenderer before setRenderMode. Without ES 2.0 only a warning is
    // logged and neither view gets a renderer.
    if (hasGLES20(ctx))
    {
      gui_all.video_full.video2.setRenderer(new ffmpeg_renderer());
      gui_all.video_full.video2.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

      gui_all.talk.video.setRenderer(new talk_renderer());
      gui_all.talk.video.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    else
    {
      Log.w(TAG, "Time to get a new phone, OpenGL ES 2.0 not supported.");
    }

  }

  boolean hasGLES20(Context ctx)
  {
    ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
    ConfigurationInfo info = am.getDeviceConfigurationInfo();
    // reqGlEsVersion keeps the major version in the high 16 bits and the minor version in the low
    // 16 bits, so 0x20000 is 2.0; 0x30000 (3.0) passes and 0x10001 (1.1) fails.
    return (info.reqGlEsVersion >= 0x20000);
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // component : OpenGL, Renderer
  ///////////////////////////////////////////////////////////////////////////////////////////////////

  public static abstract class GLRenderer implements GLSurfaceView.Renderer
  {
    /**
     * True until the first frame of this renderer's life; a recreated context does not reset it.
     */
    private boolean     mFirstDraw = true;
    /**
     * Set when a new GL context appears, so the next onSurfaceChanged calls onCreate even if the
     * size is unchanged.
     */
    private boolean     mSurfaceCreated = false;
    /**
     * -1 guarantees that the first real size counts as a change.
     */
    private int         mWidth = -1;
    private int         mHeight = -1;
    private long        mLastTime = System.currentTimeMillis();
    private int         mFPS = 0;


    /**
     * A new surface means a new context, so the stored size is reset to force onCreate on the next
     * size callback.
     */
    public void onSurfaceCreated(GL10 notUsed, EGLConfig config)
    {
      mSurfaceCreated = true;
      mWidth = -1;
      mHeight = -1;
    }

    public void onSurfaceChanged(GL10 notUsed, int width, int height)
    {
      // Forwards only on a new context or a real size change. Example: rotating from 1080x1920 to
      // 1920x1080 calls onCreate with contextLost false, while a repeat of the same size is
      // ignored.
      if (mSurfaceCreated || width != mWidth || height != mHeight)
      {
        mWidth = width;
        mHeight = height;

        onCreate(mWidth, mHeight, mSurfaceCreated);
        // Cleared after use so later size changes report contextLost false.
        mSurfaceCreated = false;
      }
    }

    public void onDrawFrame(GL10 notUsed)
    {
      // The flag is passed before being cleared, so subclasses see true on exactly one frame.
      onDrawFrame(mFirstDraw);

      if (mFirstDraw)
        mFirstDraw = false;
    }


    public int getFPS()
    {
      return mFPS;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // memberfuctions (implemented by derived classes)
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract void onCreate(int width, int height, boolean contextLost);

    /**
     * Runs on the GL thread for every requested frame.
     */
    public abstract void onDrawFrame(boolean firstDraw);

  }


  /**
   * Renders the call video: onCreate passes size changes to TalkManagerImpl's video display and
   * each frame asks it to render.
   */
  public static class talk_renderer extends GLRenderer
  {
    private static String TAG = talk_renderer.class.getCanonicalName();

    @Override
    public void onCreate(int width, int height, boolean contextLost)
    {
      // Black, fully opaque, used by the clear at each frame.
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);

      talk_manager m = TalkManagerImpl.instance();
      m.get_video_display().change_size(width, height);
    }

    @Override
    public void onDrawFrame(boolean firstDraw)
    {
      // Clears colour and depth every frame before the display draws over it.
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

      talk_manager m = TalkManagerImpl.instance();
      m.get_video_display().render();
    }

  }

  /**
   * Same flow as talk_renderer, but for the fullscreen player: sizes go to TalkManagerImpl's
   * ffmpeg player, and each frame asks it to render.
   */
  public static class ffmpeg_renderer extends GLRenderer
  {
    private static String TAG = talk_renderer.class.getCanonicalName();

    @Override
    public void onCreate(int width, int height, boolean contextLost)
    {
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);

      talk_manager m = TalkManagerImpl.instance();
      m.get_ffmpeg_player().change_size(width, height);

      Log.w(TAG, "zzzzz width="+width);
      Log.w(TAG, "zzzzz height="+height);
    }

    @Override
    public void onDrawFrame(boolean firstDraw)
    {
      // Clears colour and depth before the player draws its frame.
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

      talk_manager m = TalkManagerImpl.instance();
      m.get_ffmpeg_player().render();
    }

  }

}
