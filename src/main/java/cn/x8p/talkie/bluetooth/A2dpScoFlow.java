/*
 * Picks where call audio plays: Bluetooth SCO, A2DP, loudspeaker or earpiece. The choice rests on
 * whether an adapter exists and is enabled, on AudioManager's A2DP flag, and on which button the
 * user pressed. Each start method stores its request code in the shared ScoImpl, then either
 * routes at once or opens Bluetooth settings with that code; onActivityResult checks the state
 * again when settings returns. ScoImpl is handed to BluetoothReceiver through getScoListener and
 * reacts to SCO connect and disconnect broadcasts, falling back by the last stored code.
 * AudioRoute does the actual switching.
 */
package cn.x8p.talkie.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

public class A2dpScoFlow
{
	static String TAG = A2dpScoFlow.class.getName();

	/**
	 * Host screen services. The three codes name the route the user asked for and come back
	 * unchanged in onActivityResult, so they must differ from one another.
	 */
	public interface UiContext
	{
		Context getContext();
		void startActivityForResult(Intent intent, int code);
		int getBluetoothRequestCode();
		int getSpeakerRequestCode();
		int getEarpieceRequestCode();
	}

	public interface AudioRoute
	{
		void routeAudioToSco();
		void routeAudioToSpeaker();
		void routeAudioToEarpiece();
		void routeAudioToA2dp();
	}
	AudioManager mAudioManager = null;
	BluetoothAdapter mBluetoothAdapter = null;
	UiContext mUiContext = null;
	AudioRoute mAudioRoute = null;

	ScoImpl mSco = null;
	BluetoothReceiver mBluetoothReceiver = null;

	public static class ScoImpl implements BluetoothReceiver.ScoListener
	{
		BluetoothAdapter mBluetoothAdapter = null;
		AudioManager mAudioManager = null;
		UiContext mUiContext = null;
		AudioRoute mAudioRoute = null;

		/**
		 * Set to the speaker code in the constructor, so a SCO drop before any button press falls
		 * back to the speaker.
		 */
		int currentRequestCode = -1;
		public ScoImpl(AudioManager audioManager,
				BluetoothAdapter bluetoothAdapter, UiContext uiContext,
				AudioRoute audioRoute)
		{
			mAudioManager = audioManager;
			mBluetoothAdapter = bluetoothAdapter;
			mUiContext = uiContext;
			mAudioRoute = audioRoute;
			currentRequestCode = mUiContext.getSpeakerRequestCode();
		}

		@Override
		public void setCurrentRequestCode(int code)
		{
			currentRequestCode = code;
		}

		@Override
		public void onScoConnected()
		{
			if(mBluetoothAdapter != null)
			{
				if(mBluetoothAdapter.isEnabled())
				{
					// With A2DP on, the SCO flag is cleared and the media path is used; otherwise
					// the SCO flag is set and voice goes to the headset.
					if(!mAudioManager.isBluetoothA2dpOn())
					{
						mAudioManager.setBluetoothScoOn(true);
						mAudioRoute.routeAudioToSco();
					}
					else
					{
						mAudioManager.setBluetoothScoOn(false);
						mAudioRoute.routeAudioToA2dp();
					}
				}
			}
		}

		@Override
		public void onScoDisconnected()
		{
			if(mBluetoothAdapter != null)
			{
				if(mBluetoothAdapter.isEnabled())
				{
					if(!mAudioManager.isBluetoothA2dpOn())
					{
						mAudioManager.setBluetoothScoOn(false);
						// Only the speaker and earpiece codes get a fallback. After a Bluetooth
						// request, or while A2DP is on, a SCO drop reroutes nothing.
						if(currentRequestCode == mUiContext.getSpeakerRequestCode())
						{
							mAudioRoute.routeAudioToSpeaker();
						}
						else if(currentRequestCode == mUiContext.getEarpieceRequestCode())
						{
							mAudioRoute.routeAudioToEarpiece();
						}
					}
				}
			}
		}
	}

	/**
	 * Only takes effect once passed to BluetoothReceiver.setScoListener; until then SCO broadcasts
	 * never reach ScoImpl.
	 */
	public BluetoothReceiver.ScoListener getScoListener()
	{
		return mSco;
	}

	public A2dpScoFlow(UiContext uiContext, AudioRoute audioRoute)
	{
		mUiContext = uiContext;
		mAudioRoute = audioRoute;
		// getDefaultAdapter returns null on devices without Bluetooth, so each method checks
		// mBluetoothAdapter for null before using it.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mAudioManager = (AudioManager) mUiContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		mSco = new ScoImpl(mAudioManager, mBluetoothAdapter, mUiContext, mAudioRoute);
	}

	public void startBluetooth(View v)
	{
		int currentRequestCode = mUiContext.getBluetoothRequestCode();
		mSco.setCurrentRequestCode(currentRequestCode);
		// With no adapter, this method does nothing beyond storing the Bluetooth code.
		if(mBluetoothAdapter != null)
		{
			// If Bluetooth is off, or on without A2DP, settings opens and SCO is started on return
			// in onActivityResult. Example: the adapter is on and the headset offers only SCO, so
			// settings opens; on return A2DP is still off, so SCO starts and audio goes to it.
			if(!mBluetoothAdapter.isEnabled())
			{
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				mUiContext.startActivityForResult(intent, currentRequestCode);
			}
			else if(!mAudioManager.isBluetoothA2dpOn())
			{
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				mUiContext.startActivityForResult(intent, currentRequestCode);
			}
			else
			{
				// A2DP is already up, so any SCO link is dropped and audio goes straight to the
				// media path.
				mAudioManager.stopBluetoothSco();
				mAudioManager.setBluetoothScoOn(false);
				mAudioRoute.routeAudioToA2dp();
			}
		}
	}

	public void startSpeaker(View v)
	{
		int currentRequestCode = mUiContext.getSpeakerRequestCode();
		mSco.setCurrentRequestCode(currentRequestCode);
		if(mBluetoothAdapter == null)
		{
			mAudioRoute.routeAudioToSpeaker();
		}
		else
		{
			if(!mBluetoothAdapter.isEnabled())
			{
				mAudioRoute.routeAudioToSpeaker();
			}
			else if(!mAudioManager.isBluetoothA2dpOn())
			{
				// An open SCO link is stopped first; otherwise the voice stream could stay on the
				// headset.
				mAudioManager.stopBluetoothSco();
				mAudioManager.setBluetoothScoOn(false);
				mAudioRoute.routeAudioToSpeaker();
			}
			else
			{
				// With A2DP on, settings opens so the user can disconnect. On return,
				// onActivityResult routes to the speaker only if A2DP is off by then.
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				mUiContext.startActivityForResult(intent, currentRequestCode);
			}
		}
	}

	public void startEarpiece(View v)
	{
		int currentRequestCode = mUiContext.getEarpieceRequestCode();
		mSco.setCurrentRequestCode(currentRequestCode);
		if(mBluetoothAdapter == null)
		{
			mAudioRoute.routeAudioToEarpiece();
		}
		else
		{
			if(!mBluetoothAdapter.isEnabled())
			{
				mAudioRoute.routeAudioToEarpiece();
			}
			else if(!mAudioManager.isBluetoothA2dpOn())
			{
				// Same order as for the speaker: stop SCO, clear the flag, then route.
				mAudioManager.stopBluetoothSco();
				mAudioManager.setBluetoothScoOn(false);
				mAudioRoute.routeAudioToEarpiece();
			}
			else
			{
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				// As in startSpeaker, a route change with A2DP on waits for the settings screen to
				// return.
				mUiContext.startActivityForResult(intent, currentRequestCode);
			}
		}
	}

	/**
	 * Picks the audio route (bt/speaker/earpiece) after returning from the
	 * Bluetooth settings screen, based on the request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Three separate if blocks rather than else-if, so distinct request codes keep exactly one
		// branch running.
		if(requestCode == mUiContext.getBluetoothRequestCode())
		{
			if(mBluetoothAdapter != null)
			{
				if(mBluetoothAdapter.isEnabled())
				{
					if(!mAudioManager.isBluetoothA2dpOn())
					{
						// startBluetoothSco connects asynchronously. The later connected broadcast
						// reaches ScoImpl.onScoConnected, which sets the SCO route again.
						mAudioManager.startBluetoothSco();
						mAudioManager.setBluetoothScoOn(true);
						mAudioRoute.routeAudioToSco();
					}
					else
					{
						mAudioManager.stopBluetoothSco();
						mAudioManager.setBluetoothScoOn(false);
						mAudioRoute.routeAudioToA2dp();
					}
				}
			}
		}

		if(requestCode == mUiContext.getSpeakerRequestCode())
		{
			if(mBluetoothAdapter == null)
			{
				mAudioRoute.routeAudioToSpeaker();
			}
			else
			{
				// If Bluetooth is enabled with A2DP still on, nothing is rerouted.
				if(!mBluetoothAdapter.isEnabled())
				{
					mAudioRoute.routeAudioToSpeaker();
				}
				else if(!mAudioManager.isBluetoothA2dpOn())
				{
					mAudioManager.stopBluetoothSco();
					mAudioManager.setBluetoothScoOn(false);
					mAudioRoute.routeAudioToSpeaker();
				}
			}
		}

		if(requestCode == mUiContext.getEarpieceRequestCode())
		{
			if(mBluetoothAdapter == null)
			{
				mAudioRoute.routeAudioToEarpiece();
			}
			else
			{
				// As for the speaker, an enabled adapter with A2DP still on leaves the route as it
				// is.
				if(!mBluetoothAdapter.isEnabled())
				{
					mAudioRoute.routeAudioToEarpiece();
				}
				else if(!mAudioManager.isBluetoothA2dpOn())
				{
					mAudioManager.stopBluetoothSco();
					mAudioManager.setBluetoothScoOn(false);
					mAudioRoute.routeAudioToEarpiece();
				}
			}
		}
	}
}
