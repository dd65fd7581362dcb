/*
 * Robolectric test that drives TestMainActivity's tabs and list fragments with clicks and checks
 * the calls that result in the in-memory engine. It polls the engine through
 * cn.x8p.jtidy.CallController. The activity is built once per test instance in the field
 * initializers, and stop() tears down both the activity and the PhoneFactory state. Engine reports
 * arrive on their own thread, so every check goes through expect(), which polls first and then
 * drains the main looper.
 */
package cn.x8p.talkie.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.x8p.jtidy.sip_call_info;
import cn.x8p.skin.R;
import cn.x8p.talkie.phone.CallController;
import cn.x8p.talkie.phone.PhoneFactory;

@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {
	ActivityController<TestMainActivity> controller = Robolectric.buildActivity(TestMainActivity.class).setup();
	TestMainActivity activity = controller.get();
	// the fragment manager gives a <fragment>'s root view the tag's id
	TabHost tabs = (TabHost) activity.findViewById(R.id.mainFragment);

	@After
	public void stop() {
		controller.pause().stop().destroy();
		PhoneFactory.destroy(activity.getApplicationContext());
	}

	/** Waits (an outgoing call runs ~200 ms after it starts) for the engine's calls, "address state", oldest first. */
	static void expect(String... calls) throws InterruptedException {
		String want = Arrays.asList(calls).toString(), got = null;
		// Polls at most 50 times, 100 ms apart, so it waits about five seconds; the sleep sits in
		// the update clause, so a match ends the loop without a further wait.
		for (int i = 0; i < 50 && !want.equals(got); i++, Thread.sleep(100)) {
			List<String> out = new ArrayList<String>();
			for (sip_call_info c : new cn.x8p.jtidy.CallController().getCalls())
				out.add(c.remote_address + " " + c.state);
			got = out.toString();
		}
		assertEquals(want, got);
		// Idles after the match so that UI work posted by the engine's reports runs before the
		// next assertion.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	AbsListView list(int fragmentId) {
		// Each list fragment's root view is the list itself.
		return (AbsListView) activity.getFragmentManager().findFragmentById(fragmentId).getView();
	}

	void click(int fragmentId, int position) {
		// No row view is needed; the row's id is taken to be its position.
		list(fragmentId).performItemClick(null, position, position);
		idle();
	}

	void tab(int tag) {
		tabs.setCurrentTabByTag(activity.getString(tag));
		idle();
	}

	@Test
	public void startMenuRegistersFriendListCallsCallListResumes() throws Exception {
		for (int tag : new int[] {R.string.tab_start_menu, R.string.tab_friend_list, R.string.tab_call_list, R.string.tab_call_detail})
			assertNotNull(shadowOf(tabs).getSpecByTag(activity.getString(tag)));
		assertEquals(activity.getString(R.string.tab_start_menu), tabs.getCurrentTabTag());
		String demo2 = PersonList.ITEMS.get(1).sipAddress;
		assertEquals(PersonList.ITEMS.get(1), list(R.id.startMenuFragment).getItemAtPosition(1));
		assertEquals(PersonList.ITEMS.get(1), list(R.id.friendListFragment).getItemAtPosition(1));
		// registered as demo2, a call to demo2 also comes in from demo2
		click(R.id.startMenuFragment, 1);
		tab(R.string.tab_friend_list);
		click(R.id.friendListFragment, 1);
		// The outgoing call runs once the engine answers after about 200 ms, and because it was
		// placed to the registered address, an incoming call from demo2 is added too.
		expect(demo2 + " running", demo2 + " incoming");
		CallController calls = PhoneFactory.findPhoneManager().getCallController();
		// Pauses the first call through the phone layer's controller rather than the UI.
		calls.pause(calls.getCalls()[0]);
		expect(demo2 + " paused", demo2 + " incoming");
		tab(R.string.tab_call_detail); // refreshes the call list
		tab(R.string.tab_call_list);
		// One row for each of the two calls, oldest first.
		assertEquals(2, list(R.id.callListFragment).getCount());
		assertEquals(demo2, list(R.id.callListFragment).getItemAtPosition(0).toString());
		click(R.id.callListFragment, 0);
		expect(demo2 + " running", demo2 + " incoming");
		assertEquals(activity.getString(R.string.tab_call_detail), tabs.getCurrentTabTag());

		// a call ends after the list was refreshed: a click on the row after it takes that row's call
		tab(R.string.tab_call_list);
		calls.terminate(calls.getCalls()[0]);
		expect(demo2 + " incoming");
		// The list still has two rows, and row 1 now holds the remaining incoming call; the click
		// must leave it incoming and still switch to the detail tab.
		click(R.id.callListFragment, 1);
		expect(demo2 + " incoming");
		assertEquals(activity.getString(R.string.tab_call_detail), tabs.getCurrentTabTag());
	}
}
