/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the director
 * that runs the camera. The engine starts and stops recording through it while calls run (or the
 * conference server does); each captured frame comes back through put_data.
 */
package cn.x8p.skin.tidy_ua;

public class video_capture {
	public void start_recording(int cameraId, int width, int height, int fps, int rotation) {
	}

	public void stop_recording(int cameraId) {
	}

	public void auto_focus(int cameraId) {
	}

	public void select_resolution(int cameraId, int requestedW, int requestedH, video_capture_resolution resolution) {
		resolution.setWidth(requestedW);
		resolution.setHeight(requestedH);
	}

	public void set_preview_display_surface(int cameraId, int surface) {
	}

	public void detect_cameras(VideoCameraVector cameras) {
	}

	/** Records from a camera facing the other way, if the engine is recording. */
	public void change_camera(boolean front_facing) {
		engine.E.changeCamera(front_facing);
	}

	/** One captured frame. */
	public void put_data(byte[] data) {
		engine.E.frame(data);
	}
}
