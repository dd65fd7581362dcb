/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the engine's
 * manager. Its get_* methods are directors that the app overrides; the engine reports to the
 * instance given to setInstance.
 */
package cn.x8p.skin.tidy_ua;

public class talk_manager {
	private final sip_call_controller controller = new sip_call_controller();

	public talk_manager() {
	}

	public static void setInstance(talk_manager manager) {
		engine.E.setManager(manager);
	}

	/** Starts the engine; calls and registration are kept. port_offset is not used here. */
	public boolean restart(int port_offset) {
		return true;
	}

	/** Ends every call, the conference server, the player and the registration. */
	public void stop() {
		engine.E.stop();
	}

	public sip_call_controller get_sip_call_controller() {
		return controller;
	}

	public video_capture get_video_capture() {
		return null;
	}

	public video_display get_video_display() {
		return null;
	}

	public ffmpeg_player get_ffmpeg_player() {
		return null;
	}

	public sip_call_state_change_listener get_state_change_listener() {
		return null;
	}

	public void restart_player(boolean video_enabled) {
		engine.E.restartPlayer(video_enabled);
	}

	public void stop_player() {
		engine.E.stopPlayer();
	}
}
