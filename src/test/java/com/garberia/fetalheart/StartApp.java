package com.garberia.fetalheart;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;

import com.garberia.host.Json;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the replacement server, then MainActivity as the launcher opens it, logged out and
 * then for a member in week 20; pictures go to target/screens/, the texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class StartApp {
	static {
		// Started once when the class loads, before MainActivity is built.
		TestServer.start();
	}

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		show("home-logged-out", false);
		Store.Member m = AppUser.login(ctx, 137);
		// today's values, measured on another device
		String t = AppUser.day(0) + " 08:";
		TestServer.store().putRecord(m.id, "bp", Json.map("bp_id", "b1", "sbp", 118, "dbp", 76, "record_date", t + "00:00", "created_date", t + "00:00"));
		TestServer.store().putRecord(m.id, "temp", Json.map("temp_id", "t1", "temp", 36.6, "record_date", t + "05:00", "created_date", t + "05:00"));
		TestServer.store().putRecord(m.id, "fetal_heart", Json.map("fetal_heart_id", "h1", "hr", 142, "remark", "", "audio_url", "",
				"record_date", t + "10:00", "end_date", t + "31:00", "created_date", t + "10:00"));
		show("home", true);
	}

	private void show(String name, boolean loggedIn) throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		View root = c.get().getWindow().getDecorView();
		// logged in: wait for the baby's figures from the server and the synced values
		if (loggedIn)
			AppUser.idle(() -> !AppUser.text(root, R.id.main_tv_babyweight).equals("--") && !AppUser.text(root, R.id.main_data_heartvalue).isEmpty());
		// Robolectric's ViewAnimator shadow does not wrap the page index as ViewAnimator does
		((ViewFlipper) root.findViewById(R.id.main_calendar_flipper2)).setDisplayedChild(0);
		AppUser.idle(() -> true);
		// Sized by the qualifiers. At xhdpi, 400dp is 800 px wide.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String texts = AppUser.texts(root);
		System.out.println("== " + file.getAbsolutePath() + "\n" + texts);
		// An empty text dump means a blank screen and fails the run.
		assertNotEquals("", texts);
		// Each screen is torn down so that its timers do not carry into the next show.
		c.pause().stop().destroy();
	}

	public static void main(String[] args) {
		// Runs this class through JUnit directly, outside a build tool.
		JUnitCore.main(StartApp.class.getName());
	}
}
