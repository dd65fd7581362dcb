package cn.x8p.talkie.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.x8p.skin.R;

/**
 * Asks whether to take the remote party's video. The listeners are not kept across a re-creation by Android; the
 * dialog re-created without them only closes.
 */
public class RemoteVideoDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mPositive;
	private DialogInterface.OnClickListener mNegative;

	public RemoteVideoDialogFragment() {
	}

	public RemoteVideoDialogFragment(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		mPositive = positive;
		mNegative = negative;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setPositiveButton(R.string.ok, mPositive)
				.setNegativeButton(R.string.cancel, mNegative)
				.create();
	}
}
