/*
 * Plays 16-bit mono PCM at 44100 Hz on the voice-call stream. write converts incoming
 * little-endian bytes to shorts and queues them, and a playback thread takes them from the queue
 * and writes them to the AudioTrack. The instance lock guards the track, so stop cannot release it
 * in the middle of a write.
 */
package cn.x8p.jtidy;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.x8p.tidy.AudioPlay;
import cn.x8p.util.little_endian_util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 
 * 音频播放线程 
 *  
 */
public class AudioPlayImpl extends AudioPlay {

	private AudioTrack at;
	int rate=44100;

	/**
	 * Holds at most 10 chunks. offer in write drops a chunk when the queue is full instead of
	 * blocking the caller.
	 */
	BlockingQueue<short[]> queue=new LinkedBlockingDeque<short[]>(10);
	BlockingQueue<byte[]> queueb=new LinkedBlockingDeque<byte[]>(10);
	Thread playThread = null;
	@Override
	public void start() {
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		at=new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes * 8,
				AudioTrack.MODE_STREAM );
		at.setPlaybackRate(rate);
		at.play();//开始播放
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				try {
					while (true) {
						short[] s=queue.take();

						//将数据写入到AudioTrack中
						synchronized(AudioPlayImpl.this){
							// stop sets at to null under the same lock, so a chunk taken after
							// stop is discarded.
							if(at!=null && at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
								at.write(s, 0, s.length);
							}
						}
					}
				}catch(InterruptedException   e)   {
					return;
				}}}, "AudioTrack Thread");
		playThread.start();//开始播放
	}

	@Override
	public void write(byte[] bianary_data) {
		short[] s=little_endian_util.byte_to_short(bianary_data);
		queue.offer(s);
	}

	@Override
	public synchronized void stop() {
		if (at != null) {
			if (at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				at.stop();
			}
			at.release();//释放audioTrack资源
			at = null;
			// Wakes the thread even when it is blocked in take().
			playThread.interrupt();
			playThread=null;
		}
	}

}
