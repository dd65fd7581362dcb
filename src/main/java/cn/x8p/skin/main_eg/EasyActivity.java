/*
 * Camera and layout test activity. onCreate builds a green vertical layout holding a 480x640
 * SurfaceView and a button, opens a camera, and starts its preview once the surface has been
 * created and sized, or when the button is pressed. The other helpers build alternative layouts,
 * open cameras by id with a chosen preview size and frame rate, toggle a logging preview through
 * the isRecording flag, and convert between dp and pixels. mCamera is shared by onCreate, the
 * surface callbacks, preview and onDestroy, while mySurfaceView links addCameraFrame to
 * startRecording. A nested GLSurfaceView renderer clears the screen on each frame.
 */
package cn.x8p.skin.main_eg;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EasyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which follows; requesting a window feature after
        // content has been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout l = verticalLayout(this);
        l.setBackgroundColor(Color.GREEN);
        setContentView(l);
        final SurfaceView mSurfaceView = new SurfaceView(this);
        l.addView(mSurfaceView);
        // Set after addView, so these LinearLayout params replace the defaults the layout
        // assigned; the sizes are in pixels.
        mSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(480, 640));

        Button start = new Button(this);
        start.setText("gogogo");
        l.addView(start);
        final EasyActivity activity = this;
        start.setOnClickListener( new Button.OnClickListener(){

            public void onClick(View v) {
                Log.w(TAG, "zzzzz onClick");
                // mCamera is assigned at the end of onCreate. setParameters throws a
                // RuntimeException for an unsupported preview size, so a camera without 800x600
                // keeps its own.
                Camera.Parameters  parameters = mCamera.getParameters();
                // Camera.Size is an inner class of Camera, so a Camera instance is needed to build
                // one. Its equals compares width and height, so contains finds a matching
                // supported size.
                if (parameters.getSupportedPreviewSizes().contains(mCamera.new Size(800, 600))) {
                    parameters.setPreviewSize(800, 600);
                }
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                Toast t = Toast.makeText(activity, "clicked ...", Toast.LENGTH_SHORT);
                t.show();
            }});

            // Needed for camera preview on Android versions before 3.0; later versions set this
            // type themselves and ignore the call.
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.w(TAG, "zzzzz surfaceCreated");
                    try {
                        // Binding the holder here, once the surface exists, lets the later
                        // startPreview in surfaceChanged draw into it. mCamera is already assigned
                        // because surface callbacks arrive after onCreate returns.
                        mCamera.setPreviewDisplay( mSurfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                          int width, int height) {
                    Log.w(TAG, "zzzzz surfaceChanged");
            
                    // Preview starts only once the surface exists and has a size; each change
                    // reapplies 800x600 where the camera supports it and restarts the preview.
                    Camera.Parameters  parameters = mCamera.getParameters();
                    if (parameters.getSupportedPreviewSizes().contains(mCamera.new Size(800, 600))) {
                        parameters.setPreviewSize(800, 600);
                    }
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Only logs; the camera is released in onDestroy.
                    Log.w(TAG, "zzzzz surfaceDestroyed");
                }
            });


            mSurfaceView.setBackgroundColor(Color.BLUE);

            Log.w(TAG, "zzzzz open");
            // Camera.open() with no id opens the first back-facing camera. This is the assignment
            // of mCamera that the button and the surface callbacks rely on.
            mCamera = Camera.open();
            Log.w(TAG, "zzzzz open");

    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera opened in onCreate so that it can be opened again.
        mCamera.release();
        super.onDestroy();
    }
    
    void measureDisplay()
    {
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point outSize = new Point();
        // Display.getSize exists only from API level 13; below that, outSize stays at 0x0.
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            d.getSize(outSize);
        }
        Toast t = Toast.makeText(this, "not clicked ...", Toast.LENGTH_SHORT);
        t.show();
    
    }
    
    LinearLayout verticalLayout(Context ctx)
    {
        LinearLayout l = new LinearLayout(ctx);
        l.setOrientation(LinearLayout.VERTICAL );
        return l;
    }
    
    private void addSizeFrame(Context ctx,LinearLayout l) {
        FrameLayout f = new FrameLayout(ctx);
        // After addView, f has the LinearLayout's default params, so the lines below find an
        // object to size to 600x900.
        l.addView(f);
        f.getLayoutParams().width = 600;
        f.getLayoutParams().height = 900;
        

        EditText t = new EditText(ctx);
        t.setLayoutParams(new FrameLayout.LayoutParams(400, 500) );
        t.setText("edit");
        f.addView(t);
        t.setBackgroundColor(  Color.GREEN );

        Button v = new Button(ctx);
        v.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
        v.setText("hello");
        f.addView(v);
        v.setBackgroundColor(  Color.BLUE);


        v.setOnClickListener( new Button.OnClickListener(){

            public void onClick(View v) {
                // This t is still the EditText; the Toast t declared below shadows it only from
                // its own declaration onward.
                t.setText("clicked");

                float size = 360.0f;

                // Converts 360 dp to pixels using the display density, e.g. 720 px at a density
                // factor of 2.
                size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,  getResources().getDisplayMetrics());

                // l's width and height are its laid-out size in pixels at click time.
                Toast t = Toast.makeText(ctx, "clicked ..." + l.getWidth()+":"+l.getHeight(), Toast.LENGTH_SHORT);
                t.show();
            }});
    } 
    private void addCameraFrame(Context ctx,LinearLayout l) {
        FrameLayout f = new FrameLayout(ctx);
        l.addView(f);
        f.getLayoutParams().width = 600;
        f.getLayoutParams().height = 900;
        

        SurfaceView g = new SurfaceView(ctx);
        g.setLayoutParams(new FrameLayout.LayoutParams(600, 900) );
        f.addView(g);
        LayoutParams lp = g.getLayoutParams();
        // MATCH_PARENT overrides the fixed 600x900 just set, so the surface fills its frame, which
        // is itself 600x900.
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.MATCH_PARENT;
        // Stored for startRecording, which binds a camera preview to this surface.
        mySurfaceView =g;
        
        
        EditText t = new EditText(ctx);
        t.setLayoutParams(new FrameLayout.LayoutParams(400, 500) );
        t.setText("edit");
        f.addView(t);
        t.setBackgroundColor(  Color.GREEN );

        Button v = new Button(ctx);
        v.setLayoutParams(new FrameLayout.LayoutParams(350, 300));
        v.setText("hello");
        // FrameLayout stacks children in the order they are added, so the edit box, this button
        // and the start button are drawn over the surface.
        f.addView(v);
        v.setBackgroundColor(  Color.BLUE);

        Button start = new Button(ctx);
        start.setLayoutParams(new FrameLayout.LayoutParams(300, 200));
        start.setOnClickListener( new Button.OnClickListener(){

            public void onClick(View v) {
                t.setText("clicked");

                Toast t = Toast.makeText(ctx, "clicked ..." , Toast.LENGTH_SHORT);
                t.show();

                // Opens the first back-facing camera and sets a 480x640 preview at the supported
                // frame rate nearest 15. It then binds the surface and starts the preview.
                Camera  camera = Camera.open();
                applyCameraParameters(camera, 480,640, 15);
                camera.setPreviewCallback( new Camera.PreviewCallback(){

                    public void onPreviewFrame(byte[] data, Camera camera) {
                        Log.w("camera","zzzzzzzzzzzzzzzzzzzzzzzzzz ccccc");
                    }} );
                
                try {
                    camera.setPreviewDisplay( g.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }});
        start.setText("gogogo");
        f.addView(start);
        start.setBackgroundColor(  Color.RED);
        
        // View.setAlpha exists only from API level 11; the half-transparent start button lets the
        // preview show through.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            start.setAlpha(0.5f);
        }
        
    } 
    
    private void addWeightedRow(Context ctx, LinearLayout l) {
        EditText t = new EditText(ctx);
        t.setLayoutParams(new LinearLayout.LayoutParams(500, 100));
        t.setText("edit");
        l.addView(t);
        t.setBackgroundColor(  Color.GREEN );

        ((LinearLayout.LayoutParams)t.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams)t.getLayoutParams()).height = LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams)t.getLayoutParams()).weight = 10.0f;
        

        // The edit box and the go button each carry weight 10, so leftover space along l's
        // orientation is split equally between them; this button keeps weight 0.
        Button v = new Button(ctx);
        v.setText("hello");
        l.addView(v);
        v.setBackgroundColor(  Color.BLUE);
        

        Button go = new Button(ctx);
        go.setLayoutParams(new LinearLayout.LayoutParams(500, 100));
        go.setOnClickListener( new Button.OnClickListener(){

            public void onClick(View v) {
                t.setText("clicked");
                Resources r = getResources();
                
                // densityDpi is the screen density in dots per inch, where 160 means one pixel per
                // dp.
                Toast t = Toast.makeText(ctx, "clicked ..." + r.getDisplayMetrics().densityDpi, Toast.LENGTH_SHORT);
                t.show();
            }});
        go.setText("go");
        l.addView(go);
        go.setBackgroundColor(  Color.RED);
        
        ((LinearLayout.LayoutParams)go.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams)go.getLayoutParams()).height = LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams)go.getLayoutParams()).weight = 10.0f;
    }
    

    private final String TAG= "EasyActivity";
    /**
     * Opened at the end of onCreate and used by the surface callbacks, the first button and
     * onDestroy. preview reassigns it to the camera that startRecording opens.
     */
    Camera mCamera;
    
    void preview() {  
            // Probes each camera by id: reads its info, then opens it and releases it at once.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Log.w("camera id = ", "" + i);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                Camera c = Camera.open(i);
                c.release();

            }
        // Toggles recording: one call starts camera 0 at 320x240 and 16 fps, and the next call
        // stops and releases it.
        if (isRecording) {
            stopRecording(mCamera);
        }else {
            mCamera = startRecording(0, 320, 240, 16, 0, 0);
        }
    }
    
    /**
     * Set true by startRecording once the preview runs and false by stopRecording; the preview
     * callback logs frames only while it is true.
     */
    boolean isRecording = false;
    SurfaceView mySurfaceView = null; 


    /**
     * Takes Object parameters and casts them. A wrong type, a null surface or an IOException from
     * setPreviewDisplay is caught and only printed.
     */
    public void  setPreviewDisplaySurface(Object cam, Object surf) {
        Log.w("mediastreamer", "setPreviewDisplaySurface(" + cam + ", " + surf + ")");
        Camera camera = (Camera) cam;
        SurfaceView surface = (SurfaceView) surf;
        try {
            camera.setPreviewDisplay(surface.getHolder());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    /**
     * Opens camera cameraId, logs its supported preview sizes, applies the requested size and the
     * nearest fps range, starts the preview and binds it to mySurfaceView. rotation and nativePtr
     * appear only in the log line.
     */
    public Camera startRecording(int cameraId, int width, int height, int fps, int rotation, long nativePtr) {
        Log.w("mediastreamer",
                "startRecording(" + cameraId + ", " + width + ", " + height + ", " + fps + ", " + rotation + ", " + nativePtr + ")");
        Camera camera = Camera.open(cameraId);

		Camera.Parameters params = camera.getParameters();

        List<Camera.Size> ls = params.getSupportedPreviewSizes();
        for (Camera.Size sz : ls )
        {
            Log.w("xxx", "/////camera width ... " + sz.width);
            Log.w("xxx", "camera height ... " + sz.height);
        }

		params.setPreviewSize(width, height);
		// The camera reports fps ranges in thousandths of a frame per second, so 16 fps is
		// requested as 16000.
		int[] chosenFps = findClosestEnclosingFpsRange(fps * 1000, params.getSupportedPreviewFpsRange());
		params.setPreviewFpsRange(chosenFps[0], chosenFps[1]);
		camera.setParameters(params);
		// Size of one preview frame in bytes; for example, 320x240 at 12 bits per pixel (NV21, the
		// default preview format) gives 115200.
		int bufferSize = (width * height * ImageFormat.getBitsPerPixel(params.getPreviewFormat())) / 8;

		// Two frame-sized buffers are queued with the camera.
		camera.addCallbackBuffer(new byte[bufferSize]);
		camera.addCallbackBuffer(new byte[bufferSize]);
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				// Frames that arrive between startPreview and the flag being set below are not
				// logged.
				if( isRecording )
				{
					Log.w("xxx", "camera recording ... " + data.length);
				}
			}
		});
		camera.startPreview();
        // mySurfaceView is set only by addCameraFrame; when it is null, the NullPointerException is caught
        // and logged in setPreviewDisplaySurface.
        setPreviewDisplaySurface(camera, mySurfaceView);

        isRecording = true;
        Log.w("mediastreamer", "Returning camera object: " + camera);
        return camera;
    }

    public void stopRecording(Object cam) {
        // Cleared first so the preview callback stops logging even before the camera is stopped.
        isRecording = false;
        Log.w("mediastreamer", "stopRecording(" + cam + ")");
        Camera camera = (Camera) cam;
        if (camera != null) {
            // The callback is removed before stopPreview and release, so no further frames are
            // handed to it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        } else {
            Log.i("mediastreamer", "Cannot stop recording ('camera' is null)");
        }
    }

    protected static void applyCameraParameters(Camera camera,int width, int height, int requestedFps) {
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(width, height);

        List<Integer> supported = params.getSupportedPreviewFrameRates();
        // A null list leaves the camera's own preview frame rate in place.
        if (supported != null) {
            // Holds the smallest difference seen so far, and strict < keeps the earlier rate on
            // ties. For example, asking for 20 from [15, 25] picks 15, and asking for 15 from [10,
            // 15, 30] picks 15.
            int nearest = Integer.MAX_VALUE;
            for (Integer fr : supported) {
                int diff = Math.abs(fr - requestedFps);
                if (diff < nearest) {
                    nearest = diff;
                    params.setPreviewFrameRate(fr);
                }
            }
            Log.w("mediastreamer", "Preview framerate set:" + params.getPreviewFrameRate());
        }

        camera.setParameters(params);
    }
    
    private static int[] findClosestEnclosingFpsRange(int expectedFps, List<int[]> fpsRanges) {
        Log.w("www", "Searching for closest fps range from " + expectedFps);
    
        // With no ranges to choose from, {0, 0} is returned.
        if (fpsRanges == null || fpsRanges.size() == 0) {
            return new int[]{0, 0};
        }

        int[] closestRange = fpsRanges.get(0);
        // For a range that contains expectedFps, this sum equals max minus min, so among enclosing
        // ranges the narrowest wins. The first range starts as best even if it does not enclose
        // expectedFps, and it stays unless an enclosing range scores lower. For 16000 with ranges
        // [15000,15000] and [15000,30000], the first scores 2000 and the second 15000, so
        // [15000,15000] is returned.
        int measure = Math.abs(closestRange[0] - expectedFps) + Math.abs(closestRange[1] - expectedFps);
        for (int[] curRange : fpsRanges) {
            if (curRange[0] <= expectedFps && curRange[1] >= expectedFps) {
                int curMeasure = Math.abs(curRange[0] - expectedFps) + Math.abs(curRange[1] - expectedFps);
                if (curMeasure < measure) {
                    closestRange = curRange;
                    measure = curMeasure;
                    Log.w("www", "a better range has been found: w="+closestRange[0]+",h="+closestRange[1]);
                }
            }
        }
        Log.w("www", "The closest fps range is w="+closestRange[0]+",h="+closestRange[1]);
        return closestRange;
    }
    
    /**
     * densityDpi / 160 is the number of pixels per dp, e.g. 10 dp at 480 dpi gives 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
    
    /**
     * GLSurfaceView calls these methods on its GL thread. The renderer resets the viewport when
     * the surface is new or resized, and tells draw whether this is the first frame.
     */
    private static class GLRenderer implements GLSurfaceView.Renderer {
        private boolean mFirstDraw = true;
        private boolean mSurfaceCreated = false;
        private int mWidth = -1;
        private int mHeight = -1;
        private long mLastTime = System.currentTimeMillis();
        private int mFPS = 0;

        public GLRenderer() {
        }

        @Override
        public void onSurfaceCreated(GL10 notUsed, EGLConfig config) {
            // A new surface comes with a new GL context; resetting the size to -1 forces the next
            // onSurfaceChanged to call init even if the size is unchanged.
            mSurfaceCreated = true;
            mWidth = -1;
            mHeight = -1;
        }

        @Override
        public void onSurfaceChanged(GL10 notUsed, int width, int height) {
            // mSurfaceCreated is passed to init as contextLost and then cleared, so only the first
            // change after a new surface reports it.
            if (mSurfaceCreated || width != mWidth || height != mHeight) {
                mWidth = width;
                mHeight = height;
                init(mWidth, mHeight, mSurfaceCreated);
                mSurfaceCreated = false;
            }
        }

        public void onDrawFrame(GL10 notUsed) {
            draw(mFirstDraw);
            // firstDraw is true only for the first onDrawFrame in the renderer's lifetime, because
            // onSurfaceCreated does not reset mFirstDraw.
            if (mFirstDraw) {
                mFirstDraw = false;
            }
            
        }

        public int getFPS() {
            return mFPS;
        }

        public void init(int width, int height, boolean contextLost) {
            // Sets the clear colour to opaque black and maps GL drawing onto the whole surface in
            // pixels.
            GLES20.glClearColor(0, 0, 0, 1f);
            GLES20.glViewport(0, 0, width, height);
        }

        /**
         * Clears the colour and depth buffers using the colour set in init; nothing else is drawn.
         */
        public void draw(boolean firstDraw) {
            // clear screen
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            
        }

    }
    
    
}
