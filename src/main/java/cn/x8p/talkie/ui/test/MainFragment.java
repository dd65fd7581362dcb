/*
 * Builds a four-tab test screen and wires the sibling fragments that it finds by id in the
 * activity's fragment manager: start menu, friend list, call list and call detail. Picking a
 * person in the start menu registers that person's profile, and picking one in the friend list
 * starts a call to them. Picking a call resumes it and switches to the detail tab. Entering the
 * detail tab reloads the call list and refreshes the detail view. The fragment records the last
 * selected tab tag through a listener passed down into setupTab.
 */
package cn.x8p.talkie.ui.test;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;

import cn.x8p.skin.R;
import cn.x8p.talkie.phone.PhoneCallInfo;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneProfile;
import cn.x8p.talkie.ui.CallDetailFragment;

public class MainFragment extends Fragment
{
	/**
	 * Tag of the last selected tab, kept up to date by the tab listener.
	 */
	private String mCurrentTabByTag = null;

	public MainFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.test_main_fragment,
				container, false);
		// Only the first view creation sets the start-menu default; later ones keep the tag that
		// the listener recorded.
		if (mCurrentTabByTag == null)
		{
			mCurrentTabByTag = getActivity().getResources().getString(
					R.string.tab_start_menu);
		}
		setupRootView(getActivity(), rootView, mCurrentTabByTag,
				new TabHost.OnTabChangeListener()
				{
					@Override
					public void onTabChanged(String tabId)
					{
						mCurrentTabByTag = tabId;
					}
				});
		return rootView;
	}

	/**
	 * Finds both fragments by id through the activity, so the fragment must be attached; the
	 * detail fragment's refresh is called with null.
	 */
	public void refresh()
	{
		Context context = getActivity();
		FragmentManager fragmentManager = ((Activity) context)
				.getFragmentManager();
		CallDetailFragment call_detail = (CallDetailFragment) fragmentManager
				.findFragmentById(R.id.callDetailFragment);
		CallListFragment call_list = (CallListFragment) fragmentManager
				.findFragmentById(R.id.callListFragment);
		call_list.refresh();
		call_detail.refresh(null);
	}

	/**
	 * Static, so it reaches the fragment only through its parameters; all four fragments are
	 * looked up by id and must already be in the activity's layout.
	 */
	private static View setupRootView(final Context context,
			final View rootView, String mCurrentTabByTag,
			TabHost.OnTabChangeListener lsn)
	{
		final TabHost tabHost = setupTab(context, rootView, lsn);
		FragmentManager fragmentManager = ((Activity) context)
				.getFragmentManager();
		StartMenuFragment start_menu = (StartMenuFragment) fragmentManager
				.findFragmentById(R.id.startMenuFragment);
		final CallDetailFragment call_detail = (CallDetailFragment) fragmentManager
				.findFragmentById(R.id.callDetailFragment);
		CallListFragment call_list = (CallListFragment) fragmentManager
				.findFragmentById(R.id.callListFragment);
		FriendListFragment friend_list = (FriendListFragment) fragmentManager
				.findFragmentById(R.id.friendListFragment);
		// The click position is used as an index into PersonList.ITEMS, so this works only if the
		// menu shows the persons in that order; the realm is passed twice to buildPhoneProfile.
		start_menu.setup(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				PersonList.Person p = PersonList.ITEMS.get(position);
				PhoneManager pm = PhoneFactory.findPhoneManager();
				PhoneProfile me = pm.getCallController().buildPhoneProfile(
						p.userid, p.username, p.password, p.realm, p.realm,
						p.sipAddress);
				// register gets the activity context captured when the root view was set up.
				pm.getCallController().register(context, me);
			}
		});
		// Same lookup by position, but here the built profile is the callee: startCall dials it
		// instead of registering it.
		friend_list.setup(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				PersonList.Person p = PersonList.ITEMS.get(position);
				PhoneManager pm = PhoneFactory.findPhoneManager();
				PhoneProfile pp = pm.getCallController().buildPhoneProfile(
						p.userid, p.username, p.password, p.realm, p.realm,
						p.sipAddress);
				pm.getCallController().startCall(pp);
			}
		});
		final String tab_call_detail = context.getResources().getString(
				R.string.tab_call_detail);
		call_list.setup(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The call is the one the list showed at its last refresh, even if calls have
				// ended or started since.
				PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
				// If the detail tab was not already showing, setCurrentTabByTag below fires the
				// listener from setupTab, which refreshes the call list and detail, before the
				// explicit detail refresh here.
				PhoneCallInfo call = (PhoneCallInfo) parent
						.getItemAtPosition(position);
				mPhoneManager.getCallController().resume(call);
				tabHost.setCurrentTabByTag(tab_call_detail);
				call_detail.refresh(null);
			}
		});
		return rootView;
	}

	/**
	 * Adds the four tabs, each using one string resource for both tag and indicator, starts on the
	 * start menu, then installs the change listener.
	 */
	private static TabHost setupTab(final Context context, final View rootView,
			final TabHost.OnTabChangeListener lsn)
	{
		Resources r = context.getResources();
		final String tab_start_menu = r.getString(R.string.tab_start_menu);
		final String tab_friend_list = r.getString(R.string.tab_friend_list);
		final String tab_call_list = r.getString(R.string.tab_call_list);
		final String tab_call_detail = r.getString(R.string.tab_call_detail);
		final TabHost tabHost = (TabHost) rootView
				.findViewById(android.R.id.tabhost);
		// setup has to run before addTab when the TabHost is found in a layout by id.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(tab_start_menu)
				.setIndicator(tab_start_menu)
				.setContent(R.id.startMenuTab));
		tabHost.addTab(tabHost.newTabSpec(tab_friend_list)
				.setIndicator(tab_friend_list)
				.setContent(R.id.friendListTab));
		tabHost.addTab(tabHost.newTabSpec(tab_call_list)
				.setIndicator(tab_call_list)
				.setContent(R.id.callListTab));
		tabHost.addTab(tabHost.newTabSpec(tab_call_detail)
				.setIndicator(tab_call_detail)
				.setContent(R.id.callDetailTab));
		// Selected before the change listener is set, so this first switch triggers neither the
		// refresh nor lsn.
		tabHost.setCurrentTabByTag(tab_start_menu);
		FragmentManager fragmentManager = ((Activity) context)
				.getFragmentManager();
		final CallListFragment call_list = (CallListFragment) fragmentManager
				.findFragmentById(R.id.callListFragment);
		final CallDetailFragment call_detail = (CallDetailFragment) fragmentManager
				.findFragmentById(R.id.callDetailFragment);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				// Tags are compared ignoring case. Entering the detail tab reloads the call list
				// snapshot and refreshes the detail view, and every change, including that one, is
				// then reported to lsn with the current tag.
				if (tab_call_detail.equalsIgnoreCase(tabId))
				{
					call_list.refresh();
					call_detail.refresh(null);
				}
				lsn.onTabChanged(tabHost.getCurrentTabTag());
			}
		});
		return tabHost;
	}

}
