/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): one camera as
 * video_capture.detect_cameras describes it.
 */
package cn.x8p.skin.tidy_ua;

public class VideoCamera {
	int id;
	boolean front_facing;
	int orientation;

	public VideoCamera() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFrontFacing(boolean front_facing) {
		this.front_facing = front_facing;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
