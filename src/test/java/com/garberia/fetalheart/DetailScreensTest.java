/*
 * Drives the weight, blood-pressure and temperature detail screens. Each test logs a fresh member
 * in, opens the home screen, taps a tile and builds the detail activity from the intent that tap
 * recorded. Values are picked by dragging the dialog's wheels, then checked on screen, in the test
 * server's records through onServer, and in the static chart lists of the detail activities.
 * history shows the record list, scrollToEnd pages it on the looper clock, and deleteFirst
 * confirms a delete and waits for the server to flag the record. m is set only by open, so
 * onServer works only after open.
 */
package com.garberia.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garberia.fetalheart.main.detail.MotheBloodDetailActivity;
import com.garberia.fetalheart.main.detail.MotheBodyDetailActivity;
import com.garberia.fetalheart.util.dao.ifcImpl.BodyIfcImpl;
import com.garberia.fetalheart.util.dialog.MyDatePickerDialog;
import com.garberia.fetalheart.util.entity.BodyDTO;
import com.garberia.fetalheart.util.omeview.wheel.MyWheel4;
import com.garberia.fetalheart.util.omeview.wheel.MyWheel5;
import com.garberia.fetalheart.util.omeview.wheel.MyWheel6;
import com.garberia.fetalheart.util.omeview.wheel.WheelView;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Jobs H5, H6, H7: weight, blood pressure and temperature picked on the wheel, saved, synced, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
	static {
		// Runs once, when the class loads, before any test.
		TestServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private Store.Member m;

	/** Logs in, opens the home tab and taps the tile; returns the detail screen it opens. */
	private Activity open(int tile) {
		// A new member with a due date 137 days ahead, logged in on the device.
		m = AppUser.login(app, 137);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A condition that is already true makes idle run the looper exactly once.
		AppUser.idle(() -> true);
		main.findViewById(tile).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		try {
			// The class comes from the intent's component name, since each tile opens a different
			// detail screen.
			Activity a = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
			AppUser.idle(() -> true);
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Turns the dialog's wheels by the given items and taps Finish. */
	private void pick(int... items) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only two wheels, so at most two items can be passed.
		WheelView[] wheels = { d.findViewById(R.id.measure_wheel_text1), d.findViewById(R.id.measure_wheel_text2) };
		for (int i = 0; i < items.length; i++)
			AppUser.drag(wheels[i], 0, -items[i] * 40 * app.getResources().getDisplayMetrics().density, false);
		d.findViewById(R.id.dialog_positive).performClick();
		AppUser.idle(() -> true);
	}

	private Map<String, Object> onServer(String table, String key, Object value) {
		for (Map<String, Object> r : TestServer.store().records(m.id, table))
			if (Double.valueOf(value.toString()).equals(Double.valueOf(r.get(key).toString())))
				return r;
		return null;
	}

	/** Flips to the history and returns its list. */
	private ListView history(Activity a) {
		a.findViewById(R.id.main_test_iv_ll).performClick();
		ListView list = a.findViewById(R.id.main_record_data_lis);
		assertEquals(View.VISIBLE, list.getVisibility());
		return list;
	}

	private static int rows(ListView list) {
		// The footer is left out, so only record rows are counted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls the history to its last row and lets the next page (loaded a second later) come in. */
	private static int scrollToEnd(ListView list) {
		// Selecting the last row asks for the next page; two seconds of looper time covers the
		// load delay.
		list.setSelection(rows(list) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return rows(list);
	}

	/** Deletes the history's first row with the confirmation and waits for the server. */
	private void deleteFirst(ListView list, String table, String key, Object value) {
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.main_detail_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		AppUser.idle(() -> true);
		// Waits until the server's record has is_deleted set; the record stays in the table, so
		// onServer still finds it.
		assertTrue(AppUser.idle(() -> (Boolean) onServer(table, key, value).get("is_deleted")));
	}

	/** One row in the history, deleted. */
	private void deleteOnly(Activity a, String table, String key, Object value) {
		ListView list = history(a);
		assertEquals(1, rows(list));
		deleteFirst(list, table, key, value);
		assertEquals(0, rows(list));
	}

	@Test
	public void h5_weight() {
		Activity a = open(R.id.main_rl_momweight);
		// 22 earlier weights, one a day
		for (int i = 1; i <= 22; i++) {
			BodyDTO b = new BodyDTO();
			b.setBody_id("w" + i);
			// Weights from 60.1 to 62.2.
			b.setWeight(60 + i / 10f);
			b.setRecord_date(AppUser.day(-i) + " 08:00:00");
			new BodyIfcImpl(app).insert(b);
		}
		a.findViewById(R.id.main_test_value).performClick();
		pick(2, 5);// 70.0 -> 72.5
		assertEquals("72.5", AppUser.text(a.getWindow().getDecorView(), R.id.main_test_value));
		assertTrue(AppUser.idle(() -> onServer("body", "weight", 72.5) != null));
		ListView list = history(a);
		assertEquals("72.5", AppUser.text(list.getAdapter().getView(0, null, list), R.id.main_detail_value));
		// The first page holds 20 rows and paging adds the other 3.
		assertEquals(20, rows(list));
		assertEquals(23, scrollToEnd(list));
		// after a delete the history reloads its first page and pages on again
		deleteFirst(list, "body", "weight", 72.5);
		// After the delete 22 remain: 20 on the reloaded first page and 2 more after paging.
		assertEquals(20, rows(list));
		assertEquals(22, scrollToEnd(list));
	}

	@Test
	public void h6_bloodPressure() {
		Activity a = open(R.id.main_rl_blood);
		a.findViewById(R.id.main_test_ll).performClick();
		pick(-2, 5);// 120/80 -> 118/85
		assertTrue(AppUser.idle(() -> onServer("bp", "sbp", 118) != null));
		// The diastolic value is stored in the same record as the systolic one.
		assertEquals(85.0, Double.valueOf(onServer("bp", "sbp", 118).get("dbp").toString()), 0);
		// the 7-day chart's newest day
		List<com.garberia.fetalheart.util.entity.BpDTO> chart = MotheBloodDetailActivity.tempsViewLis;
		assertEquals(118f, chart.get(0).getSbp(), 0);
		assertEquals(85f, chart.get(0).getDbp(), 0);
		deleteOnly(a, "bp", "sbp", 118);
		// With its only record deleted, the newest day reads 0.
		assertEquals(0f, MotheBloodDetailActivity.tempsViewLis.get(0).getSbp(), 0);
	}

	@Test
	public void h7_temperature() {
		Activity a = open(R.id.main_rl_temperature);
		a.findViewById(R.id.main_test_value).performClick();
		pick(0, 8);// 37.0 -> 37.8
		assertEquals("37.8", AppUser.text(a.getWindow().getDecorView(), R.id.main_test_value));
		assertTrue(AppUser.idle(() -> onServer("temp", "temp", 37.8) != null));
		assertEquals(37.8f, MotheBodyDetailActivity.tempsViewLis.get(0).getTemp(), 0.001);
		deleteOnly(a, "temp", "temp", 37.8);
	}

	/** The other pickers: the two-wheel dialogs close on dismiss(), the popup wheel follows a turn, the date stays in range. */
	@Test
	public void pickers() {
		Activity a = open(R.id.main_rl_blood);
		// Labels "0" to "99", so a label equals its index.
		List<String> l = IntStream.range(0, 100).mapToObj(String::valueOf).collect(Collectors.toList());
		TextView t = new TextView(a);
		// Each two-wheel dialog shows on construction; dismiss() must close it.
		new MyWheel5(a, t, l, l, 36, "", new int[2]).dismiss();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		new MyWheel6(a, t, t, l, l, 80, "", new int[2]).dismiss();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Starts at index 3 and writes the chosen label into t; dragging up two items gives 3 + 2
		// = 5, hence "5".
		new MyWheel4(a, t, a.getWindow().getDecorView(), l, 3, null);
		AppUser.drag(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.measure_wheel_food_name), 0, -2 * 40 * app.getResources().getDisplayMetrics().density, false);
		AppUser.idle(() -> true);
		assertEquals("5", t.getText().toString());
		MyDatePickerDialog d = new MyDatePickerDialog(a, null, 1990, 4, 1);
		// Months count from 0, so this is 1 January 2030.
		d.onDateChanged(d.getDatePicker(), 2030, 0, 1);// out of range: the date stays
		assertEquals(1990, d.getDatePicker().getYear());
	}
}
