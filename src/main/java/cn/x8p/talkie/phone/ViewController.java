/*
 * Abstract base whose subclasses wire the call-screen buttons and the progress view of an MSRP
 * file transfer to their behavior. The caller supplies every widget. The protected constructor
 * allows creation only through subclasses.
 */
package cn.x8p.talkie.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewController {

	protected ViewController() {}

	/**
	 * btnEcho is typed as Object, so implementations must cast it themselves.
	 */
	public abstract void setupCallView(Button btnToggleMic,Button btnAudioEar,Button btnAudioBluetooth,Button btnAudioSpeaker,
			Object btnEcho,  Button btnTogglePause, Button btnHangup, Button btnToggleVideo, Button btnSwitchCamera);
	public abstract void setupFileProgress(MsrpSessionInfo session, TextView tvRemoteParty, TextView tvInfo, View btAccept, TextView btAbort, TextView tvFileName,
			String stringFormat, ImageView ivPreview);

}
