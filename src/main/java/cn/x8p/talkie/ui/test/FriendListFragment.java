package cn.x8p.talkie.ui.test;

import cn.x8p.skin.R;

/**
 * Test fragment listing the people of PersonList.ITEMS, in order, to call. It is the start menu's
 * list in its own layout.
 */
public class FriendListFragment extends StartMenuFragment
{
	@Override
	protected int layout()
	{
		return R.layout.test_friend_list_fragment_list;
	}
}
