package cn.x8p.ms.video;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.x8p.ms.video.display.OpenGLESDisplay;

/**
 * The video views of a call: a GLSurfaceView that shows the remote video by drawing through
 * OpenGLESDisplay whenever requestRender() is called, and a SurfaceView that the camera previews
 * on. The listener hears when either surface is created or destroyed.
 */
public class AndroidVideoWindowImpl {

	public interface VideoWindowListener {
		void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

		void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
	}

	/**
	 * The view the camera preview is shown on; null after release().
	 */
	public SurfaceView mVideoPreviewView;
	private GLSurfaceView mVideoRenderingView;
	private VideoWindowListener mListener;
	private final SurfaceHolder.Callback mRenderingWatch = new SurfaceWatch(true);
	private final SurfaceHolder.Callback mPreviewWatch = new SurfaceWatch(false);

	/**
	 * videoView must be a GLSurfaceView that has no renderer yet. It gets an OpenGL ES 2 context
	 * and a renderer that draws only when asked.
	 */
	public AndroidVideoWindowImpl(SurfaceView videoView, SurfaceView captureView, VideoWindowListener listener) {
		mVideoRenderingView = (GLSurfaceView) videoView;
		mVideoPreviewView = captureView;
		mListener = listener;

		mVideoRenderingView.setEGLContextClientVersion(2);
		mVideoRenderingView.setRenderer(new Renderer());
		mVideoRenderingView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		mVideoRenderingView.getHolder().addCallback(mRenderingWatch);
		mVideoPreviewView.getHolder().addCallback(mPreviewWatch);
	}

	/**
	 * Asks the rendering view to draw a frame; may be called from any thread. Does nothing after
	 * release().
	 */
	public synchronized void requestRender() {
		if (mVideoRenderingView != null) {
			mVideoRenderingView.requestRender();
		}
	}

	/**
	 * Stops reporting surface changes and drops the views and the listener.
	 */
	public synchronized void release() {
		mVideoRenderingView.getHolder().removeCallback(mRenderingWatch);
		mVideoPreviewView.getHolder().removeCallback(mPreviewWatch);
		mVideoRenderingView = null;
		mVideoPreviewView = null;
		mListener = null;
	}

	/**
	 * Reports the creation and destruction of the rendering surface, or of the preview surface.
	 */
	private class SurfaceWatch implements SurfaceHolder.Callback {
		private final boolean mRendering;

		SurfaceWatch(boolean rendering) {
			mRendering = rendering;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mRendering) {
				mListener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, mVideoRenderingView);
			} else {
				mListener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, mVideoPreviewView);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mRendering) {
				mListener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
			} else {
				mListener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
			}
		}
	}

	/**
	 * Runs on the GL thread: tells the display its size, then draws through it.
	 */
	private static class Renderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			OpenGLESDisplay.init(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			OpenGLESDisplay.render();
		}
	}
}
