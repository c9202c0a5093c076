/*
 * Exercises the Record tab and the session history screen under Robolectric, with sessions stored
 * two ways: written locally through the app's DAO classes by session, and placed on the local test
 * server to be synced. recordTab logs member 137 in, stores both kinds, opens the Record tab and
 * waits for today's list, leaving main and m set for the tests. chartDays and tapDay drive the
 * week chart at a fixed 700x300 size. They read drawn circles back from Robolectric's legacy
 * canvas shadow and send touches to a chosen day column.
 */
package com.garberia.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.garberia.fetalheart.main.test.HeartHisActivity;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;
import com.garberia.host.Json;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.util.Map;

/** Jobs R1, R2, R3: the Record tab's week, a day's sessions, a session's history. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	static {
		// Runs once, from the static initializer, before any test logs in.
		TestServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by recordTab and used to read the member's records back from the server.
	 */
	private Store.Member m;
	/**
	 * The activity recordTab opens; the chart and list helpers look views up in it.
	 */
	private MainActivity main;

	/** A session stored as the test screen stores it: header, one detail row a second, end. */
	private void session(String id, String day, int hr) {
		// The header starts with an empty end_date, as an open session has.
		FetalHeartDTO heart = new FetalHeartDTO();
		heart.setHr(hr);
		heart.setAudio_url("");
		heart.setFetal_heart_id(id);
		heart.setEnd_date("");
		heart.setRecord_date(day + " 10:00:00");
		heart.setRemark("");
		new HeartIfcImpl(app).insert(heart);
		// 70 detail rows, one a second, from 10:00:00 to 10:01:09.
		for (int i = 0; i < 70; i++) {
			FetalHeartDetailDTO d = new FetalHeartDetailDTO();
			d.setFetal_heart_id(id);
			d.setDetail_id(id + "-" + i);
			d.setHr(hr);
			d.setIs_deleted(0);
			// i / 60 and i % 60 give minutes and seconds; i = 65 gives 10:01:05.
			d.setRecord_date(String.format("%s 10:%02d:%02d", day, i / 60, i % 60));
			new HeartDetailIfcImpl(app).insert(d);
		}
		// The session is closed at 10:01:10, a second after its last detail row.
		new HeartIfcImpl(app).updateHeart("", day + " 10:01:10", "", hr, id);
	}

	/** Logged in with sessions on three days of this week (one more only on the server), on the Record tab. */
	private ListView recordTab() {
		m = AppUser.login(app, 137);
		// The Record week starts two days ago, as r1's date range shows, so these three days fill
		// the chart's first three columns.
		session("loc1", AppUser.day(-2), 130);
		session("loc2", AppUser.day(-1), 135);
		session("loc3", AppUser.day(0), 140);
		String t = AppUser.day(0) + " 07:00:";
		// srv1 exists only on the server, with three detail rows at 07:00:00 to 07:00:02 carrying
		// rates 148 to 150.
		TestServer.store().putRecord(m.id, "fetal_heart", Json.map("fetal_heart_id", "srv1", "hr", 150, "remark", "", "audio_url", "",
				"record_date", t + "00", "end_date", AppUser.day(0) + " 07:01:30", "created_date", t + "00"));
		for (int i = 0; i < 3; i++)
			TestServer.store().putRecord(m.id, "fetal_heart_detail", Json.map("fetal_heart_id", "srv1", "detail_id", "s" + i, "hr", 148 + i,
					"record_date", t + "0" + i, "created_date", t + "0" + i));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_record).performClick();
		AppUser.idle(() -> true);
		ListView list = main.findViewById(R.id.record_data_lis);
		// Today's list holds loc3 and srv1, so a count of 2 means the server session has synced
		// in.
		assertTrue(AppUser.idle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		return list;
	}

	private String row(ListView list, int i) {
		return AppUser.text(list.getAdapter().getView(i, null, list), R.id.record_datat_value);
	}

	/** Which of the chart's 7 day columns the chart draws a session dot in (at 700x300). */
	private String chartDays() {
		View chart = ((LinearLayout) main.findViewById(R.id.activity_record_paint_view)).getChildAt(0);
		// Measured and laid out by hand at 700x300 so each of the 7 columns is 100 px wide, which
		// the division by 100 below relies on.
		chart.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		chart.layout(0, 0, 700, 300);
		Canvas canvas = new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		// The legacy canvas shadow records draw calls, so circles are read back without checking
		// pixels.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		char[] days = ".......".toCharArray();
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++)
			days[(int) drawn.getDrawnCircle(i).centerX / 100] = 'x';
		return new String(days);
	}

	/** Taps the chart's column of the given day of the week. */
	private void tapDay(int col) {
		View chart = ((LinearLayout) main.findViewById(R.id.activity_record_paint_view)).getChildAt(0);
		// Lays the chart out first if it has no width yet.
		if (chart.getWidth() == 0)
			chartDays();
		// The column's centre: at width 700, column 1 gives 700 * 1.5 / 7 = 150.
		float x = chart.getWidth() * (col + 0.5f) / 7;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
		AppUser.idle(() -> true);
	}

	@Test
	public void r1_weekChartAndList() {
		ListView list = recordTab();
		// This week is week 21, and its range runs from two days ago to four days ahead.
		assertEquals("21th week", AppUser.text(main.findViewById(R.id.main_container), R.id.record_tv_weeks));
		String from = AppUser.day(-2), to = AppUser.day(4);
		// substring(5) of a yyyy-MM-dd date leaves MM-dd, shown with slashes.
		assertEquals(from.substring(5).replace('-', '/') + "-" + to.substring(5).replace('-', '/'),
				AppUser.text(main.findViewById(R.id.main_container), R.id.record_tv_weekdays));
		assertEquals("xxx....", chartDays());
		// loc3 at 10:00 is listed before srv1 at 07:00.
		assertEquals("FHR: 140", row(list, 0));
		assertEquals("FHR: 150", row(list, 1));
		// Week 20 before it has no sessions; next returns to this week.
		main.findViewById(R.id.record_date_pre).performClick();
		assertEquals("20th week", AppUser.text(main.findViewById(R.id.main_container), R.id.record_tv_weeks));
		assertEquals(".......", chartDays());
		main.findViewById(R.id.record_date_next).performClick();
		assertEquals("xxx....", chartDays());
	}

	@Test
	public void r2_dayListOpenAndDelete() {
		ListView list = recordTab();
		// Column 1 is yesterday, which holds only loc2.
		tapDay(1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("FHR: 135", row(list, 0));
		// Opening a row passes its session id as heartid.
		list.performItemClick(null, 0, 0);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(HeartHisActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("loc2", it.getStringExtra("heartid"));

		// today's list, long-press the server's session, confirm
		tapDay(2);
		assertEquals("FHR: 150", row(list, 1));
		// The long-click listener is called directly for position 1, srv1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		AppUser.idle(() -> true);
		// Only loc3 remains after the deletion.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("FHR: 140", row(list, 0));
		// the next start syncs the deletion
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the server's srv1 record has is_deleted true; a missing record counts as not
		// yet synced.
		assertTrue(AppUser.idle(() -> {
			for (Map<String, Object> r : TestServer.store().records(m.id, "fetal_heart"))
				if ("srv1".equals(r.get("fetal_heart_id")))
					return (Boolean) r.get("is_deleted");
			return false;
		}));
	}

	@Test
	public void r3_historyReplayAndRemark() {
		recordTab();
		// Opened directly, with an empty audio_url.
		Intent it = new Intent(app, HeartHisActivity.class).putExtra("heartid", "srv1").putExtra("audio_url", "");
		HeartHisActivity his = Robolectric.buildActivity(HeartHisActivity.class, it).setup().get();
		// no readings stored: fetched from the server
		assertTrue(AppUser.idle(() -> new HeartDetailIfcImpl(app).findByHeartId("srv1").size() == 3));
		SystemClock.sleep(300);
		AppUser.idle(() -> true);
		View play = his.findViewById(R.id.test_data_play);
		// After 100 ms the first reading, 148, shows at 00:01; each further second shows the next
		// reading.
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("148", AppUser.text(his.getWindow().getDecorView(), R.id.test_data_value));
		assertEquals("00:01", AppUser.text(his.getWindow().getDecorView(), R.id.record_heart_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("149", AppUser.text(his.getWindow().getDecorView(), R.id.test_data_value));
		play.performClick();// pause
		// While paused, three seconds pass and the clock stays at 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:02", AppUser.text(his.getWindow().getDecorView(), R.id.record_heart_time));
		play.performClick();// resume to the end
		// Resumed, the replay ends on the last of the three readings, 150, at 00:03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("150", AppUser.text(his.getWindow().getDecorView(), R.id.test_data_value));
		assertEquals("00:03", AppUser.text(his.getWindow().getDecorView(), R.id.record_heart_time));

		his.findViewById(R.id.test_data_remark).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.material_edit)).setText("Calm evening");
		// Saving updates the label and the local row at once; the server copy follows through the
		// sync awaited below.
		d.findViewById(R.id.material_positive).performClick();
		assertEquals("Calm evening", AppUser.text(his.getWindow().getDecorView(), R.id.record_data_remark));
		assertEquals("Calm evening", new HeartIfcImpl(app).findAll("srv1").getRemark());
		assertTrue(AppUser.idle(() -> {
			for (Map<String, Object> r : TestServer.store().records(m.id, "fetal_heart"))
				if ("srv1".equals(r.get("fetal_heart_id")))
					return "Calm evening".equals(r.get("remark"));
			return false;
		}));
		// The dialog has closed, and the chart view has been laid out with a width.
		assertFalse(d.isShowing());
		assertNotEquals(0, his.findViewById(R.id.test_data_view).getWidth());
	}
}
