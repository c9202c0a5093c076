package com.garberia.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garberia.fetalheart.util.dao.BodyIfc;
import com.garberia.fetalheart.util.dao.BpIfc;
import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.TempIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.BodyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.BpIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.TempIfcImpl;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.entity.BodyDTO;
import com.garberia.fetalheart.util.entity.BpDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;
import com.garberia.fetalheart.util.entity.TempDTO;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.host.Json;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job H4: records stored as the screens store them go up with Sync, the server's changes come down. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Count of 998 messages over the whole test, so sync(times) waits for the running total: the
	 * second call waits for 2.
	 */
	private Context context;
	private int refreshed;

	@Before
	public void setUp() {
		TestServer.start();
		context = RuntimeEnvironment.getApplication();
		// The main screen's handler gets 998 after each merge.
		MyHandler.newInstance(context).setMainFragmentHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only the refresh message is counted; other messages to the main screen's handler
				// are ignored.
				if (msg.what == 998)
					refreshed++;
			}
		});
	}

	@Test
	public void syncUploadsMergesAndDeletes() throws Exception {
		Store store = TestServer.store();
		// A phone number taken from the clock, so each run gets a member of its own on the shared
		// server. The remainder has at most 8 digits.
		Store.Member m = store.addMember("139" + System.nanoTime() % 100000000L, "sync-pass", "Sync Mum", "2027-05-01");
		// Signed in as LoginActivity leaves it.
		MySharedPreferencesUtil.setMemberId(context, m.id);
		MySharedPreferencesUtil.setCilenKey(context, m.clientKey);

		BodyIfc body = new BodyIfcImpl(context);
		BpIfc bp = new BpIfcImpl(context);
		TempIfc temp = new TempIfcImpl(context);
		HeartIfc heart = new HeartIfcImpl(context);
		HeartDetailIfc detail = new HeartDetailIfcImpl(context);

		// The detail screens save one value each.
		BodyDTO w = new BodyDTO();
		w.setBody_id("b1");
		w.setWeight(65.5f);
		body.insert(w);
		BpDTO p = new BpDTO();
		p.setBp_id("p1");
		p.setSbp(118f);
		p.setDbp(76f);
		bp.insert(p);
		TempDTO t = new TempDTO();
		t.setTemp_id("t1");
		t.setTemp(36.5f);
		temp.insert(t);
		// A fetal-heart session as TestHeartNowActivity stores it: header, readings (0 = rejected), end.
		FetalHeartDTO h = new FetalHeartDTO();
		h.setFetal_heart_id("h1");
		h.setHr(140);
		h.setRemark("");
		h.setAudio_url("");
		h.setEnd_date("");
		heart.insert(h);
		// The 0 is kept as a row but left out of the average: (140 + 150) / 2 = 145 is what the
		// server must get as hr.
		int[] readings = { 140, 0, 150 };
		for (int i = 0; i < readings.length; i++) {
			FetalHeartDetailDTO d = new FetalHeartDetailDTO();
			d.setFetal_heart_id("h1");
			d.setDetail_id("d" + i);
			d.setHr(readings[i]);
			detail.insert(d);
		}
		heart.updateHeart("calm", "2026-12-12 10:01:00", "", detail.findAvgById("h1"), "h1");

		// Sync compares times to the second: let the local rows be older than the sync time, so
		// that they are not sent again with the next Sync over the server's newer change.
		Thread.sleep(1100);
		sync(1);
		// The server keeps the weight as a Double, so it is compared with a tolerance.
		assertEquals(65.5, (Double) row(store.records(m.id, "body"), "body_id", "b1").get("weight"), 0.01);
		assertEquals(118, row(store.records(m.id, "bp"), "bp_id", "p1").get("sbp"));
		Map<String, Object> up = row(store.records(m.id, "fetal_heart"), "fetal_heart_id", "h1");
		assertEquals(145, up.get("hr"));
		assertEquals("calm", up.get("remark"));
		// All three readings go up, the rejected one as well.
		assertEquals(3, store.records(m.id, "fetal_heart_detail").size());

		// Another device changes the temperature, adds a weight and deletes the blood pressure;
		// here the user deletes the session (RecordFragment's long press).
		store.putRecord(m.id, "temp", Json.map("temp_id", "t1", "temp", 37.2, "record_date", "2026-12-12 08:00:00",
				"created_date", "2026-12-12 08:00:00", "updated_date", Store.now()));
		store.putRecord(m.id, "body", Json.map("body_id", "b2", "weight", 66.0, "record_date", "2026-12-12 09:00:00",
				"created_date", "2026-12-12 09:00:00", "updated_date", Store.now()));
		store.deleteRecord(m.id, "bp", "p1");
		heart.deleteById("h1", 2);
		detail.deleteById("h1", 2);
		// Locally the deleted session no longer shows, but after the next Sync the server keeps it
		// flagged with is_deleted.
		assertEquals(0, heart.findAll().size());

		sync(2);
		List<TempDTO> temps = temp.findAll();
		assertEquals(1, temps.size());
		assertEquals(37.2f, temps.get(0).getTemp(), 0.01f);
		List<BodyDTO> bodies = body.findAll();
		assertEquals(2, bodies.size());
		assertEquals("b2", body.searchAllByPage(20, 0).get(1).getBody_id());
		// A deletion made on the server removes the local row.
		assertEquals(0, bp.findAll().size());
		assertEquals(true, row(store.records(m.id, "fetal_heart"), "fetal_heart_id", "h1").get("is_deleted"));
		for (Map<String, Object> d : store.records(m.id, "fetal_heart_detail"))
			assertEquals(true, d.get("is_deleted"));
	}

	/** Runs WebUtil.Sync as the screens do and waits for the 998 refresh. */
	private void sync(int times) throws InterruptedException {
		WebUtil.Sync(null, context);
		// At most 400 × 50 ms = 20 s. The main looper is idled each round so the posted 998
		// reaches the handler.
		for (int i = 0; i < 400 && refreshed < times; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exact count, so an extra refresh also fails.
		assertEquals(times, refreshed);
	}

	private static Map<String, Object> row(List<Map<String, Object>> rows, String key, String id) {
		for (Map<String, Object> r : rows)
			if (id.equals(r.get(key)))
				return r;
		throw new AssertionError("no row " + id + " in " + rows);
	}
}
