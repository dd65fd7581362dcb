/*
 * Captures 16-bit mono microphone audio at 44100 Hz. A dedicated thread at urgent audio priority
 * reads 20 ms periods in a loop until stop() clears the flag.
 */
package cn.x8p.skin.tidy_impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import cn.x8p.util.little_endian_util;

public class AudioCaptureImpl {
	int rate = 44100;
	// 20 ms of frames
	int periodInFrames = rate * 20 / 1000;
	/**
	 * Holds one period: 44100 * 20 / 1000 = 882 samples.
	 */
	short[] buff = new short[periodInFrames];

	private AudioRecord recorder = null;
	private volatile boolean isRecording = false;
	private Thread recordingThread = null;

	AudioRecord.OnRecordPositionUpdateListener listener = new AudioRecord.OnRecordPositionUpdateListener() {
		public void onPeriodicNotification(AudioRecord recorder) {
			Log.d("TidyLogJ", "AudioCaptureImpl onPeriodicNotification\n");
			recorder.read(buff, 0, buff.length);
			little_endian_util.short_to_byte(buff);
		}

		public void onMarkerReached(AudioRecord recorder) {
		}
	};

	public void start() {
		int bufferSize = AudioRecord.getMinBufferSize(rate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The record buffer is eight times the platform minimum.
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize * 8);
		recorder.startRecording();

		recordingThread = new Thread(new Runnable() {
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				while (isRecording) {
					listener.onPeriodicNotification(recorder);
				}
			}
		}, "AudioRecorder Thread");

		// Set before the thread starts; otherwise the loop could see false and exit at once.
		isRecording = true;
		recordingThread.start();
	}

	public void stop() {
		// Does nothing when start() never ran. Joining first means no read happens on a stopped or
		// released recorder.
		if (null != recorder) {
			isRecording = false;
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
			}
			recorder.stop();
			recorder.release();
			recorder = null;
			recordingThread = null;
		}
	}
}
