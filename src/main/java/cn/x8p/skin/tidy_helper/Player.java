/*
 * Streams a URL into the engine's ffmpeg player: a background thread downloads with http_media,
 * and each chunk is pushed to the player. The static media field marks the newest download, so
 * chunks from an older one are dropped. A null or empty URL only stops playback.
 */
package cn.x8p.skin.tidy_helper;

import android.util.Log;

import cn.x8p.skin.tidy_impl.TalkManagerImpl;
import cn.x8p.skin.tidy_ua.talk_manager;
import cn.x8p.skin.util.http;

import java.io.IOException;

public class Player {
	static http.http_media media = null;

	public static void play(final String url, boolean video_enabled) {
		Log.w("Player", "url=" + url);

		if (url == null || url.length() <= 0) {
			media = null;
			
			talk_manager tm = TalkManagerImpl.instance();
			tm.stop_player();
			return;
		}

		final talk_manager tm = TalkManagerImpl.instance();
		final http.http_media m = new http.http_media();
		Thread th = new Thread(new Runnable() {
			public void run() {
				try {
					m.doGet(url, "");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "Player doGet");

		media = m;

		m.setConsumer(new http.http_consumer() {
			// Copies exactly length bytes into a fresh array.
			public void put_data(byte[] bianary_data, int length) {
				if (media == m) {
					byte[] d = new byte[length];
					System.arraycopy(bianary_data, 0, d, 0, d.length);
					tm.get_ffmpeg_player().put_data(d);
				}
			}

			public void end_of_file() {
				if (media == m) {
					tm.get_ffmpeg_player().end_of_file();
				}
			}
		});

		// The player is stopped and restarted before the download thread starts, so no chunk
		// reaches it during the restart.
		tm.stop_player();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		tm.restart_player(video_enabled);

		th.start();
	}

}
