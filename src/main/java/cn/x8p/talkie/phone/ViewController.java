package cn.x8p.talkie.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewController {

	protected ViewController() {}

	/**
	 * _This is typed as Object, so implementations must cast it themselves. btnMute2 and
	 * btnSpeaker2 are a second mute/speaker pair.
	 */
	public abstract void setupCallView(Button btnAccept,Button btnReject,Button btnTerminate,Button btnHold,
			Object _This,  Button btnMute, Button btnSpeaker, Button btnMute2, Button btnSpeaker2);
	public abstract void setupFileProgress(MsrpSessionInfo sessionInfo, TextView tvLabel, TextView tvSize, View progressBar, TextView tvStatus, TextView tvPercentage,
			String filePath, ImageView outFileIv);

}
