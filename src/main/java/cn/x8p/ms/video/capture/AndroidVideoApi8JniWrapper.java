package cn.x8p.ms.video.capture;

import java.io.IOException;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

/**
 * Camera capture at SDK level 8: as at level 5, but frames arrive in two preallocated buffers
 * that go back to the camera once the engine has them.
 */
public class AndroidVideoApi8JniWrapper extends AndroidVideoApi5JniWrapper {

	/**
	 * Opens the camera Camera.open() gives and starts a buffered preview. cameraId, rotation and
	 * nativePtr are not used. Returns the started Camera, or null when it cannot be started.
	 */
	public static Object startRecording(int cameraId, int width, int height, int fps, int rotation,
			long nativePtr, SurfaceView previewView) {
		Camera camera = null;
		try {
			camera = Camera.open();
			startBufferedPreview(camera, width, height, fps, previewView);
			return camera;
		} catch (IOException | RuntimeException e) {
			return failed(camera, e);
		}
	}

	/**
	 * Configures camera, has each frame sent to the engine and then handed back as a buffer, adds
	 * two buffers of one frame's size and starts the preview.
	 */
	protected static void startBufferedPreview(Camera camera, int width, int height, int fps,
			SurfaceView previewView) throws IOException {
		configure(camera, width, height, fps, previewView);
		camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				putFrame(data);
				camera.addCallbackBuffer(data);
			}
		});
		Camera.Parameters params = camera.getParameters();
		Camera.Size size = params.getPreviewSize();
		int frameBytes = size.width * size.height * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
		camera.addCallbackBuffer(new byte[frameBytes]);
		camera.addCallbackBuffer(new byte[frameBytes]);
		camera.startPreview();
	}
}
