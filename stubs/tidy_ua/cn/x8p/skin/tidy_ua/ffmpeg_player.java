/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the engine's
 * player of streamed media. It takes the bytes while talk_manager.restart_player has it playing
 * and, playing video, asks its director to render as data comes in; render and change_size draw
 * nothing.
 */
package cn.x8p.skin.tidy_ua;

public class ffmpeg_player {
	public void put_data(byte[] data) {
		engine.E.playerData(this, data.length);
	}

	public void end_of_file() {
		engine.E.playerEnd();
	}

	/** Director: the engine has a frame to show. */
	public void request_render() {
	}

	public void change_size(int width, int height) {
	}

	public void render() {
	}
}
