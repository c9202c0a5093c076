/*
 * Checks the main screen under Robolectric against the local test server: tab switching and the
 * redirect to login, a double Back to exit, the home tab's daily and pregnancy figures, picking
 * another day from the week strip and from the month calendar, and the first-run tip popup. Each
 * test logs in through AppUser where needed, builds MainActivity with start, and waits with
 * AppUser.idle for server data to reach the views. The figures asserted for member 137 agree with
 * each other: 20 weeks+3 days is 143 days, and 143 plus 137 days to birth makes 280.
 */
package com.garberia.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;

import com.garberia.fetalheart.main.view.MainMumCalendar;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.host.Json;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs S1, H1, H2, H3: the start, the home tab's figures, picking a day, the first-run tip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static {
		// Runs once, from the static initializer, before any test builds an activity.
		TestServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds and resumes MainActivity, then calls AppUser.idle with an always-true condition so
	 * pending work runs before the caller reads views.
	 */
	private MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppUser.idle(() -> true);
		return a;
	}

	/**
	 * False both when the id is missing from the current layout and when the view or any parent is
	 * hidden, which isShown checks.
	 */
	private boolean shown(MainActivity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	@Test
	public void s1_tabsLoginAndBackTwice() {
		MainActivity a = start();
		assertTrue(shown(a, R.id.main_ll));
		// logged out, Record opens the login screen
		a.findViewById(R.id.main_tab_record).performClick();
		// The login screen is launched instead of the record list.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shown(a, R.id.record_data_lis));

		// A new MainActivity is built after login, so it starts logged in.
		AppUser.login(app, 137);
		a = start();
		a.findViewById(R.id.main_tab_record).performClick();
		AppUser.idle(() -> true);
		// Either the list or its empty view proves the Record tab is showing, whatever sessions
		// the member has.
		assertTrue(shown(a, R.id.record_data_lis) || shown(a, R.id.record_data_nodata));
		assertFalse(shown(a, R.id.main_ll));
		a.findViewById(R.id.main_tab_home).performClick();
		AppUser.idle(() -> true);
		// record_tv_weeks belongs to the Record tab and must be hidden again back on Home.
		assertFalse(shown(a, R.id.record_tv_weeks));
		assertTrue(shown(a, R.id.main_ll));

		// Both Back events carry explicit times from the uptime clock; the second comes 800 ms
		// after the first, close enough to count as the second press.
		long t = SystemClock.uptimeMillis();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals(app.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
		// The first Back only shows the exit toast.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t + 800, t + 800, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void h1_homeFigures() {
		// Logged out, the date and weight slots show "--" and the blood-pressure slot shows the
		// tip text.
		View home = start().findViewById(R.id.main_ll);
		assertEquals("--", AppUser.text(home, R.id.main_tv_datetime));
		assertEquals("--", AppUser.text(home, R.id.main_tv_babyweight));
		assertEquals(app.getString(R.string.tip_main_mum_1_1), AppUser.text(home, R.id.main_everyday_bp));

		// the app closed on the first-profile screen: logged in, no family record yet, as logged out
		Store.Member n = TestServer.store().addMember("13600000" + System.nanoTime() % 1000, "no-family");
		// Writing the client key and member id directly gives a login whose profile was never
		// completed.
		MySharedPreferencesUtil.setCilenKey(app, n.clientKey);
		MySharedPreferencesUtil.setMemberId(app, n.id);
		MainActivity a = start();
		// Such a member is treated as logged out: the weight slot shows the tip text and tapping
		// the mother's weight goes to login.
		assertEquals(app.getString(R.string.tip_main_mum_1_1), AppUser.text(a.findViewById(R.id.main_ll), R.id.main_everyday_weight));
		a.findViewById(R.id.main_rl_momweight).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Store.Member m = AppUser.login(app, 137);
		String today = AppUser.day(0);
		// Today's blood pressure, temperature and a 20-minute heart session exist only on the
		// server, so Home must fetch them.
		TestServer.store().putRecord(m.id, "bp", Json.map("bp_id", "bp1", "sbp", 118, "dbp", 76, "record_date", today + " 08:00:00", "created_date", today + " 08:00:00"));
		TestServer.store().putRecord(m.id, "temp", Json.map("temp_id", "t1", "temp", 36.6, "record_date", today + " 08:05:00", "created_date", today + " 08:05:00"));
		TestServer.store().putRecord(m.id, "fetal_heart", Json.map("fetal_heart_id", "h1", "hr", 142, "record_date", today + " 09:10:00", "end_date", today + " 09:30:00", "created_date", today + " 09:10:00"));
		View v = start().findViewById(R.id.main_ll);
		// Waits for both the synced blood pressure and the baby figures; babyweight 360 is the
		// week-20 value, as h2's check shows.
		assertTrue(AppUser.idle(() -> AppUser.text(v, R.id.main_everyday_bp).equals("118/76") && AppUser.text(v, R.id.main_tv_babyweight).equals("360")));
		assertEquals("20 weeks+3 days", AppUser.text(v, R.id.main_tv_datetime));
		assertEquals("137 days to birth", AppUser.text(v, R.id.main_tv_daytohavebaby));
		assertEquals("267", AppUser.text(v, R.id.main_tv_babyheight));
		// Week 21 is the week in progress after 20 full weeks.
		assertTrue(AppUser.text(v, R.id.main_tv_babyremark).startsWith("Week 21"));
		assertTrue(AppUser.text(v, R.id.main_mumtip_check).startsWith("Antenatal check No. 4"));
		// The two trailing spaces are part of the displayed text.
		assertEquals("Reference weight: 5.2kg  ", AppUser.text(v, R.id.main_everyday_weight));
		assertEquals("36.6℃", AppUser.text(v, R.id.main_everyday_temp));
		assertEquals("142", AppUser.text(v, R.id.main_data_heartvalue));
		// The heart session's record_date, 09:10, shown in AM form.
		assertEquals("AM 09:10", AppUser.text(v, R.id.main_data_heart_time));
	}

	@Test
	public void h2_pickAnotherDay() {
		AppUser.login(app, 137);
		MainActivity a = start();
		View v = a.findViewById(R.id.main_ll);
		// Lets the first day's figures load before the taps, so they do not race the first fetch.
		AppUser.idle(() -> AppUser.text(v, R.id.main_tv_babyweight).equals("360"));
		ViewFlipper strip = a.findViewById(R.id.main_calendar_flipper2);
		// tap yesterday in the week strip (days -3..+1)
		GridView grid = (GridView) strip.getChildAt(0);
		// Positions 0 to 4 map to days -3 to +1, so position 2 is yesterday.
		grid.performItemClick(null, 2, 2);
		// One day earlier lowers the count from 3 to 2 days.
		AppUser.idle(() -> AppUser.text(v, R.id.main_tv_datetime).equals("20 weeks+2 days"));
		assertEquals("20 weeks+2 days", AppUser.text(v, R.id.main_tv_datetime));
		// swipe left: the next five days
		AppUser.drag(strip.getChildAt(0), -250, 0, true);
		GridView next = (GridView) strip.getChildAt(0);
		TextView first = next.getAdapter().getView(0, null, next).findViewById(R.id.tv_calendar);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		// The new page starts at today+2, right after the previous page's last day, +1.
		assertEquals(c.get(Calendar.DATE) + "", first.getText().toString());
		// back to today
		a.findViewById(R.id.tv_date_today).performClick();
		assertEquals("20 weeks+3 days", AppUser.text(v, R.id.main_tv_datetime));

		// the month calendar: pick the 1st (the 2nd on the 1st) of this month
		int today = Calendar.getInstance().get(Calendar.DATE), pick = today == 1 ? 2 : 1;
		a.findViewById(R.id.main_calendar_select).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		currentMonthDay(d, pick).performClick();
		AppUser.idle(() -> true);
		// A valid pick closes the calendar dialog.
		assertFalse(d.isShowing());
		// Today is day 143, so a pick n days back gives 143 - n; today the 10th and pick the 1st
		// gives 134, shown as 19 weeks+1 days.
		int days = 143 - (today - pick);
		assertEquals(days / 7 + " weeks+" + days % 7 + " days", AppUser.text(v, R.id.main_tv_datetime));
		// the baby's figures reload for that day's week
		assertTrue(AppUser.idle(() -> AppUser.text(v, R.id.main_tv_babyweight).equals("360") == (days / 7 == 20)));

		// six months back lies before the pregnancy: refused
		a.findViewById(R.id.main_calendar_select).performClick();
		d = ShadowDialog.getLatestDialog();
		// Each press moves the calendar one month back.
		for (int i = 0; i < 6; i++)
			d.findViewById(R.id.activity_monitor_calendar_pre).performClick();
		// Every month has a 15th, so a cell is found.
		currentMonthDay(d, 15).performClick();
		// The refusal shows tip_main_baby_6, keeps the dialog open and leaves the shown day
		// unchanged.
		assertEquals(app.getString(R.string.tip_main_baby_6), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals(days / 7 + " weeks+" + days % 7 + " days", AppUser.text(v, R.id.main_tv_datetime));
	}

	/**
	 * Searches the calendar's 6 rows of 7 cells for the given number in black text, the colour
	 * that keeps the match to the displayed month's cells; returns null when no cell matches.
	 */
	private TextView currentMonthDay(Dialog d, int day) {
		MainMumCalendar cal = d.findViewById(R.id.popupwindow_calendar);
		for (int r = 0; r < 6; r++)
			for (int c = 0; c < 7; c++) {
				TextView t = (TextView) ((android.view.ViewGroup) cal.getChildAt(r)).getChildAt(c);
				if (t.getText().toString().equals(day + "") && t.getCurrentTextColor() == Color.BLACK)
					return t;
			}
		return null;
	}

	@Test
	public void h3_firstRunTipOnce() {
		AppUser.login(app, 137);
		// false marks the tip as not yet seen, so this start shows it.
		MySharedPreferencesUtil.setFirstLoadMain(app, false);
		start();
		PopupWindow tip = shadowOf(app).getLatestPopupWindow();
		assertNotNull(tip);
		assertTrue(tip.isShowing());
		// Tapping the tip closes it and stores the flag as true.
		tip.getContentView().findViewById(R.id.main_toast_tip).performClick();
		assertFalse(tip.isShowing());
		assertTrue(MySharedPreferencesUtil.getFirstLoadMain(app));
		start();
		// The second start opens no new popup: the latest one is still the closed one.
		assertTrue(tip == shadowOf(app).getLatestPopupWindow());
	}
}
