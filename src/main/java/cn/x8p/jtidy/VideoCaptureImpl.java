/*
 * Drives an Android camera through the capture JNI wrappers, picking the API-9, API-8 or API-5
 * wrapper from the SDK level that Version.sdk() reports. start_recording keeps the Camera that the
 * wrapper returns in the camera field. stop_recording and auto_focus then act on that field, so
 * start_recording must run first. detect_cameras and select_resolution fill vectors the caller
 * supplies with what the wrapper reports.
 */
package cn.x8p.jtidy;

import android.hardware.Camera;

import cn.x8p.ms.Version;
import cn.x8p.ms.video.AndroidVideoWindowImpl;
import cn.x8p.tidy.IntVector;
import cn.x8p.tidy.VideoCamera;
import cn.x8p.tidy.VideoCameraVector;
import cn.x8p.tidy.VideoCapture;

public class VideoCaptureImpl extends VideoCapture{
	/**
	 * Set by start_recording and reset to null by stop_recording; null means this object holds no
	 * running capture.
	 */
	Camera camera = null;
	/**
	 * Supplies the preview view passed to the wrappers; start_recording does nothing while this is
	 * null, so it must be assigned before recording starts.
	 */
	public AndroidVideoWindowImpl mAndroidVideoWindowImpl;
	
	@Override
	public void start_recording(int cameraId, int width, int height, int fps, int rotation) {
		int api_level = Version.sdk();
		// With no window, no camera is opened and the camera field keeps whatever value it had
		// before.
		if (mAndroidVideoWindowImpl != null)
		{
            // Levels 9 and above use the API-9 wrapper, level 8 uses the API-8 one and anything
            // lower uses API-5; the other methods repeat this split.
            if (api_level >= 9) {
            	// The wrapper returns an Object, which is cast to Camera and kept for
            	// stop_recording and auto_focus.
            	camera = (Camera) cn.x8p.ms.video.capture.AndroidVideoApi9JniWrapper.startRecording(cameraId, width, height, 
            			fps, rotation, 0, mAndroidVideoWindowImpl.mVideoPreviewView);
            } else if (api_level >= 8) {
            	camera = (Camera) cn.x8p.ms.video.capture.AndroidVideoApi8JniWrapper.startRecording(cameraId, width, height, 
            			fps, rotation, 0, mAndroidVideoWindowImpl.mVideoPreviewView);
            } else {
            	camera = (Camera) cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.startRecording(cameraId, width, height, 
            			fps, rotation, 0, mAndroidVideoWindowImpl.mVideoPreviewView);
            }
		}
            
	}

	@Override
	public void stop_recording(int cameraId) {
		// Acts only when a camera was stored, and each branch resets the field to null after
		// stopping, so a repeated call does nothing.
		if (camera != null) {
			int api_level = Version.sdk();
            if (api_level >= 9) {
            	cn.x8p.ms.video.capture.AndroidVideoApi9JniWrapper.stopRecording(camera);
            	camera = null;
            } else if (api_level >= 8) {
            	cn.x8p.ms.video.capture.AndroidVideoApi8JniWrapper.stopRecording(camera);
            	camera = null;
            } else {
            	cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.stopRecording(camera);
            	camera = null;
            }
		}
	}

	@Override
	public void set_preview_display_surface(int cam,int surf) {
		
	}

	@Override
	public void auto_focus(int cameraId) {
		int api_level = Version.sdk();
        if (api_level >= 9) {
        	// All three branches call the API-5 wrapper's activateAutoFocus with the stored camera
        	// field.
        	cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.activateAutoFocus(camera);
        } else if (api_level >= 8) {
        	cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.activateAutoFocus(camera);
        } else {
        	cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.activateAutoFocus(camera);
        }
	}

	@Override
	public void select_resolution(int cameraId, int requestedW, int requestedH, IntVector resolution) {
		int ret[] = null;
		int api_level = Version.sdk();
        // Only the first two elements of the wrapper's array are read, and they are appended to
        // resolution in the order ret[0], ret[1] after any entries already there.
        if (api_level >= 9) {
        	ret = cn.x8p.ms.video.capture.AndroidVideoApi9JniWrapper.selectNearestResolutionAvailable(cameraId, requestedW, requestedH);
        	resolution.add(ret[0]);
        	resolution.add(ret[1]);
        } else if (api_level >= 8) {
        	ret = cn.x8p.ms.video.capture.AndroidVideoApi8JniWrapper.selectNearestResolutionAvailable(cameraId, requestedW, requestedH);
        	resolution.add(ret[0]);
        	resolution.add(ret[1]);
        } else {
        	ret = cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.selectNearestResolutionAvailable(cameraId, requestedW, requestedH);
        	resolution.add(ret[0]);
        	resolution.add(ret[1]);
        }
	}

	@Override
	public void detect_cameras(VideoCameraVector cameras) {
		// The three parallel arrays have room for two cameras each; the wrapper fills them and
		// returns how many entries are valid.
		int indexes[] = new int[2];
		int frontFacing[] = new int[2];
		int orientation[] = new int[2];
		int api_level = Version.sdk();
		int size = 0;
        if (api_level >= 9) {
        	size = cn.x8p.ms.video.capture.AndroidVideoApi9JniWrapper.detectCameras(indexes, frontFacing, orientation);
        } else if (api_level >= 8) {
        	size = cn.x8p.ms.video.capture.AndroidVideoApi8JniWrapper.detectCameras(indexes, frontFacing, orientation);
        } else {
        	size = cn.x8p.ms.video.capture.AndroidVideoApi5JniWrapper.detectCameras(indexes, frontFacing, orientation);
        }
		
        // Builds one VideoCamera per reported entry, and any nonzero frontFacing value means
        // front-facing; for example, frontFacing {0,1} gives a first camera that is not
        // front-facing and a second that is.
        for (int i=0; i < size;++i) {
        	VideoCamera vc = new VideoCamera();
        	vc.setId(indexes[i]);
        	vc.setFrontFacing(frontFacing[i] == 0 ? false:true);
        	vc.setOrientation(orientation[i]);
        	cameras.add(vc);
        }
		
	}

}
