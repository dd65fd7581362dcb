/*
 * Android side of the talk_manager engine. Loading the class loads the native libraries, and
 * instance() creates and registers one shared manager. Each getter builds its Android
 * implementation on first use (ffmpeg player, video capture and display, sound, state listener)
 * and returns that same object on later calls.
 */
package cn.x8p.skin.tidy_impl;

import android.content.Context;
import android.util.Log;

import cn.x8p.ms.Version;
import cn.x8p.skin.tidy_ua.Sound;
import cn.x8p.skin.tidy_ua.ffmpeg_player;
import cn.x8p.skin.tidy_ua.sip_call_state_change_listener;
import cn.x8p.skin.tidy_ua.talk_manager;
import cn.x8p.skin.tidy_ua.video_capture;
import cn.x8p.skin.tidy_ua.video_display;

public class TalkManagerImpl extends talk_manager {
	private static String TAG = TalkManagerImpl.class.getCanonicalName();
	Context mContext = null;
	Sound mSound;
	ffmpeg_player_impl player;
	sip_call_state_change_listener listener;
	video_capture mvideo_capture;
	video_display mvideo_display;

	public TalkManagerImpl() {
	}

	static {
		// Runs once, when the class is first used, so the native libraries are loaded before any
		// instance exists or any native method is called.
		Log.w(TAG, "llllll avutil");
		System.loadLibrary("avutil");
		Log.w(TAG, "llllll swresample");
		System.loadLibrary("swresample");
		Log.w(TAG, "llllll swscale");
		System.loadLibrary("swscale");
		Log.w(TAG, "llllll avcodec");
		System.loadLibrary("avcodec");
		Log.w(TAG, "llllll avformat");
		System.loadLibrary("avformat");
		Log.w(TAG, "llllll tidy");
		System.loadLibrary("tidy");
		Log.w(TAG, "llllll tidy end");
	}

	/**
	 * instance() does not set the context, so it stays null until init is called.
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Creates the manager on the first call and registers it through setInstance; later calls
	 * return the cached object.
	 */
	public static talk_manager instance() {
		if (mtalk_manager == null) {
			mtalk_manager = new TalkManagerImpl();
			setInstance(mtalk_manager);
		}
		return mtalk_manager;
	}

	public boolean restart(int port_offset) {
		Log.w(TAG, "zzzzz restart 1");
		boolean b = super.restart(port_offset);
		Log.w(TAG, "zzzzz restart 2");
		return b;
	}

	public video_capture get_video_capture() {
		if (mvideo_capture == null) {
			mvideo_capture = new VideoCaptureImpl();
		}
		return mvideo_capture;
	}

	public video_display get_video_display() {
		if (mvideo_display == null) {
			mvideo_display = new VideoDisplayImpl();
		}
		return mvideo_display;
	}

	public ffmpeg_player get_ffmpeg_player() {
		if (player == null) {
			player = new ffmpeg_player_impl();
		}
		return player;
	}
	
	public Sound getSound() {
		if (mSound == null) {
			mSound = new SoundImpl();
		}
		return mSound;
	}

	public sip_call_state_change_listener get_state_change_listener() {
		if (listener == null) {
			listener = new sip_call_state_change_listener_impl();
		}
		return listener;
	}

	static talk_manager mtalk_manager;

	public int get_sdk_version() {
		return Version.sdk();
	}

}
