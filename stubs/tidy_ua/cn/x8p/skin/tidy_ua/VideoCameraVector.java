/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the cameras
 * video_capture.detect_cameras lists.
 */
package cn.x8p.skin.tidy_ua;

import java.util.ArrayList;
import java.util.List;

public class VideoCameraVector {
	final List<VideoCamera> items = new ArrayList<VideoCamera>();

	public VideoCameraVector() {
	}

	public void add(VideoCamera camera) {
		items.add(camera);
	}
}
