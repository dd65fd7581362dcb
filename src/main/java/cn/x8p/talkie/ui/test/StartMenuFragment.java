package cn.x8p.talkie.ui.test;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.x8p.skin.R;

/**
 * Test fragment listing the accounts of PersonList.ITEMS, in order, to register as. Item clicks
 * are passed on to whatever listener setup supplied.
 */
public class StartMenuFragment extends Fragment
{
	private AdapterView.OnItemClickListener up_listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(layout(),
				container, false);
		AbsListView list = (AbsListView) rootView.findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<PersonList.Person>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1, PersonList.ITEMS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (up_listener != null)
					up_listener.onItemClick(parent, view, position, id);
			}
		});
		return rootView;
	}

	/**
	 * The layout holding the list, a list view or a grid view with the id listView1.
	 */
	protected int layout()
	{
		return R.layout.test_start_menu_fragment;
	}

	public void setup(AdapterView.OnItemClickListener listener)
	{
		up_listener = listener;
	}
}
