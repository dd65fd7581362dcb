/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the conference
 * server's session, with the file its recorded part is written to.
 */
package cn.x8p.skin.tidy_ua;

public class message_session_info {
	boolean running;
	String part_video_file;

	public boolean getRunning() {
		return running;
	}

	public String getPart_video_file() {
		return part_video_file;
	}
}
