/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the size and
 * format video_capture.select_resolution picks.
 */
package cn.x8p.skin.tidy_ua;

public class video_capture_resolution {
	int width;
	int height;
	picture_binary_format codec;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setCodec(picture_binary_format codec) {
		this.codec = codec;
	}
}
