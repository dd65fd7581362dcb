/*
 * Plays 16-bit mono PCM at 44100 Hz on the voice-call stream. init turns the speakerphone off,
 * switches the audio manager to in-call mode and starts a streaming AudioTrack with the minimum
 * buffer. write pushes samples into the track. uninit stops and releases the track and restores
 * normal mode.
 */
package cn.x8p.jtidy;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class player_test
{
	private AudioTrack at;
	private AudioManager am;

	void init() {
		if(am.isSpeakerphoneOn()){
			am.setSpeakerphoneOn(false);
		}
		am.setMode(AudioManager.MODE_IN_CALL);
		int bufsize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		at = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufsize,
				AudioTrack.MODE_STREAM);
		at.play();
	}
	
	int write(short audioData[], int offsetInShorts, int sizeInShorts) {
		return at.write(audioData, offsetInShorts, sizeInShorts);
	}
	
	void uninit() {
		if (at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			at.stop();
		}
		
		at.release();
		am.setMode(AudioManager.MODE_NORMAL);

		at = null;
		am = null;
	}
}
