package cn.x8p.talkie.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.x8p.skin.R;

/**
 * Offers to accept or reject an incoming call. The listeners are not kept across a re-creation by
 * Android; the dialog re-created without them only closes.
 */
public class IncomingDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mPositive;
	private DialogInterface.OnClickListener mNegative;

	public IncomingDialogFragment() {
	}

	public IncomingDialogFragment(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		mPositive = positive;
		mNegative = negative;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setPositiveButton(positiveText(), mPositive)
				.setNegativeButton(R.string.cancel, mNegative)
				.create();
	}

	/**
	 * The positive button's label.
	 */
	protected int positiveText() {
		return R.string.accept_call;
	}
}
