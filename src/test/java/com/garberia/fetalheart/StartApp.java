package com.garberia.fetalheart;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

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
		TestServer.start();
	}

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		show("home-logged-out", false);
		AppUser.login(ctx, 137);
		show("home", true);
	}

	private void show(String name, boolean loggedIn) throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		View root = c.get().getWindow().getDecorView();
		// logged in: wait for the baby's figures from the server and the synced values
		if (loggedIn)
			AppUser.idle(() -> !AppUser.text(root, R.id.main_tv_babyweight).equals("--"));
		AppUser.idle(() -> true);
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String texts = AppUser.texts(root);
		System.out.println("== " + file.getAbsolutePath() + "\n" + texts);
		assertNotEquals("", texts);
		c.pause().stop().destroy();
	}

	public static void main(String[] args) {
		JUnitCore.main(StartApp.class.getName());
	}
}
