/*
 * Shows the phone manager's current calls in a list and passes item clicks on to a listener set
 * from outside. onCreateView inflates the layout and calls refresh, which rebuilds the adapter
 * from a fresh snapshot of the calls each time. setup can come before or after refresh, since the
 * click handler reads up_listener only when a click happens.
 */
package cn.x8p.talkie.ui.test;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.x8p.skin.R;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;

public class CallListFragment extends Fragment
{
	private static String TAG = CallListFragment.class.getCanonicalName();
	private ListView mCallListView = null;
	/**
	 * Outer click handler set through setup; while it is null, clicks on the list are ignored.
	 */
	private AdapterView.OnItemClickListener up_listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.test_call_list_fragment,
				container, false);
		mCallListView = (ListView) rootView.findViewById(R.id.listView1);
		refresh();

		return rootView;
	}

	public void setup(AdapterView.OnItemClickListener listener)
	{
		up_listener = listener;
	}

	/**
	 * Needs mCallListView, which onCreateView sets, so it must run after the view exists. The
	 * adapter holds the array returned at this moment, so the list changes only on the next
	 * refresh.
	 */
	public void refresh()
	{
		if (mCallListView == null)
		{
			Log.e(TAG, "mCallListView == null");
		}
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		PhoneCallInfo[] calls = mPhoneManager.getCallController().getCalls();
		mCallListView.setAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1, calls));
		// The forwarding listener is installed again on each refresh and passes each click to
		// whatever up_listener holds at click time.
		mCallListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (up_listener != null)
					up_listener.onItemClick(parent, view, position, id);
			}
		});
	}

}
