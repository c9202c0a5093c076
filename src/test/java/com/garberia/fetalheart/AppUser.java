package com.garberia.fetalheart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test side: a member logged in as LoginActivity stores it, and small screen helpers. */
public class AppUser {
	private static int count;

	/** A new server member whose due date is daysToDue days ahead, logged in on this device. */
	public static Store.Member login(Context ctx, int daysToDue) {
		String due = day(daysToDue);
		// nanoTime modulo 10000 plus a counter keeps phone numbers unique within a run; for
		// example "1390000" + "4271" + "0".
		Store.Member m = TestServer.store().addMember("1390000" + (System.nanoTime() % 10000) + (count++), "pw-123456", "Anna", due);
		Map<String, Object> f = TestServer.store().family(m.id, false);
		MySharedPreferencesUtil.setCilenKey(ctx, m.clientKey);
		MySharedPreferencesUtil.setMemberId(ctx, m.id);
		// The server map gives the id as some Number, so it is read through intValue.
		MySharedPreferencesUtil.setFamilyId(ctx, ((Number) f.get("id")).intValue());
		MySharedPreferencesUtil.setUserName(ctx, "Anna");
		MySharedPreferencesUtil.setFirstLoadMain(ctx, true);
		FamilyDTO family = new FamilyDTO();
		family.setMemberId(m.id);
		family.setFamilyId(((Number) f.get("id")).intValue());
		family.setName("Anna");
		family.setAvatar("");
		family.setBirthday("1994-05-01");
		family.setDue_time(due);
		// The local family row mirrors the server's, as a logged-in device would hold.
		new FamilyIfcImpl(ctx).insert(family);
		return m;
	}

	/** Today plus offset days, yyyy-MM-dd. */
	public static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Runs the main looper (and lets server threads answer) until the condition holds (10 s at most). */
	public static boolean idle(BooleanSupplier until) {
		// 200 rounds of 50 ms make the 10 s cap. Unlike ThreadsTest.waitFor, this does not move
		// the looper clock forward; it only runs tasks already due.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// Returns false instead of failing, so callers assert on it. idle(() -> true) runs the
		// looper once.
		return false;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first shown TextView under root whose text is exactly text, or null. */
	public static TextView find(View root, String text) {
		// Hidden views never match, and children are searched depth first in order.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The texts shown under root, one per line. */
	public static String texts(View root) {
		if (root instanceof TextView)
			return root.isShown() && ((TextView) root).getText().length() > 0 ? ((TextView) root).getText() + "\n" : "";
		StringBuilder sb = new StringBuilder();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				sb.append(texts(((ViewGroup) root).getChildAt(i)));
		return sb.toString();
	}

	/** Drags a view as a finger does: a quick swipe (fling) or slowly with a rest before lifting. */
	public static void drag(View v, float dx, float dy, boolean fling) {
		// Ten moves from (300, 300): 10 ms apart in a fling (100 ms in all), 40 ms apart otherwise
		// (400 ms). The 900 ms rest brings the speed near zero before lifting, so the wheel stops
		// where it was dragged.
		long t = SystemClock.uptimeMillis(), step = fling ? 10 : 40;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * step, MotionEvent.ACTION_MOVE, 300 + dx * i / 10, 300 + dy * i / 10, 0));
		if (!fling)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t += 900, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step + 10, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
