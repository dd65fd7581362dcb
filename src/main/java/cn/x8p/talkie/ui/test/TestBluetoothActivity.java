/*
 * Test screen for Bluetooth audio routing. init runs before super.onCreate: it registers a
 * BluetoothReceiver, builds an A2dpScoFlow from two inner adapters and hands the flow's SCO
 * listener to the receiver. Buttons ask the flow to switch routes. The flow calls back through
 * AudioRouteImpl, which plays a raw sound on a stream chosen per route, and through UiContextImpl
 * to start activities whose results return via onActivityResult. Toggle buttons play sounds or
 * start, stop or set SCO directly on AudioManager, logging the state through dump. onDestroy
 * unregisters the receiver and releases the player.
 */
package cn.x8p.talkie.ui.test;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.x8p.skin.R;
import cn.x8p.talkie.bluetooth.A2dpScoFlow;
import cn.x8p.talkie.bluetooth.BluetoothReceiver;

import java.io.IOException;

public class TestBluetoothActivity extends Activity
{

	ToggleButton play = null;
	ToggleButton start = null;
	ToggleButton set = null;
	A2dpScoFlow mBluetoothA2dpSco = null;
	AudioManager mAudioManager = null;
	BluetoothAdapter mBluetoothAdapter = null;
	AudioTrack mAudioTrack = null;
	/**
	 * Only one player is tracked here; each completion listener clears the field only if it still
	 * holds that listener's own player.
	 */
	MediaPlayer mMediaPlayer = null;
	BluetoothReceiver mBluetoothReceiver = null;
	static String TAG = "Bluetooth";
	/**
	 * Three consecutive codes, 200 to 202, handed to the flow through UiContextImpl; results come
	 * back to onActivityResult, which forwards every result to the flow.
	 */
	static final int bluetoothRequestCode = 200;
	static final int speakerRequestCode = bluetoothRequestCode + 1;
	static final int earRequestCode = bluetoothRequestCode + 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// init needs only the context, not the layout, and must run before the buttons below can
		// use mBluetoothA2dpSco.
		init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bluetooth_activity);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		final TextView view = (TextView) findViewById(R.id.textView1);
		play = (ToggleButton) findViewById(R.id.play);
		play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Errors from setting up or starting the player are printed and swallowed, so the
				// toggle keeps its new state.
				try
				{
					TestBluetoothActivity.this.doPlay(buttonView);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});
		start = (ToggleButton) findViewById(R.id.start);
		start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				TestBluetoothActivity.this.doStart(buttonView);
			}
		});
		set = (ToggleButton) findViewById(R.id.set);
		set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				TestBluetoothActivity.this.doSet(buttonView);
			}
		});
		// Both this button and blue below ask the flow for the Bluetooth route.
		Button bluetooth = (Button) findViewById(R.id.test);
		bluetooth.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBluetoothA2dpSco.startBluetooth(v);
			}
		});
		Button speaker = (Button) findViewById(R.id.speaker);
		speaker.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBluetoothA2dpSco.startSpeaker(v);
			}
		});
		Button ear = (Button) findViewById(R.id.ear);
		ear.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBluetoothA2dpSco.startEarpiece(v);
			}
		});
		Button blue = (Button) findViewById(R.id.blue);
		blue.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBluetoothA2dpSco.startBluetooth(v);
			}
		});
	}

	/**
	 * Registers a new receiver with the filter built by BluetoothReceiver; init then gives it the
	 * flow's SCO listener.
	 */
	public void startBluetoothReceiver()
	{
		mBluetoothReceiver = new BluetoothReceiver();
		IntentFilter filterBluetooth = BluetoothReceiver.buildIntentFilter();
		registerReceiver(mBluetoothReceiver, filterBluetooth);
		Log.d(TAG, "Bluetooth receiver started");
	}

	/**
	 * Counterpart of startBluetoothReceiver, called from onDestroy.
	 */
	public void destroy()
	{
		// Does nothing if the receiver was never created.
		if (mBluetoothReceiver != null)
		{
			unregisterReceiver(mBluetoothReceiver);
			mBluetoothReceiver.setScoListener(null);
		}
		Log.d(TAG, "Bluetooth receiver stopped");
	}

	/**
	 * Logs the audio mode, the SCO, A2DP and speakerphone flags, and the mode again, so each
	 * toggle's effect shows in the log.
	 */
	void dump()
	{
		Log.d(TAG, "AudioManager =><" + mAudioManager.getMode());
		Log.d(TAG, "AudioManager => " + mAudioManager.isBluetoothScoOn());
		Log.d(TAG, "AudioManager => " + mAudioManager.isBluetoothA2dpOn());
		Log.d(TAG, "AudioManager => " + mAudioManager.isSpeakerphoneOn());
		Log.d(TAG, "AudioManager => " + mAudioManager.getMode());

	}

	void init()
	{
		startBluetoothReceiver();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// The flow is built from the UI and route adapters. Its SCO listener then goes to the
		// receiver, so the receiver created at the top of init must already exist.
		A2dpScoFlow.AudioRoute mAudioRouteImpl = new AudioRouteImpl();
		A2dpScoFlow.UiContext mUiContextImpl = new UiContextImpl();
		mBluetoothA2dpSco = new A2dpScoFlow(mUiContextImpl, mAudioRouteImpl);

		BluetoothReceiver.ScoListener mSco = mBluetoothA2dpSco.getScoListener();
		mBluetoothReceiver.setScoListener(mSco);
	}

	/**
	 * Plays a raw resource on the given stream only when no player is active, so a call made while
	 * one is playing does nothing. The resource is addressed by package and id as an
	 * android.resource URI, and prepare runs synchronously and may throw IOException.
	 */
	void playIt(final int streamType, int keyTone) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException
	{
		if (mMediaPlayer == null)
		{
			Log.d(TAG, "SCO call");
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(streamType);
			Uri uri = Uri.parse("android.resource://cn.x8p.skin/" + keyTone);
			mMediaPlayer.setDataSource(TestBluetoothActivity.this, uri);
			mMediaPlayer.prepare();

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer player)
						{
							// Releasing and clearing the field is what lets playIt start again. A toggle
							// may have put a newer player there since: that one plays on.
							player.release();
							if (mMediaPlayer == player)
								mMediaPlayer = null;
						}
					});
			mMediaPlayer.start();
		}

	}
	/**
	 * Whichever state the toggle is in, creates and starts an 8000 Hz mono 16-bit track on the
	 * voice-call stream with a 1,000,000-byte buffer; nothing is written to it here.
	 */
	void doTrack(View v)
	{
		if (play.isChecked())
		{
			Log.d(TAG, "SCO xxx");
			mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 1000000,
					AudioTrack.MODE_STREAM);
			mAudioTrack.play();
		} else
		{
			Log.d(TAG, "SCO xxx");
			mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 1000000,
					AudioTrack.MODE_STREAM);
			mAudioTrack.play();

		}
		dump();
	}

	/**
	 * Checked plays the mono tone on the voice-call stream, and unchecked plays ringback on the
	 * music stream. Unlike playIt, it always creates a new player and overwrites mMediaPlayer even
	 * while one plays; a replaced player is then released only by its own completion listener.
	 */
	public void doPlay(View v) throws RuntimeException, IOException
	{
		if (play.isChecked())
		{
			Log.d(TAG, "SCO call");
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			Uri oldPhone = Uri
					.parse("android.resource://cn.x8p.skin/" + R.raw.oldphone_mono);
			mMediaPlayer.setDataSource(TestBluetoothActivity.this, oldPhone);
			mMediaPlayer.prepare();

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer player)
						{
							// A later toggle's player may be in the field by now: only this one ends.
							player.release();
							if (mMediaPlayer == player)
								mMediaPlayer = null;
						}
					});
			mMediaPlayer.start();
		}else{
			Log.d(TAG, "SCO music");
			mMediaPlayer = MediaPlayer.create(TestBluetoothActivity.this, R.raw.ringback);
			mMediaPlayer.release();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Uri oldPhone = Uri
					.parse("android.resource://cn.x8p.skin/" + R.raw.ringback);
			mMediaPlayer.setDataSource(TestBluetoothActivity.this, oldPhone);
			mMediaPlayer.prepare();

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer player)
						{
							// A later toggle's player may be in the field by now: only this one ends.
							player.release();
							if (mMediaPlayer == player)
								mMediaPlayer = null;
						}
					});
			mMediaPlayer.start();

		}
		dump();
	}

	public void doStart(View v)
	{
		if (start.isChecked())
		{
			// startBluetoothSco asks the system to open the SCO link, while doSet flips the
			// routing flag on its own.
			mAudioManager.startBluetoothSco();
			Log.d(TAG, "xstart SCO on");
		} else
		{
			mAudioManager.stopBluetoothSco();
			Log.d(TAG, "xstart SCO off");
		}
		dump();
	}

	public void doSet(View v)
	{
		if (set.isChecked())
		{
			mAudioManager.setBluetoothScoOn(true);
			Log.d(TAG, "set SCO on");
		} else
		{
			mAudioManager.setBluetoothScoOn(false);
			Log.d(TAG, "set SCO off");
		}
		dump();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver and stops the sound before the activity's own teardown.
		destroy();
		// Only the player still in the field is released here; one replaced by a later toggle is
		// left to its completion listener.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result, whatever its request code, goes to the flow.
		mBluetoothA2dpSco.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lets the flow use this activity as its context, start activities for results, and read the
	 * three request codes.
	 */
	class UiContextImpl implements A2dpScoFlow.UiContext
	{

		@Override
		public Context getContext()
		{
			return TestBluetoothActivity.this;
		}

		@Override
		public void startActivityForResult(Intent intent, int requestCode)
		{
			TestBluetoothActivity.this.startActivityForResult(intent,
					requestCode);
		}

		@Override
		public int getBluetoothRequestCode()
		{
			return bluetoothRequestCode;
		}

		@Override
		public int getSpeakerRequestCode()
		{
			return speakerRequestCode;
		}

		@Override
		public int getEarpieceRequestCode()
		{
			return earRequestCode;
		}
	}


	/**
	 * Each route plays the same mono tone, on the voice-call stream for SCO and earpiece and on
	 * the music stream for A2DP and speaker. Exceptions from playIt are printed, not passed back
	 * to the flow.
	 */
	class AudioRouteImpl implements A2dpScoFlow.AudioRoute
	{
		@Override
		public void routeAudioToSco()
		{
			try
			{
				TestBluetoothActivity.this.playIt(AudioManager.STREAM_VOICE_CALL, R.raw.oldphone_mono);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void routeAudioToA2dp()
		{
			try
			{
				TestBluetoothActivity.this.playIt(AudioManager.STREAM_MUSIC, R.raw.oldphone_mono);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void routeAudioToSpeaker()
		{
			try
			{
				TestBluetoothActivity.this.playIt(AudioManager.STREAM_MUSIC, R.raw.oldphone_mono);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void routeAudioToEarpiece()
		{
			try
			{
				TestBluetoothActivity.this.playIt(AudioManager.STREAM_VOICE_CALL, R.raw.oldphone_mono);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

}
