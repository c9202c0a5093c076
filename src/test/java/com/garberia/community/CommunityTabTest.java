package com.garberia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.util.data.SharedPreferencesUtil;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.util.xlist.XListViewFooter;
import com.garberia.fetalheart.AppUser;
import com.garberia.fetalheart.MainActivity;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs C1-C3: the Community tab, joining and leaving circles, all circles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class CommunityTabTest {
	private Context ctx;
	private Store store;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		// The store can hold posts and members left by other tests, so counts are taken from it,
		// not fixed.
		TestServer.start();
		store = TestServer.store();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** MainActivity as the launcher starts it, on the Community tab once its threads are shown. */
	private Activity openTab() {
		// setup() runs create, start and resume; main is kept so the tests can pause and resume
		// the tab.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity a = main.get();
		a.findViewById(R.id.main_tab_community).performClick();
		// Waits until the tab has loaded fully: adapter, thread rows and the welcome text.
		assertTrue(AppUser.idle(() -> list(a) != null && list(a).getAdapter() != null && rows(a) > 0
				&& AppUser.find(a.getWindow().getDecorView(), "Welcome to the community") != null));
		return a;
	}

	/** The Community tab's own view (the other tabs have title bars too). */
	private static View tab(Activity a) {
		// Searching under the tab root keeps matches out of the other tabs' views.
		return (View) list(a).getParent().getParent();
	}

	private static BaseListView<?> list(Activity a) {
		return (BaseListView<?>) a.findViewById(R.id.communtiy_listview);
	}

	/** Thread rows in the list (without its headers and footer). */
	private static int rows(Activity a) {
		ListView l = list(a);
		// Header and footer views are counted by the adapter too.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String rowTitle(Activity a, int i) {
		ListView l = list(a);
		// Positions of thread rows start after the headers.
		return ((BBSThread) l.getAdapter().getItem(l.getHeaderViewsCount() + i)).getTitle();
	}

	private static boolean recommendedOnly(Activity a) {
		for (int i = 0; i < rows(a); i++) {
			ListView l = list(a);
			int type = ((BBSThread) l.getAdapter().getItem(l.getHeaderViewsCount() + i)).getRecommend_type();
			// Only recommend types 2 and 3 count as recommended.
			if (type != 2 && type != 3)
				return false;
		}
		return true;
	}

	/** The Join/Leave button in the row of the circle titled title, inside the list view. */
	private static View joinButton(View list, String title) {
		View titleView = AppUser.find(list, title);
		assertNotNull(title, titleView);
		View row = titleView;
		// Climbs to the first ancestor that holds the button, which is the circle's row.
		while (row.findViewById(R.id.jion_exit) == null)
			row = (View) row.getParent();
		return row.findViewById(R.id.jion_exit);
	}

	/** A finger pulls the list down from its top. */
	private static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 100, ten moves 50 px and 40 ms apart, up at y 600.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, 200, 100 + i * 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 200, 600, 0));
	}

	@Test
	public void tabShowsBannerCirclesThreadsRefreshesAndPages() {
		Store.Member m = AppUser.login(ctx, 120);
		// Locked on the store while it changes, so the server does not read it halfway.
		synchronized (store) {
			store.forum(4).members.add(m.id);
		}
		store.addLetter(store.member("10000000001").id, m.id, "Hello from Mia");
		Activity a = openTab();
		View root = tab(a);
		// banner, my circle (forum 4), the recommended circles 1..3, the bell shows the new letter
		assertNotNull(AppUser.find(root.findViewById(R.id.my_forums), store.forum(4).title));
		assertNotNull(AppUser.find(root.findViewById(R.id.recommend_forums), store.forum(1).title));
		assertTrue(AppUser.idle(() -> root.findViewById(R.id.title_ib_right).isSelected()));
		// first tab: the newest 15 threads
		assertEquals(15, rows(a));
		// the threads shown, whatever other tests left in the store: at most two pages after one load
		int shown = (int) Math.min(30, store.posts.stream().filter(x -> !x.deleted).count() + 1);

		// a new thread appears on top after pulling the list down
		Store.Post p = store.addPost(2, store.member("10000000001").id, "Fresh thread for the pull", "Written while the tab was open");
		pull(list(a));
		assertTrue(AppUser.idle(() -> rowTitle(a, 0).equals(p.title)));
		// A refresh replaces the first page instead of adding to it.
		assertEquals(15, rows(a));

		// scrolled to the end, a tap on the footer loads the second page
		list(a).setSelection(list(a).getAdapter().getCount() - 1);
		assertTrue(AppUser.idle(() -> AppUser.find(root, "Load more") != null));
		View footer = AppUser.find(root, "Load more");
		while (!(footer instanceof XListViewFooter))
			footer = (View) footer.getParent();
		footer.performClick();
		assertTrue(AppUser.idle(() -> rows(a) == shown));

		// the second navigation tab lists the recommended threads
		list(a).setSelection(2);
		assertTrue(AppUser.idle(() -> AppUser.find(root, "Recommended") != null));
		AppUser.find(root, "Recommended").performClick();
		assertTrue(AppUser.idle(() -> rows(a) > 0 && rows(a) < 15 && recommendedOnly(a)));
		// the fourth tab came with the server's bar, not with the built-in three
		AppUser.find(root, "Hot").performClick();
		assertTrue(AppUser.idle(() -> rows(a) >= 15));
	}

	@Test
	public void joinAndLeaveCircle() {
		Store.Member m = AppUser.login(ctx, 100);
		Activity a = openTab();
		View root = tab(a);
		Store.Forum f = store.forum(2);
		// Forum 2 is not among this member's circles, so it is listed as recommended, with Join.
		View join = joinButton(root.findViewById(R.id.recommend_forums), f.title);
		assertEquals("Join", ((TextView) join).getText().toString());
		join.performClick();
		assertTrue(AppUser.idle(() -> "Leave".equals(((TextView) join).getText().toString())));
		// The store changed too, not only the label.
		assertTrue(f.members.contains(m.id));

		// pulled again: the circle moved from the recommended list to my circles
		pull(list(a));
		assertTrue(AppUser.idle(() -> AppUser.find(root.findViewById(R.id.my_forums), f.title) != null
				&& AppUser.find(root.findViewById(R.id.recommend_forums), f.title) == null));

		// left again from the list of all circles; back on the tab the lists follow
		root.findViewById(R.id.find_more).performClick();
		// The tab goes to the background while the circle list runs, and resumes after it.
		main.pause();
		Intent it = shadowOf(a).getNextStartedActivity();
		// Built from the intent the tab started, so it gets what the tab passed.
		Activity more = Robolectric.buildActivity(FindMoreActivity.class, it).setup().get();
		assertTrue(AppUser.idle(() -> AppUser.find(more.findViewById(R.id.listview), f.title) != null));
		View leave = joinButton(more.findViewById(R.id.listview), f.title);
		assertEquals("Leave", ((TextView) leave).getText().toString());
		leave.performClick();
		assertTrue(AppUser.idle(() -> !f.members.contains(m.id)
				&& "Join".equals(((TextView) leave).getText().toString())));
		more.finish();
		main.resume();
		// The tab's lists follow after a pull.
		pull(list(a));
		assertTrue(AppUser.idle(() -> AppUser.find(root.findViewById(R.id.my_forums), f.title) == null
				&& AppUser.find(root.findViewById(R.id.recommend_forums), f.title) != null));
	}

	@Test
	public void allCirclesAndLoginPrompts() {
		// logged out: the circle actions ask to log in, "find more" opens all circles
		Activity a = openTab();
		View root = tab(a);
		assertEquals("Tap here to log in", AppUser.text(root, R.id.click_to_login));
		// Both the empty-circle area and the bell need a login.
		root.findViewById(R.id.no_circle_lin).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.title_ib_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.find_more).performClick();
		// The list of all circles opens without a login.
		Activity more = Robolectric.buildActivity(FindMoreActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		Store.Forum f = store.forum(5);
		assertTrue(AppUser.idle(() -> AppUser.find(more.findViewById(R.id.listview), f.title) != null));
		joinButton(more.findViewById(R.id.listview), f.title).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// logged in: the tab reloads its circles on the next return, and not again after that
		Store.Member m = AppUser.login(ctx, 90);
		// The first return after login loads the recommended circles into the preferences. The
		// second must not clear them.
		main.pause().resume();
		assertTrue(AppUser.idle(() -> !"[]".equals(SharedPreferencesUtil.getRecommendedCircle(ctx))));
		main.pause().resume();
		assertNotEquals("[]", SharedPreferencesUtil.getRecommendedCircle(ctx));
		// a circle is joined from all circles
		Activity more2 = Robolectric.buildActivity(FindMoreActivity.class).setup().get();
		assertTrue(AppUser.idle(() -> AppUser.find(more2.findViewById(R.id.listview), f.title) != null));
		View join = joinButton(more2.findViewById(R.id.listview), f.title);
		join.performClick();
		assertTrue(AppUser.idle(() -> f.members.contains(m.id)
				&& "Leave".equals(((TextView) join).getText().toString())));
		// Back hands the circles, joined state included, to the tab
		more2.finish();
		// Result code 2, with the "dtos" list in which only forum f is joined.
		assertEquals(2, shadowOf(more2).getResultCode());
		for (Object o : (List<?>) shadowOf(more2).getResultIntent().getSerializableExtra("dtos"))
			assertEquals(((BBSForumInfo) o).getId() == f.id, ((BBSForumInfo) o).isIs_join());
	}
}
