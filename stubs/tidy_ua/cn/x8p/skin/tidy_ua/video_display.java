/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the director
 * that shows the call's video. The engine asks it to render when a frame comes in; render and
 * change_size draw nothing here.
 */
package cn.x8p.skin.tidy_ua;

public class video_display {
	public void request_render() {
	}

	public void change_size(int width, int height) {
	}

	public void render() {
	}
}
