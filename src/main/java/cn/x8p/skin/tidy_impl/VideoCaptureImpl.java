/*
 * Camera capture for the video engine. Recording starts through the UI controller. Stopping,
 * resolution choice and camera listing go through the JNI wrapper matching the device SDK level.
 * Frames reach put_data only while frameSink points at it: start_recording sets it and
 * stop_recording clears it. The camera field carries the camera from a start to its later stop.
 */
package cn.x8p.skin.tidy_impl;

import android.hardware.Camera;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.ms.Version;
import cn.x8p.skin.tidy_ua.VideoCamera;
import cn.x8p.skin.tidy_ua.VideoCameraVector;
import cn.x8p.skin.tidy_ua.picture_binary_format;
import cn.x8p.skin.tidy_ua.video_capture;
import cn.x8p.skin.tidy_ua.video_capture_resolution;
import cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper;
import cn.x8p.ms.video.capture.AndroidVideoApi8JniWrapper;
import cn.x8p.ms.video.capture.AndroidVideoApi9JniWrapper;
import cn.x8p.skin.video_display.AndroidVideoWindowImpl;

@SuppressWarnings("deprecation")
public class VideoCaptureImpl extends video_capture {
	Camera camera = null;

	public void start_recording(int cameraId, int width, int height, int fps,
			int rotation) {
		@SuppressWarnings("static-access")
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		UiController ui = mPhoneManager.getUiController();
		// the camera's frames come back to this engine while it records
		AndroidVideoApi5JniWrapper.frameSink = this::put_data;
		camera = ui.startRecording(cameraId, width, height, fps, rotation);
	}
	
	public void stop_recording(int cameraId) {
		// The sink is cleared before the camera stops, so no further frames reach put_data.
		AndroidVideoApi5JniWrapper.frameSink = null;
		if (camera != null) {
			// SDK 9 and up uses the Api9 wrapper, SDK 8 uses Api8, and anything lower uses Api5;
			// for example, SDK 8 stops through AndroidVideoApi8JniWrapper.
			int v = Version.sdk();
			if (v >= 9) {
				AndroidVideoApi9JniWrapper.stopRecording(camera);
				camera = null;
			} else if (v >= 8) {
				AndroidVideoApi8JniWrapper.stopRecording(camera);
				camera = null;
			} else {
				AndroidVideoApi5JniWrapper.stopRecording(camera);
				camera = null;
			}
		}
	}

	/**
	 * Works on the camera stored by start_recording; every SDK branch calls the same Api5 wrapper.
	 */
	public void auto_focus(int cameraId) {
		int v = Version.sdk();
		if (v >= 9) {
			AndroidVideoApi5JniWrapper.activateAutoFocus(camera);
		} else if (v >= 8) {
			AndroidVideoApi5JniWrapper.activateAutoFocus(camera);
		} else {
			AndroidVideoApi5JniWrapper.activateAutoFocus(camera);
		}
	}

	public void select_resolution(int cam, int requestedW, int requestedH,
			video_capture_resolution resolution) {
		int v = Version.sdk();

		int[] ls;
		if (v >= 9) {
			ls = AndroidVideoApi9JniWrapper.selectNearestResolutionAvailable(
					cam, requestedW, requestedH);
		} else if (v >= 8) {
			ls = AndroidVideoApi8JniWrapper.selectNearestResolutionAvailable(
					cam, requestedW, requestedH);
		} else {
			ls = AndroidVideoApi5JniWrapper.selectNearestResolutionAvailable(
					cam, requestedW, requestedH);
		}

		// The wrapper returns the nearest supported size, with the width at index 0 and the height
		// at index 1.
		resolution.setWidth(ls[0]);
		resolution.setHeight(ls[1]);

		resolution.setCodec(picture_binary_format.nv21); // TODO: hardcode ?
	}

	public void set_preview_display_surface(int cam, int surf) {
	}

	public void detect_cameras(VideoCameraVector cameras) {
		// Dalvik jni wrapper are not intelligent enough to accept array of
		// objects, so we pass array of int instead
		int[] indexes = new int[2];
		int[] frontFacing = new int[2];
		int[] orientation = new int[2];
		int len;
		int v = Version.sdk();
		if (v >= 9) {
			len = AndroidVideoApi9JniWrapper.detectCameras(indexes,
					frontFacing, orientation);
		} else if (v >= 8) {
			len = AndroidVideoApi8JniWrapper.detectCameras(indexes,
					frontFacing, orientation);
		} else {
			len = AndroidVideoApi5JniWrapper.detectCameras(indexes,
					frontFacing, orientation);
		}

		// The arrays have room for two cameras, and only the first len entries are read. A nonzero
		// frontFacing value marks a front camera, so len 2 with frontFacing {0, 1} yields two
		// cameras with only the second front-facing.
		for (int i = 0; i < len; ++i) {
			VideoCamera vc = new VideoCamera();
			vc.setId(indexes[i]);
			vc.setFrontFacing(frontFacing[i] != 0 ? true : false);
			vc.setOrientation(orientation[i]);
			cameras.add(vc);
		}
	}

	public AndroidVideoWindowImpl mAndroidVideoWindowImpl;
}
