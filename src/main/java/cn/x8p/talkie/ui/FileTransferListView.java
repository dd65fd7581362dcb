package cn.x8p.talkie.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.x8p.talkie.phone.MsrpSessionInfo;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * List of MSRP file transfer sessions. The adapter is created and attached in the constructor.
 */
public class FileTransferListView extends ListView {
	private static final String TAG = FileTransferListView.class
			.getCanonicalName();

	public FileTransferListView(Context context) {
		super(context);
		FileTransferListViewAdapter mAdapter = new FileTransferListViewAdapter(
				context);
		this.setAdapter(mAdapter);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Observes again after a detach, from a fresh list; adding the adapter twice keeps one.
		PhoneFactory.findPhoneManager().getMsrpController().addObserver((Observer) getAdapter());
		((Observer) getAdapter()).update(null, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The controller lets go of the adapter here: finalize never runs while it holds it.
		PhoneFactory.findPhoneManager().getMsrpController().deleteObserver((Observer) getAdapter());
		super.onDetachedFromWindow();
	}

	/**
	 * Keeps a snapshot of the controller's file list and replaces it on every observer update.
	 */
	private static class FileTransferListViewAdapter extends BaseAdapter
			implements Observer {
		private final Handler mHandler = new Handler();
		private final LayoutInflater mInflater;
		private List<MsrpSessionInfo> mSessions;
		Context context;

		FileTransferListViewAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
			mSessions = mPhoneManager.getMsrpController().findFiles();
			// Registers for session changes. The list view deregisters it when detached.
			mPhoneManager.getMsrpController().addObserver(this);
		}

		@Override
		protected void finalize() throws Throwable {
			PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
			mPhoneManager.getMsrpController().deleteObserver(this);
			super.finalize();
		}

		@Override
		public void update(Observable observable, Object data) {
			final PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
			// The update may come from any thread. The list is swapped and the change notice given
			// on the handler's thread, so the list view never sees a change it was not told of.
			mHandler.post(new Runnable() {
				public void run() {
					mSessions = mPhoneManager.getMsrpController().findFiles();
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mSessions.size();
		}

		@Override
		public Object getItem(int position) {
			return mSessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids are not stable across updates.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			MsrpSessionInfo session = (MsrpSessionInfo) getItem(position);
			// A row is built from the session when no recycled view is offered; a recycled one
			// is bound to this position's session.
			if (view == null && session != null) {
				view = new FileTransferOneView(context, session);
			} else if (view != null) {
				((FileTransferOneView) view).session = session;
				((FileTransferOneView) view).setupFields();
			}

			return view;
		}
	}
}
