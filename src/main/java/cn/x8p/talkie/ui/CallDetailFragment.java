/*
 * Runs the in-call screen. onCreateView builds the audio-routing flow, binds the two video
 * surfaces to the phone manager's video controller, gathers the buttons into a ViewRef and wires
 * their clicks, then loads the current call state into the views. Each button works through the
 * phone manager found by PhoneFactory. The mic, pause and video toggles then call refreshButton,
 * so the view controller redraws the buttons from the new state. The A2dpScoFlow made in init is
 * installed as the Bluetooth receiver's SCO listener, is removed in onDestroy, and sees every
 * activity result before the file-picker result is handled.
 */
package cn.x8p.talkie.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.x8p.skin.R;
import cn.x8p.talkie.bluetooth.A2dpScoFlow;
import cn.x8p.talkie.bluetooth.BluetoothReceiver;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.VideoController;
import cn.x8p.web.MainActivity;

import java.io.IOException;

public class CallDetailFragment extends Fragment {

	static String TAG = CallDetailFragment.class.getName();
	
	/**
	 * Request code for the content chooser opened by the file-transfer button. It must stay apart
	 * from the audio request codes 200 to 202, because onActivityResult gives every result to
	 * A2dpScoFlow as well as to its own switch.
	 */
	private static final int SELECT_CONTENT = 1;
	/**
	 * Created with the fragment, so posted runnables run on that thread's looper. refresh and the
	 * settings and camera buttons use it.
	 */
	private Handler mHandler = new Handler();
	private VideoController mVideoController;
	private SurfaceView mVideoView;
	private SurfaceView mCaptureView;
	/**
	 * Its buttons stay null until makeRef runs in onCreateView, and refreshButton reads them.
	 */
	private ViewRef mViewRef = new ViewRef();
	/**
	 * Replaced by init on each onCreateView. The route buttons and onActivityResult dereference
	 * it, so both rely on init having run.
	 */
	A2dpScoFlow mA2dpScoFlow = null;
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (this.mVideoController != null) {
			this.mVideoController.onResume();
		}
	}
	
	@Override
	public void onPause() {
		// Video is paused before super.onPause, mirroring onResume, which resumes it after
		// super.onResume.
		if (this.mVideoController != null) {
			this.mVideoController.onPause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Unhooks the SCO listener that init set before the video controller is torn down.
		destroy();
		if (this.mVideoController != null) {
			this.mVideoController.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Runs before inflation, so the SCO listener is installed before any button exists. A
		// second onCreateView builds a new flow and replaces the listener.
		init();
		
		View rootView = inflater.inflate(R.layout.call_detail_fragment, container, false);
		
		// Video surface
        this.mVideoView = (SurfaceView) rootView.findViewById(R.id.videoSurface);
        this.mCaptureView = (SurfaceView) rootView.findViewById(R.id.videoCaptureSurface);
        this.fixZOrder(this.mVideoView, this.mCaptureView);

        // Get video controller
        PhoneManager pm = PhoneFactory.findPhoneManager();
        // The phone manager may have no video controller, so the lifecycle methods check this
        // field for null.
        this.mVideoController = pm.getVideoController();
        if (this.mVideoController != null) {
            // The surfaces reach the controller before refreshCall asks the same controller to set
            // up the current call.
            this.mVideoController.init(this.mVideoView, this.mCaptureView);
        }

        // Must come before doClick and refreshButton, which dereference the buttons it fills.
        this.makeRef(rootView, this.mViewRef);

		// Setup listeners
        this.doClick(rootView, this.mViewRef);
		
		// Call state first, then buttons, the same order that refresh uses.
		refreshCall();
		refreshButton();
		
		return rootView;
	}

	
	/**
	 * Builds the routing flow from two adapters over this fragment and installs its SCO listener
	 * on the phone manager's Bluetooth receiver, replacing whatever listener was there.
	 */
	void init() {
		
		AudioRouteImpl mAudioRouteImpl = new AudioRouteImpl();
		UiContextImpl mUiContextImpl = new UiContextImpl();
		
		mA2dpScoFlow = new A2dpScoFlow(mUiContextImpl, mAudioRouteImpl);
		
		BluetoothReceiver.ScoListener mSco = mA2dpScoFlow.getScoListener();
		
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mPhoneManager.getReceiverDispatcher().getBluetoothReceiver().setScoListener(mSco);
	}
	
	public void destroy() {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		// Clears the listener whether or not it is the one init installed.
		mPhoneManager.getReceiverDispatcher().getBluetoothReceiver().setScoListener(null);
	}
	
	void refreshCall() {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		
		// May be null when there is no call. It is passed to setupCall as found.
		final PhoneCallInfo call = mPhoneManager.getCallController().findCurrentCall();
		// Video controller, when the phone manager has one
		if (mPhoneManager.getVideoController() != null) {
			mPhoneManager.getVideoController().setupCall(call);
		}
	}
	
	void refreshButton() {
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		// The view controller gets nine of the eleven buttons. The settings and file-transfer
		// buttons are wired only in doClick.
		mPhoneManager.getViewController().setupCallView(mViewRef.btnToggleMic, mViewRef.btnAudioEar, mViewRef.btnAudioBluetooth, 
				mViewRef.btnAudioSpeaker, mViewRef.btnEcho, mViewRef.btnTogglePause, mViewRef.btnHangup, mViewRef.btnToggleVideo,
				mViewRef.btnSwitchCamera);
	}
	
	private void makeRef(View rootView, ViewRef mViewRef) {
		mViewRef.btnToggleMic = (Button) rootView.findViewById(R.id.btnToggleMic);
		mViewRef.btnAudioEar = (Button) rootView.findViewById(R.id.btnAudioEar);
		mViewRef.btnAudioBluetooth = (Button) rootView.findViewById(R.id.btnAudioBluetooth);
		mViewRef.btnAudioSpeaker = (Button) rootView.findViewById(R.id.btnAudioSpeaker);
		mViewRef.btnEcho = (Button) rootView.findViewById(R.id.btnEcho);
		mViewRef.btnTogglePause = (Button) rootView.findViewById(R.id.btnTogglePause);
		mViewRef.btnHangup = (Button) rootView.findViewById(R.id.btnHangup);
		mViewRef.btnToggleVideo = (Button) rootView.findViewById(R.id.btnToggleVideo);
		mViewRef.btnSwitchSetting = (Button) rootView.findViewById(R.id.btnSwitchSetting);
		mViewRef.btnSwitchCamera = (Button) rootView.findViewById(R.id.btnSwitchCamera);
		mViewRef.btnFileTransfer = (Button) rootView.findViewById(R.id.btnFileTransfer);
	}
	
	private void doClick(View rootView, ViewRef mViewRef) {
		// Looked up once and captured by most handlers. The file-transfer handler looks it up
		// again on each click.
		final PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		mViewRef.btnToggleMic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles from the controller's live state, not from a cached flag, then redraws
				// so the button shows the new state.
				if (mPhoneManager.getAudioController().isMicrophoneEnabled()) {
					mPhoneManager.getAudioController().setMicrophoneEnabled(false);
				} else {
					mPhoneManager.getAudioController().setMicrophoneEnabled(true);
				}
				
				CallDetailFragment.this.refreshButton();
			}
		});
		
		mViewRef.btnAudioEar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The three route buttons pass the pressed view to A2dpScoFlow, which does the
				// routing. No button refresh follows here.
				mA2dpScoFlow.startEarpiece(v);
			}
		});
		mViewRef.btnAudioBluetooth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mA2dpScoFlow.startBluetooth(v);
			}
		});
		mViewRef.btnAudioSpeaker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mA2dpScoFlow.startSpeaker(v);
			}
		});
		
		mViewRef.btnEcho.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPhoneManager.getAudioController().startEcCalibration();
			}
		});
		
		mViewRef.btnTogglePause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three call-controller calls here take null, not a call object. The button is
				// redrawn afterwards.
				if (mPhoneManager.getCallController().isCallPaused(null)) {
					mPhoneManager.getCallController().resume(null);
				} else {
					mPhoneManager.getCallController().pause(null);
				}
				CallDetailFragment.this.refreshButton();
			}
		});
		
		mViewRef.btnHangup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No refresh follows the hang-up in this handler.
				mPhoneManager.getCallController().terminate(null);
			}
		});
		
		mViewRef.btnToggleVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mPhoneManager.getVideoController().isVideoEnabled()) {
					mPhoneManager.getVideoController().setVideoEnabled(false);
					
				} else {
					mPhoneManager.getVideoController().setVideoEnabled(true);
				}
				CallDetailFragment.this.refreshButton();
			}
		});
		
		mViewRef.btnSwitchSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Posted, so the switch runs after the click returns. The host activity must be a
				// MainActivity or the cast throws.
				mHandler.post(new Runnable() {
					public void run() {
						MainActivity activity = (MainActivity)getActivity();
						activity.switchSetting();
					}
				});
			}
		});
		
		mViewRef.btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera switch is posted to the handler as well, not run inside the click.
				mHandler.post(new Runnable() {
					public void run() {
						mPhoneManager.getVideoController().switchCamera();
					}
				});
			}
		});
		
		mViewRef.btnFileTransfer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
				PhoneCallInfo call = mPhoneManager.getCallController().findCurrentCall();
				// With a call, opens a chooser for any openable content, and the pick returns to
				// onActivityResult as SELECT_CONTENT. Without a call, a dialog shows the
				// transfer_after_call message instead.
				if (call != null) {
					Intent intent = new Intent();
					intent.setType("*/*").addCategory(Intent.CATEGORY_OPENABLE).setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select content"), SELECT_CONTENT);
				} else {
					DialogFragment dlg = new TransferAfterCallDialog();
					dlg.show(CallDetailFragment.this.getFragmentManager(), "dialog");
				}
			}
		});
	}
	
	/**
	 * Public and static, so Android can re-create it.
	 */
	public static class TransferAfterCallDialog extends DialogFragment {
		/**
		 * The OK listener is empty, so pressing it only dismisses the dialog as AlertDialog does
		 * by default.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.transfer_after_call)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
						}
					});
			return builder.create();
		}
	}

	/**
	 * Keeps the camera preview above the remote video. The video surface stays under the window,
	 * and the preview is put on top and marked as a media overlay.
	 */
	private void fixZOrder(SurfaceView video, SurfaceView preview) {
		video.setZOrderOnTop(false);
		preview.setZOrderOnTop(true);
		preview.setZOrderMediaOverlay(true);
	}
	
	/**
	 * The current argument is not read, because refreshCall looks the call up again. Posting lets
	 * callers on other threads update views on the handler's thread.
	 */
	public void refresh(final PhoneCallInfo current) {
		mHandler.post(new Runnable() {
			public void run() {
				refreshCall();
				refreshButton();
				
			}
		});
	}
	
	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column. A null cursor, an
	 * empty cursor or a missing column throws inside the try, and the method returns null; the
	 * cursor is closed either way.
	 */
	String getPath(Uri uri) {
		String path = null;
		Cursor cursor = null;
		try {
			String[] projection = {MediaStore.Images.Media.DATA};
			cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return path;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A2dpScoFlow sees every result first, including SELECT_CONTENT: Bluetooth settings
		// return without RESULT_OK. Only RESULT_OK is handled here.
		mA2dpScoFlow.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			
	        switch(requestCode) {
		        case SELECT_CONTENT : {
		        	PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
					PhoneCallInfo call = mPhoneManager.getCallController().findCurrentCall();
					// Rechecks for a live call, since the call may have ended while the chooser
					// was open.
					if (call != null) {
		        		final Uri selectedContentUri = data.getData();
		        		String selectedContentPath = getPath(selectedContentUri);
		        		// A Uri with no DATA path sends nothing.
		        		if (selectedContentPath != null) {
		        			// Sent through the Msrp controller to the call's remote SIP address.
		        			mPhoneManager.getMsrpController().sendFile(call.getRemoteSipAddress(), selectedContentPath);
		        		}
		        	}
		        	break;
		        } 
		        default : {
		        	break;
		        }
	        }
	    }
	}
	
	/**
	 * UiContextImpl hands these to A2dpScoFlow for the activities it starts. They are distinct
	 * from SELECT_CONTENT (1), so the switch in onActivityResult ignores them.
	 */
	final static int bluetoothRequestCode = 200;
	final static int speakerRequestCode = 201;
	final static int earRequestCode = 202;
	
	
	/**
	 * Gives A2dpScoFlow the fragment's activity as context. It also routes the flow's activity
	 * starts through this fragment, so their results come back to this fragment's
	 * onActivityResult.
	 */
	class UiContextImpl implements A2dpScoFlow.UiContext {
		@Override
		public Context getContext() {
			return getActivity();
		}
		
		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			CallDetailFragment.this.startActivityForResult(intent, requestCode);
		}

		@Override
		public int getBluetoothRequestCode() {
			return bluetoothRequestCode;
		}

		@Override
		public int getSpeakerRequestCode() {
			return speakerRequestCode;
		}

		@Override
		public int getEarpieceRequestCode() {
			return earRequestCode;
		}
	}
	
	/**
	 * Each route method asks the phone manager's audio controller to switch the route, then logs
	 * the platform AudioManager state. Exceptions, including a null activity after detach, are
	 * printed rather than thrown back into A2dpScoFlow.
	 */
	class AudioRouteImpl implements A2dpScoFlow.AudioRoute {

		/**
		 * Logging only; it reads the mode and the SCO, A2DP, speaker and mute flags, and changes
		 * nothing.
		 */
		void dump(AudioManager mAudioManager) {
			Log.d(TAG, "AudioManager =><" + mAudioManager.getMode());
			Log.d(TAG, "isBluetoothScoOn => " + mAudioManager.isBluetoothScoOn());
			Log.d(TAG, "isBluetoothA2dpOn => " + mAudioManager.isBluetoothA2dpOn());
			Log.d(TAG, "isSpeakerphoneOn => " + mAudioManager.isSpeakerphoneOn());
			Log.d(TAG, "isMicrophoneMute => " + mAudioManager.isMicrophoneMute());
			Log.d(TAG, "AudioManager => " + mAudioManager.getMode());
		}
		
		@Override
		public void routeAudioToSco() {
			try {
				PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
				mPhoneManager.getAudioController().routeAudioToSco();
				AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				dump(mAudioManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void routeAudioToA2dp() {
			try {
				PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
				mPhoneManager.getAudioController().routeAudioToA2dp();
				AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				dump(mAudioManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void routeAudioToSpeaker() {
			try {
				PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
				mPhoneManager.getAudioController().routeAudioToSpeaker();
				AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				dump(mAudioManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void routeAudioToEarpiece() {
			try {
				PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
				mPhoneManager.getAudioController().routeAudioToEarpiece();
				AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				dump(mAudioManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays one resource from the cn.x8p.skin package. While a player exists the call does
	 * nothing, so overlapping requests are dropped. The completion listener releases the player
	 * and clears the field so the next call can play. prepare blocks the calling thread.
	 */
	void playIt(int streamType, int res) throws
	  IllegalArgumentException, SecurityException, IllegalStateException, IOException {
	
		if (mMediaPlayer == null) {
			Log.d(TAG, "SCO call");
			mMediaPlayer = new MediaPlayer();
			// Play on the given audio stream
			mMediaPlayer.setAudioStreamType(streamType);
			mMediaPlayer.setDataSource(getActivity(), Uri.parse("android.resource://cn.x8p.skin/"+res));
			
			mMediaPlayer.prepare();
				
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			});
			mMediaPlayer.start();
		}
	}
	
	/**
	 * Set by playIt and cleared by its completion listener; playIt starts nothing while it is set.
	 */
	MediaPlayer mMediaPlayer = null;
	
	
	/**
	 * One holder for the call screen's buttons, so makeRef, doClick and refreshButton share a
	 * single set of lookups.
	 */
	public static class ViewRef {
		
		public ViewRef() {
			
		}
		
		public Button btnToggleMic = null;
		public Button btnAudioEar = null;
		public Button btnAudioBluetooth = null;
		public Button btnAudioSpeaker = null;
		public Button btnEcho = null;
		public Button btnTogglePause = null;
		public Button btnHangup = null;
		public Button btnToggleVideo = null;
		public Button btnSwitchSetting = null;
		public Button btnSwitchCamera = null;
		public Button btnFileTransfer = null;
		public LinearLayout lsFiles = null;
	}
}
