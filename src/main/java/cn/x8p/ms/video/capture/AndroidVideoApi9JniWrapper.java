package cn.x8p.ms.video.capture;

import java.io.IOException;

import android.hardware.Camera;
import android.view.SurfaceView;

import cn.x8p.ms.Log;

/**
 * Camera capture from SDK level 9: as at level 8, but cameras are opened by id and described by
 * Camera.getCameraInfo.
 */
public class AndroidVideoApi9JniWrapper extends AndroidVideoApi8JniWrapper {

	/**
	 * Opens camera cameraId and starts a buffered preview. rotation and nativePtr are not used.
	 * Returns the started Camera, or null when it cannot be started.
	 */
	public static Object startRecording(int cameraId, int width, int height, int fps, int rotation,
			long nativePtr, SurfaceView previewView) {
		Camera camera = null;
		try {
			camera = Camera.open(cameraId);
			startBufferedPreview(camera, width, height, fps, previewView);
			return camera;
		} catch (IOException | RuntimeException e) {
			return failed(camera, e);
		}
	}

	/**
	 * Returns {width, height} of camera cameraId's supported preview size nearest the request, or
	 * the request itself when the camera cannot be opened.
	 */
	public static int[] selectNearestResolutionAvailable(int cameraId, int width, int height) {
		try {
			return nearestPreviewSize(Camera.open(cameraId), width, height);
		} catch (RuntimeException e) {
			Log.w("Cannot read preview sizes of camera ", cameraId, ", keeping ", width, "x", height, ": ", e);
			return new int[] { width, height };
		}
	}

	/**
	 * Fills, for each camera up to the length of indexes, its id, 1 if it faces front (else 0) and
	 * its sensor orientation in degrees. Returns the number of cameras filled in.
	 */
	public static int detectCameras(int[] indexes, int[] frontFacing, int[] orientation) {
		int count = Math.min(Camera.getNumberOfCameras(), indexes.length);
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			indexes[i] = i;
			frontFacing[i] = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
			orientation[i] = info.orientation;
		}
		return count;
	}
}
