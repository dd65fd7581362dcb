package cn.x8p.ms.video.capture;

import java.io.IOException;

import android.hardware.Camera;
import android.view.SurfaceView;

import cn.x8p.jtidy.TalkManagerImpl;
import cn.x8p.ms.Log;

/**
 * Camera capture below SDK level 8: the one camera Camera.open() gives, each frame handed to the
 * talk manager's VideoCapture.put_data by a plain preview callback. The later wrappers extend
 * this one and reuse its parts.
 */
public class AndroidVideoApi5JniWrapper {

	/**
	 * Opens the camera, previews width x height at fps on previewView and sends every frame to the
	 * engine. cameraId, rotation and nativePtr are not used. Returns the started Camera, or null
	 * when it cannot be started.
	 */
	public static Object startRecording(int cameraId, int width, int height, int fps, int rotation,
			long nativePtr, SurfaceView previewView) {
		Camera camera = null;
		try {
			camera = Camera.open();
			configure(camera, width, height, fps, previewView);
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					putFrame(data);
				}
			});
			camera.startPreview();
			return camera;
		} catch (IOException | RuntimeException e) {
			return failed(camera, e);
		}
	}

	/**
	 * Stops the preview, removes the frame callback and releases the camera.
	 */
	public static void stopRecording(Camera camera) {
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
	}

	/**
	 * Starts one auto focus run; a null camera (nothing recording) is ignored.
	 */
	public static void activateAutoFocus(Camera camera) {
		if (camera == null) {
			return;
		}
		try {
			camera.autoFocus(null);
		} catch (RuntimeException e) {
			Log.w("Auto focus failed: ", e);
		}
	}

	/**
	 * Returns {width, height} of the camera's supported preview size nearest the request, or the
	 * request itself when the camera cannot be opened. cameraId is not used.
	 */
	public static int[] selectNearestResolutionAvailable(int cameraId, int width, int height) {
		try {
			return nearestPreviewSize(Camera.open(), width, height);
		} catch (RuntimeException e) {
			Log.w("Cannot read preview sizes, keeping ", width, "x", height, ": ", e);
			return new int[] { width, height };
		}
	}

	/**
	 * Cameras cannot be queried below SDK level 9, so this reports one back camera: id 0, sensor
	 * mounted at 90 degrees (the usual phone mounting). Returns 1.
	 */
	public static int detectCameras(int[] indexes, int[] frontFacing, int[] orientation) {
		indexes[0] = 0;
		frontFacing[0] = 0;
		orientation[0] = 90;
		return 1;
	}

	/**
	 * Sets the preview size, the frame rate when the camera supports it, and the preview display
	 * (none when previewView is null).
	 */
	protected static void configure(Camera camera, int width, int height, int fps, SurfaceView previewView)
			throws IOException {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(width, height);
		if (params.getSupportedPreviewFrameRates() != null && params.getSupportedPreviewFrameRates().contains(fps)) {
			params.setPreviewFrameRate(fps);
		}
		camera.setParameters(params);
		camera.setPreviewDisplay(previewView == null ? null : previewView.getHolder());
	}

	/**
	 * Takes the preview frames of an engine other than the program's.
	 */
	public interface FrameSink {
		void put_data(byte[] data);
	}

	/**
	 * Where the frames go while set; the program's engine when null.
	 */
	public static volatile FrameSink frameSink = null;

	/**
	 * Hands one preview frame to the engine.
	 */
	protected static void putFrame(byte[] data) {
		FrameSink sink = frameSink;
		if (sink != null) {
			sink.put_data(data);
			return;
		}
		TalkManagerImpl.instance().getVideoCapture().put_data(data);
	}

	/**
	 * Logs why starting failed, releases the camera if it was opened, and returns null.
	 */
	protected static Object failed(Camera camera, Exception e) {
		Log.w("Cannot start camera: ", e);
		if (camera != null) {
			camera.release();
		}
		return null;
	}

	/**
	 * Picks among camera's supported preview sizes the one with the smallest width plus height
	 * difference to the request, then releases camera.
	 */
	protected static int[] nearestPreviewSize(Camera camera, int width, int height) {
		try {
			int[] best = { width, height };
			int bestDistance = Integer.MAX_VALUE;
			for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
				int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
				if (distance < bestDistance) {
					best = new int[] { size.width, size.height };
					bestDistance = distance;
				}
			}
			return best;
		} finally {
			camera.release();
		}
	}
}
