/*
 * Captures microphone audio as 16-bit mono PCM at 44100 Hz on a dedicated high-priority thread and
 * passes each chunk to put_data as little-endian bytes. start opens the recorder and launches the
 * read loop. stop clears the volatile flag, waits for the loop to finish, then releases the
 * recorder.
 */
package cn.x8p.jtidy;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import cn.x8p.tidy.AudioCapture;
import cn.x8p.util.little_endian_util;

/**
 * 
 * 音频录制线程
 * 
 *  
 */
public class AudioCaptureImpl extends AudioCapture {
	
	int rate=44100;//录制频率，可以为8000hz或者11025hz等，不同的频率会有所不同
	/**
	 * Samples in 20 ms: 44100 * 20 / 1000 = 882 shorts, which become 1764 bytes after conversion.
	 */
	int periodInFrames=(rate*20)/1000;
	short[] buff = new short[periodInFrames];//音频数据缓存区

	private AudioRecord recorder = null;//录音对象
	private volatile boolean isRecording = false;//记录是否正在录音,ture正在录音
	private Thread recordingThread = null;//录音线程

	/**
	 * The recording loop calls this directly. Each pass reads one buffer of 882 samples and hands
	 * it on as bytes.
	 */
	AudioRecord.OnRecordPositionUpdateListener listener=new AudioRecord.OnRecordPositionUpdateListener(){

		@Override
		public void onMarkerReached(AudioRecord record) {
		}

		@Override
		public void onPeriodicNotification(AudioRecord record) {
			Log.d("TidyLogJ","AudioCaptureImpl onPeriodicNotification\n");

			record.read(buff, 0, buff.length);
			put_data(little_endian_util.short_to_byte(buff));
		}};

	@Override
	public void start() {
		int min=AudioRecord.getMinBufferSize(rate,AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);//获得录音缓冲区最小值

		// Eight times the minimum buffer gives slack if the loop falls behind.
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, min * 8);//参数：1.声音来源：麦克风，2.采样率，3.声道：单声道，4.编码精度：16位，5.缓冲区大小
		//每次读取20ms的采样，单声道16bit，一个采样2个字节

        recorder.startRecording();//开始录音

		recordingThread = new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				while (isRecording) {
					listener.onPeriodicNotification(recorder);
				}

				}
			}, "AudioRecorder Thread");

		// Must be set before the thread starts, or the loop would see false and exit at once.
		isRecording = true;//设置正在录音true表示正在录音
		recordingThread.start();//开始录音
	}

	@Override
	public void stop() {
		if (recorder != null) {
			isRecording = false;
			// The loop ends its last read before the recorder is stopped and released.
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recorder.stop();
			recorder.release();
			recorder = null;
			recordingThread = null;
		}
	}
}
