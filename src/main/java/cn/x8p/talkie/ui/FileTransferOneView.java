/*
 * Shows one file-transfer session as a row. The view inflates file_transfer_view into itself,
 * finds its child views and hands them, with the session, to the phone manager's view controller
 * to fill in. When the list adapter recycles a row, it sets session and calls setupFields again,
 * so setupFields reads the field at call time and must be safe to repeat. A one-shot timer can
 * post back to the view's thread about 1.5 s after scheduleSuicide. updateProgressBar turns a byte
 * position into a percentage.
 */
package cn.x8p.talkie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.x8p.skin.R;
import cn.x8p.talkie.phone.MsrpSessionInfo;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FileTransferOneView extends LinearLayout {

	private static final String TAG = FileTransferOneView.class
			.getCanonicalName();

	private BroadcastReceiver mSipAndMsrpBroadCastRecv;
	private TextView mTvRemoteParty;
	private TextView mTvByteRange;
	private TextView mTvFileName;
	private ProgressBar mProgressBar;
	private Button mBtAbort;
	private Button mBtAccept;
	private TextView mTvInfo;
	private String mStringFormat;
	private ImageView mIvPreview;

	private RelativeLayout mRelativeLayout;

	/**
	 * Null when the view is built from XML attributes. The list adapter reassigns it before
	 * calling setupFields again.
	 */
	MsrpSessionInfo session = null;

	public FileTransferOneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.file_transfer_view, this);
		setupFields();
		this.onFinishInflate();
	}

	public FileTransferOneView(Context context, MsrpSessionInfo session) {
		super(context);
		this.session = session;
		LayoutInflater.from(context).inflate(R.layout.file_transfer_view, this);
		setupFields();
		this.onFinishInflate();
	}

	void setupFields() {
		mRelativeLayout = (RelativeLayout) findViewById(R.id.screen_filetrans_view_relativeLayout);
		mIvPreview = (ImageView) findViewById(R.id.screen_filetrans_view_imageView_preview);
		mProgressBar = (ProgressBar) findViewById(R.id.screen_filetrans_view_progressBar);

		mBtAccept = (Button) findViewById(R.id.screen_filetrans_view_button_accept);
		mBtAbort = (Button) findViewById(R.id.screen_filetrans_view_button_abort);
		mTvInfo = (TextView) findViewById(R.id.screen_filetrans_view_textView_info);
		mTvByteRange = (TextView) findViewById(R.id.screen_filetrans_view_textView_byteRange);
		mTvRemoteParty = (TextView) findViewById(R.id.screen_filetrans_view_textView_remoteParty);
		mTvFileName = (TextView) findViewById(R.id.screen_filetrans_view_textView_cname);

		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		// Runs on every rebind, so the controller redraws the row for whatever session is current.
		mPhoneManager.getViewController().setupFileProgress(session,
				mTvRemoteParty, mTvInfo, mBtAccept, mBtAbort, mTvFileName,
				mStringFormat, mIvPreview);

		mBtAbort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mBtAccept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private Timer mTimerSuicide;
	/**
	 * One task instance per view. A TimerTask can be scheduled only once, which the null check in
	 * scheduleSuicide keeps to.
	 */
	private final TimerTask mTimerTaskSuicide = new TimerTask() {
		@Override
		public void run() {
			post(new Runnable() {
				public void run() {
				}
			});
		}
	};

	@SuppressWarnings("deprecation")
	private synchronized void scheduleSuicide() {
		if (mTimerSuicide == null) {
			mTimerSuicide = new Timer();
			mTimerSuicide.schedule(mTimerTaskSuicide,
					new Date(new Date().getTime() + 1500));
		}
	}

	/**
	 * start is not used. A negative end, a zero or negative total, or end above total makes the
	 * bar indeterminate. For example, end 250 and total 1000 give 100*250/1000 = 25%. The multiply
	 * is done in long (100l), so large byte counts do not overflow before the divide.
	 */
	private void updateProgressBar(long start, long end, long total) {
		if (end < 0 || total <= 0 || end > total) {
			mProgressBar.setIndeterminate(true);
		} else {
			mProgressBar.setProgress((int) (100l * end / total));
			mTvByteRange.setText(String.format(mStringFormat, end, total));
			mProgressBar.setIndeterminate(false);
		}
	}
}
