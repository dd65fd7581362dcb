/*
 * Shows two OpenGL ES 2.0 surface views in one activity and swaps them on tap. A green-clearing
 * view sits top-left in one layer of a white frame, and a red-clearing view sits bottom-right in a
 * second layer above it. Each surface view owns a renderer that sets its clear color when its
 * surface is created, fills the surface with that color on every frame, and resets the viewport on
 * each size change. swapOnClick hides the second view at setup, then toggles both views on each
 * background tap through the shared first flag, so it must run after both views exist.
 */
package cn.x8p.skin.main_eg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceViewTest extends Activity {

    private GLSurfaceView mGLView;
    private GLSurfaceView mGLView2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame is both the content view and the tap target; both layers stack on it, and
        // secondLayer is added last, so it draws above firstLayer.
        final FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.WHITE);
        setContentView(frame);


        final RelativeLayout firstLayer = new RelativeLayout(this);
        final RelativeLayout secondLayer = new RelativeLayout(this);
        frame.addView(firstLayer);
        frame.addView(secondLayer);

        mGLView = new MyGLSurfaceView(this);
        layoutTopLeft(firstLayer, mGLView);

        mGLView2 = new MyGLSurfaceView2(this);
        layoutBottomRight(secondLayer, mGLView2);

        swapOnClick(frame, mGLView, mGLView2);
    }

    /**
     * True while firstView is the visible view. It starts true to match swapOnClick(), which hides
     * secondView at setup.
     */
    boolean first = true;
    /**
     * The toggle state lives in the activity field first, not in the listener, so every listener
     * this installs flips the same flag.
     */
    void swapOnClick(View background, final View firstView, final View secondView) {
        // Hide secondView before any tap, so only the first view shows at start.
        secondView.setVisibility(View.GONE);
        // Neither layer nor either GL view is made clickable here, so a tap anywhere, even on a GL
        // view, falls through to this listener.
        background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is flipped before the check, so the first tap shows secondView and hides
                // firstView.
                first = !first;
                if (first) {
                    firstView.setVisibility(View.VISIBLE);
                    secondView.setVisibility(View.GONE);
                } else {
                    secondView.setVisibility(View.VISIBLE);
                    firstView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same setup as onCreate, except both views share one white RelativeLayout, which is also the
     * tap target; it calls super.onCreate and setContentView itself, so it takes the place of
     * onCreate rather than following it.
     */
    public void onCreate_rl(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.WHITE);
        setContentView(rl);

        mGLView = new MyGLSurfaceView(this);
        layoutTopLeft(rl, mGLView);

        mGLView2 = new MyGLSurfaceView2(this);
        layoutBottomRight(rl, mGLView2);

        swapOnClick(rl, mGLView, mGLView2);
    }


    /**
     * Adds v to rl first, then gives it a fixed 400 by 700 pixel box pinned 100 pixels in from the
     * parent's top and left edges; setLayoutParams replaces the default params that addView
     * assigned.
     */
    static void layoutTopLeft(RelativeLayout rl, GLSurfaceView v) {
        rl.addView(v);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(400,700);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(100,100,0,0);
        v.setLayoutParams(lp);
    }

    /**
     * Mirrors layoutTopLeft at the right and bottom edges: for a 1080 by 1920 parent, the view
     * spans x 580 to 980 (1080 minus 100, minus 400) and y 1120 to 1820.
     */
    static void layoutBottomRight(RelativeLayout rl, GLSurfaceView v) {
        rl.addView(v);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(400,700);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0,0,100,100);
        v.setLayoutParams(lp);
    }

    /**
     * Renderer for the bottom-right view; the clear color is set on each created surface because a
     * new EGL context starts with default state, and each frame only clears to opaque red.
     */
    public static class MyGLRenderer2 implements GLSurfaceView.Renderer {
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
            Log.w("MyGLRenderer2", "onSurfaceCreated");
        }

        public void onDrawFrame(GL10 unused) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        /**
         * Called on every size change, so the viewport always covers the whole current surface;
         * the log marks each call.
         */
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            Log.w("MyGLRenderer2", "onSurfaceChanged");
        }
    }

    /**
     * GL view for the bottom-right slot; the client version must be set before setRenderer, which
     * starts the render thread, so these calls keep this order.
     */
    public static class MyGLSurfaceView2 extends GLSurfaceView {
        private final MyGLRenderer2 mRenderer;

        public MyGLSurfaceView2(Context context) {
            super(context);
            setEGLContextClientVersion(2);
            mRenderer = new MyGLRenderer2();
            setRenderer(mRenderer);
        }
    }

    /**
     * Same as MyGLRenderer2, but clears to opaque green; it backs the top-left view.
     */
    public static class MyGLRenderer implements GLSurfaceView.Renderer {
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
            Log.w("MyGLRenderer", "onSurfaceCreated");
        }

        public void onDrawFrame(GL10 unused) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        public void onSurfaceChanged(GL10 unused, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            Log.w("MyGLRenderer", "onSurfaceChanged");
        }
    }

    /**
     * Top-left GL view; besides its renderer it adds a SurfaceHolder callback that only logs, so
     * hiding and showing it by tap leaves surface created, changed and destroyed lines in the log.
     */
    public static class MyGLSurfaceView extends GLSurfaceView {
        private final MyGLRenderer mRenderer;

        public MyGLSurfaceView(Context context) {
            super(context);

            setEGLContextClientVersion(2);

            mRenderer = new MyGLRenderer();
            setRenderer(mRenderer);

            this.getHolder().addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.w("SurfaceHolder.Callback", "surfaceCreated");
                }
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.w("SurfaceHolder.Callback", "surfaceChanged");
                }
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.w("SurfaceHolder.Callback", "surfaceDestroyed");
                }
            });
        }
    }
}
