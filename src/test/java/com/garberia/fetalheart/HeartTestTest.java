/*
 * Drives the fetal-heart test screen end to end under Robolectric, against a simulated Bluetooth
 * device and a local test server started once when the class loads. Each test installs a fresh
 * FetalHeartDevice, opens TestHeartNowActivity through open or startWithDevice, and advances the
 * main looper with run so the screen's scan, timers and readings proceed. Results are checked on
 * the visible views, on private chart fields read by reflection, and by querying the app's SQLite
 * file Fetalheart.db through num. The activity field is shared by the helpers and by close, which
 * finishes the screen after each test.
 */
package com.garberia.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.fetalheart.main.test.HeartHisActivity;
import com.garberia.fetalheart.main.test.TestHeartNowActivity;
import com.garberia.fetalheart.main.view.MySeekBar;
import com.garberia.fetalheart.main.view.ShowDataView3;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.host.FetalHeartDevice;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Jobs T1 and T2: the fetal-heart test with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeartTestTest {
	static {
		// Runs once, from the static initializer, before any test method builds an activity.
		TestServer.start();
	}

	/**
	 * Robolectric's application for the current test, used for strings, broadcasts, preferences
	 * and the database path.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by startWithDevice, or directly when a test needs the device switched off.
	 */
	private FetalHeartDevice device;
	/**
	 * Set by open; read by text and by close.
	 */
	private TestHeartNowActivity activity;

	@Test
	public void startFindsTheDeviceShowsReadingsAndSetsTheVolume() throws Exception {
		// The returned member is not needed in this test.
		AppUser.login(app, 100);
		startWithDevice(R.id.iv_mybtn);
		// Three seconds of looper time let the device deliver several readings; the detail-table
		// check below expects at least three rows of 140.
		run(3000);
		assertEquals("140", text(R.id.test_data_value));
		// mSpeedList is the chart's private list of plotted rates, and its last entry must be the
		// newest reading.
		List<Float> chart = ReflectionHelpers.getField(activity.findViewById(R.id.test_data_view), "mSpeedList");
		assertEquals(140f, chart.get(chart.size() - 1), 0);
		assertTrue(num("SELECT COUNT(*) FROM Fetal_heart_detail WHERE hr=140") >= 3);
		// a long test's trace ends at the chart's left edge (a screen of 420 samples), not piled up on it
		ShowDataView3 view = activity.findViewById(R.id.test_data_view);
		// 600 samples exceed the chart's LIST_SIZE, so drawing has to drop the oldest; mPointsX
		// holds the x positions the draw computed.
		view.setDataLists(new ArrayList<>(Collections.nCopies(600, 140f)));
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(((List<?>) ReflectionHelpers.getField(view, "mPointsX")).size() <= ShowDataView3.LIST_SIZE);
		// The version the device reported while connecting is kept in shared preferences.
		assertEquals("1.2.3", MySharedPreferencesUtil.getDeviceVersion(app));
		// a frame (150) split over three notifications; after a garbled frame the next (160) is read
		device.send(0xAA);
		device.send(0x07, 0x48, 0, 0, 6, 1, 0x16);
		device.send(0x6C);
		// run(0) advances no time and only drains what is queued, so the new value can come only
		// from joining the three pieces.
		run(0);
		assertEquals("150", text(R.id.test_data_value));
		device.send(0xAA, 0x07, 0x48, 0xAA, 0, 6, 1, 0x16, 0x6C);
		// Both notifications are drained together below; showing 160 proves the parser moved on to
		// the second frame instead of stopping at the first.
		device.send(0xAA, 0x07, 0x48, 0, 0, 6, 1, 0x20, 0x76);
		run(0);
		assertEquals("160", text(R.id.test_data_value));
		// the readings are broadcast to this app only
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			assertEquals(app.getPackageName(), b.getPackage());
		}

		MySeekBar bar = (MySeekBar) activity.findViewById(R.id.mixing_seekbar);
		// The bar starts at 2; one volume-up press must raise both the device and the bar to 3.
		assertEquals(2, bar.getProgress());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// 300 ms lets the volume command reach the device and the bar refresh.
		run(300);
		assertEquals(3, device.getVolume());
		assertEquals(3, bar.getProgress());

		// Back while connected asks first; Yes discards the session
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		run(300);
		assertTrue(activity.isFinishing());
		// is_deleted=0 counts live sessions, so zero means the session begun above was removed,
		// not merely left open.
		assertEquals(0, num("SELECT COUNT(*) FROM Fetal_heart WHERE is_deleted=0"));
	}

	@Test
	public void aTestOfAMinuteIsSavedWithItsRemarkAndSynced() throws Exception {
		// The member is kept to find its synced records on the server.
		Store.Member m = AppUser.login(app, 100);
		startWithDevice(R.id.record_iv_right);
		activity.findViewById(R.id.test_data_remark).performClick();
		// 62 s of readings (the app times a test by the wall clock), 5 of them invalid
		for (int s = 0; s < 62; s++) {
			// Seconds 20 to 24 send 40; the hr=0 check below depends on these five readings being
			// stored as 0.
			device.setHeartRate(s >= 20 && s < 25 ? 40 : 140);
			// The real sleep moves the wall clock the app times the test by, while run moves only
			// looper time; 62 rounds take just over a minute.
			Thread.sleep(1000);
			run(1000);
		}
		assertTrue(num("SELECT COUNT(*) FROM Fetal_heart_detail WHERE hr=0") > 0);

		// A long press on the start button ends the test; with a full minute recorded, the remark
		// dialog follows.
		activity.findViewById(R.id.test_heart_btn).performLongClick();
		run(100);
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.material_edit)).setText("Calm baby");
		remark.findViewById(R.id.material_positive).performClick();
		run(100);

		// Saving opens the history screen with the new session's id in the heartid extra.
		Intent his = shadowOf(activity).getNextStartedActivity();
		assertEquals(HeartHisActivity.class.getName(), his.getComponent().getClassName());
		String id = his.getStringExtra("heartid");
		// The header must hold rate 140 despite the invalid seconds, the remark, and a non-empty
		// end_date showing the session was closed.
		assertEquals(140, num("SELECT hr FROM Fetal_heart WHERE fetal_heart_id='" + id + "' AND remark='Calm baby' AND end_date<>''"));
		// The history screen is built from the very intent the app sent.
		HeartHisActivity history = Robolectric.buildActivity(HeartHisActivity.class, his).setup().get();
		assertEquals("Calm baby", ((TextView) history.findViewById(R.id.record_data_remark)).getText().toString());
		// Waits for the background upload to put the session among the member's records on the
		// test server.
		assertTrue(AppUser.idle(() -> synced(m.id, id) != null));
		assertEquals("140", String.valueOf(synced(m.id, id).get("hr")));
		assertEquals("Calm baby", synced(m.id, id).get("remark"));
	}

	/**
	 * Returns the member's fetal_heart record with this id from the test server, or null if it has
	 * not synced yet. String.valueOf lets a numeric or a string id both match.
	 */
	private Map<String, Object> synced(int member, String id) {
		for (Map<String, Object> r : TestServer.store().records(member, "fetal_heart")) {
			if (id.equals(String.valueOf(r.get("fetal_heart_id")))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void aTestUnderAMinuteIsDiscardedWhenTheDeviceGoesOff() throws Exception {
		// 0 opens the screen with its own intent and not from the main screen; no member is logged
		// in here.
		startWithDevice(0);
		// Five seconds of testing leave one live session row, too short to be kept.
		run(5000);
		assertTrue(num("SELECT COUNT(*) FROM Fetal_heart WHERE is_deleted=0") == 1);
		// a long press first: Yes goes on testing
		activity.findViewById(R.id.test_heart_btn).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// Switching the device off mid-test has to end the session; as it ran under a minute, its
		// row is deleted.
		device.setOn(false);
		// Waits until the latest toast is tip_main_ble_8, shown after the disconnect, before
		// checking the database.
		assertTrue(AppUser.idle(() -> app.getString(R.string.tip_main_ble_8).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, num("SELECT COUNT(*) FROM Fetal_heart WHERE is_deleted=0"));
		// The button returns to its start label.
		assertEquals(app.getString(R.string.main_test_start), text(R.id.test_heart_btn));
	}

	@Test
	public void withTheDeviceOffTheScanEndsWithNoneFound() throws Exception {
		// Installed but never switched on, so the scan begun by open finds nothing.
		device = FetalHeartDevice.install();
		open(0);
		// The latest dialog is the search result: its title must be tip_main_ble_2 and its button
		// btn_search.
		Dialog search = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.tip_main_ble_2), ((TextView) search.findViewById(R.id.lis_title)).getText().toString());
		assertEquals(app.getString(R.string.btn_search), ((TextView) search.findViewById(R.id.lis_button)).getText().toString());
		assertTrue(!device.isConnected());
	}

	@After
	public void close() {
		// the screen's real timers outlive the test unless it is closed
		if (activity != null && !activity.isFinishing()) {
			// Skipped when no screen was opened or the test already finished it, as Back then Yes
			// does.
			activity.finish();
		}
	}

	/**
	 * Opens the test screen from Home's button (iv_mybtn), the Record tab's (record_iv_right) or, with 0,
	 * with the intent they send; presses Start and waits for the 5 s scan.
	 */
	private void open(int button) {
		// The intent used for button 0; for a button the app's own intent replaces it.
		Intent it = new Intent(app, TestHeartNowActivity.class);
		if (button != 0) {
			// Built only when a button is given, so the test opens the screen with exactly the
			// intent the app sends.
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			if (button == R.id.record_iv_right) {
				// record_iv_right sits on the Record tab, so that tab is selected first.
				main.findViewById(R.id.main_tab_record).performClick();
				run(100);
			}
			main.findViewById(button).performClick();
			it = shadowOf(main).getNextStartedActivity();
			assertEquals(TestHeartNowActivity.class.getName(), it.getComponent().getClassName());
		}
		// setup takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(TestHeartNowActivity.class, it).setup().get();
		activity.findViewById(R.id.test_heart_btn).performClick();
		// Eight seconds of looper time cover the 5 s scan with room to spare.
		run(8000);
	}

	private void startWithDevice(int button) {
		device = FetalHeartDevice.install();
		// Switched on before the screen opens, so the scan finds and connects it.
		device.setOn(true);
		open(button);
		assertTrue(device.isConnected());
		// the screen polls the connection state with a real 100 ms timer
		assertTrue(AppUser.idle(() -> text(R.id.test_heart_btn).equals(app.getString(R.string.main_test_end))));
	}

	/**
	 * Advances the main looper's clock by ms and runs every message due by then.
	 */
	private void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the app's database file read-only for each query and returns the first column of the
	 * first row as an int, or -1 when the query yields no rows.
	 */
	private int num(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Fetalheart.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		int n = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return n;
	}
}
