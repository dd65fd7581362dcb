/*
 * Plays 16-bit mono PCM at 44100 Hz on the voice call stream. write() converts little-endian bytes
 * to samples and queues them, and a dedicated thread takes from the queue and writes to the
 * AudioTrack. stop() and the writing thread lock the same object, so the track is never written
 * while it is being released.
 */
package cn.x8p.skin.tidy_impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.x8p.util.little_endian_util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressWarnings("deprecation")
public class AudioPlayImpl {
	private AudioTrack at;
	int rate = 44100;
	/**
	 * Holds at most 10 chunks; offer() drops a chunk instead of blocking when the queue is full.
	 */
	BlockingQueue<short[]> queue = new LinkedBlockingDeque<short[]>(10);
	BlockingQueue<byte[]> queueb = new LinkedBlockingDeque<byte[]>(10);
	Thread playThread = null;

	public void start() {
		int bufferSize = AudioTrack.getMinBufferSize(rate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		at = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize * 8, AudioTrack.MODE_STREAM);

		at.setPlaybackRate(rate);
		at.play();
		playThread = new Thread(new Runnable() {
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				try {
					while (true) {
						// Both sleep and take end with InterruptedException when stop() interrupts
						// the thread, which ends the loop.
						Thread.sleep(10);
						short[] s = queue.take();

						synchronized (AudioPlayImpl.this) {
							if (at != null
									&& at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
								at.write(s, 0, s.length);
							}
						}
					}
				} catch (InterruptedException e) {
					// interrupted by stop()
				}
			}
		}, "AudioTrack Thread");

		playThread.start();
	}

	public void write(byte[] bianary_data) {
		short[] s = little_endian_util.byte_to_short(bianary_data);
		queue.offer(s);
	}

	public synchronized void stop() {
		if (at != null) {
			if (at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				at.stop();
			}

			at.release();
			at = null;
			playThread.interrupt();
			playThread = null;
		}
	}
}
