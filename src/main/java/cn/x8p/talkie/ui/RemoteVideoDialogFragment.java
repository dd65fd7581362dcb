package cn.x8p.talkie.ui;

import android.content.DialogInterface;

import cn.x8p.skin.R;

/**
 * Asks whether to take the remote party's video: the incoming call's dialog with an OK button.
 */
public class RemoteVideoDialogFragment extends IncomingDialogFragment {

	public RemoteVideoDialogFragment() {
	}

	public RemoteVideoDialogFragment(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		super(positive, negative);
	}

	@Override
	protected int positiveText() {
		return R.string.ok;
	}
}
