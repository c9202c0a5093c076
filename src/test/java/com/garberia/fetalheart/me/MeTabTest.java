/*
 * Exercises the Me tab of MainActivity under Robolectric against TestServer's Store, reusing
 * AccountTest's app, store, next and login helpers. Most tests log in with AppUser.login, then
 * open a fresh MainActivity on the Me tab through openMe. They act on its rows and check the shown
 * text, the screens started, the Store, and the local database or preferences. Server values are
 * changed directly in the Store's maps, so a value that later appears in the app can only have
 * come down from the server.
 */
package com.garberia.fetalheart.me;

import static com.garberia.fetalheart.me.AccountTest.app;
import static com.garberia.fetalheart.me.AccountTest.next;
import static com.garberia.fetalheart.me.AccountTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garberia.fetalheart.AppUser;
import com.garberia.fetalheart.MainActivity;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.ChangeNicknameActivity;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.me.user.UserEditActivity;
import com.garberia.fetalheart.me.webview.ComWebActivity;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.photo.MyBitmapUtil;
import com.garberia.host.Json;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Jobs M1 to M5: the Me tab, the avatar, the profile, the help and device pages, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	static {
		// Starts the server before any test; AccountTest's own static block also starts it when
		// its fields are first read.
		TestServer.start();
	}

	@Before
	public void setUp() {
		// next and rows read AccountTest.app, so it must hold this test's application before
		// either of them runs.
		AccountTest.app = RuntimeEnvironment.getApplication();
	}

	private static MainActivity openMe() {
		// A new MainActivity on each call, so the Me tab loads from whatever is stored at that
		// moment.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_me).performClick();
		AppUser.idle(() -> true);
		return a;
	}

	@Test
	public void m1_meTabShowsMember() {
		MainActivity a = openMe();
		assertEquals("Tap to log in", AppUser.text(a.getWindow().getDecorView(), R.id.tv_nologin));
		a.findViewById(R.id.tv_nologin).performClick();
		next(LoginActivity.class);

		// The 120 here matches the AppUser.day(120) that is expected as the due date below.
		Store.Member m = AppUser.login(app, 120);
		// a stored record without an avatar
		FamilyDTO f = new FamilyIfcImpl(app).findAll().get(0);
		// Clears the avatar on the local row, so the tab has to show a member without one.
		f.setAvatar(null);
		new FamilyIfcImpl(app).updateByID(f);
		// Changed only on the server, after the local row was saved, so seeing the new name in the
		// app proves that it was fetched.
		store.family(m.id, false).put("name", "Anna Berg");
		// getRootView reaches the whole window of the newly opened activity.
		View me = openMe().findViewById(R.id.loginout_button).getRootView();
		// GetFamiliesByMemberId brings the server's name
		assertTrue(AppUser.idle(() -> "Anna Berg".equals(AppUser.text(me, R.id.tv_nologin))));
		assertEquals("Due date: " + AppUser.day(120), AppUser.text(me, R.id.tv_me_username));
		assertTrue(me.findViewById(R.id.loginout_button).isShown());
		assertEquals("Anna Berg", new FamilyIfcImpl(app).findAll().get(0).getName());
		// IsUpHtml stores the help links
		assertEquals(TestServer.start() + "/help/usermanual_en.html", MySharedPreferencesUtil.getusermanual_en(app));
	}

	/**
	 * NATIVE graphics give bitmaps real pixels, which the colour check at the end reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void m2_changeAvatarFromAlbum() throws Exception {
		// Reports external storage as mounted for the picture handling that follows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// logged in without a family row: the avatar has nowhere to be saved, so no change is offered
		AppUser.login(app, 120);
		MainActivity a0 = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Family table is emptied after MainActivity is built, which keeps the login in place
		// but leaves no row to hold an avatar.
		new FamilyIfcImpl(app).deleteTable();
		a0.findViewById(R.id.main_tab_me).performClick();
		AppUser.idle(() -> true);
		a0.findViewById(R.id.setting_iv_avatar).performClick();
		// No dialog has been shown at all by this point.
		assertNull(ShadowDialog.getLatestDialog());
		// Logging in again stores a family row, so tapping the avatar now offers the dialog.
		Store.Member m = AppUser.login(app, 120);
		MainActivity a = openMe();
		ShadowActivity sa = shadowOf(a);
		a.findViewById(R.id.setting_iv_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.changeAvatarDialog_album).performClick();
		// getNextStartedActivityForResult takes the request off the queue; receiveResult needs
		// that same intent to route the answer back.
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked picture is only a URI, and the app answers it with a crop request.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "belly.jpg"))));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// One solid colour fills the 120 by 120 bitmap, so any pixel shows whether the displayed
		// avatar came from it.
		Bitmap pic = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.rgb(30, 120, 200));
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", pic));

		// UploadPhoto, SetFamily, then the member reloaded and the picture downloaded
		assertTrue(AppUser.idle(() -> ((String) store.family(m.id, false).get("avatar")).contains("/photos/")));
		String url = (String) store.family(m.id, false).get("avatar");
		// The local file name is the URL's last path segment: an avatar URL ending in
		// /photos/x.jpg is stored as x.jpg under PHOTO_DIR.
		File shown = new File(MyBitmapUtil.PHOTO_DIR, url.substring(url.lastIndexOf('/') + 1));
		assertTrue(AppUser.idle(() -> shown.exists() && url.equals(new FamilyIfcImpl(app).findAll().get(0).getAvatar())));
		// A real pause lets work off the main thread finish before the looper is drained.
		Thread.sleep(300);
		AppUser.idle(() -> true);
		// The file must match, byte for byte, what the Store holds under that name.
		assertArrayEquals(store.photos.get(shown.getName()), Files.readAllBytes(shown.toPath()));
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.setting_iv_avatar)).getDrawable()).getBitmap();
		// Reads the centre pixel of the avatar that is shown.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Blue and red may each differ by at most 11 from the painted 200 and 30.
		assertTrue(Math.abs(Color.blue(c) - 200) < 12 && Math.abs(Color.red(c) - 30) < 12);
	}

	@Test
	public void m3_editNameAndDueDate() {
		Store.Member m = AppUser.login(app, 120);
		MainActivity a = openMe();
		a.findViewById(R.id.rl_username).performClick();
		// Taken directly instead of through next, to keep the controller for the pause and resume
		// below.
		Intent i = shadowOf(app).getNextStartedActivity();
		ActivityController<UserEditActivity> ec = Robolectric.buildActivity(UserEditActivity.class, i).setup();
		UserEditActivity e = ec.get();
		assertEquals("Anna", AppUser.text(e.getWindow().getDecorView(), R.id.useredit_tv_name));
		e.findViewById(R.id.useredit_rl_name).performClick();
		ChangeNicknameActivity n = next(ChangeNicknameActivity.class);
		((EditText) n.findViewById(R.id.changeNickname_et_nickname)).setText("Anna Lind");
		// The title bar's right button saves the nickname.
		n.findViewById(R.id.title_ib_right).performClick();
		assertTrue(AppUser.idle(() -> {
			AccountTest.later(100);
			return n.isFinishing();
		}));
		// Pausing and resuming makes the edit screen show the name saved by the nickname screen.
		ec.pause().resume();
		assertEquals("Anna Lind", AppUser.text(e.getWindow().getDecorView(), R.id.useredit_tv_name));
		e.findViewById(R.id.useredit_rl_duedate).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month index 5 is the sixth month, hence 06 in the stored due date.
		dp.updateDate(2027, 5, 15);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Choosing the date sends it to the server at once; the name is checked on the server as
		// well.
		assertTrue(AppUser.idle(() -> "2027-06-15".equals(store.family(m.id, false).get("due_date"))));
		assertEquals("Anna Lind", store.family(m.id, false).get("name"));

		// a fresh login brings both back from the server
		new FamilyIfcImpl(app).deleteTable();
		// With the table emptied, the family row can only come from the server's reply to this
		// login; the password is the one AppUser.login gave the member.
		FamilyDTO f = AccountTest.login(m.phone, "pw-123456");
		assertEquals("Anna Lind", f.getName());
		assertEquals("2027-06-15", f.getDue_time());
	}

	@Test
	public void m4_guideFaqAboutAndDevicePages() {
		AppUser.login(app, 120);
		MainActivity a = openMe();
		// The guide link arrives from the server after the tab opens, so the rows are tapped only
		// once it has been stored.
		assertTrue(AppUser.idle(() -> MySharedPreferencesUtil.getusermanual_en(app).startsWith("http")));
		// Each pair holds a page's file stem and its expected title, in the same order as rows.
		String[][] pages = { { "usermanual_en", "User guide" }, { "faq", "FAQ" }, { "repository", "Knowledge base" } };
		int[] rows = { R.id.rl_guide, R.id.rl_faq, R.id.rl_knowledge };
		for (int k = 0; k < rows.length; k++) {
			a.findViewById(rows[k]).performClick();
			ComWebActivity w = next(ComWebActivity.class);
			// TestServer.start() serves here as the server's base address, so each URL is that
			// base plus /help/, the stem and .html.
			assertEquals(TestServer.start() + "/help/" + pages[k][0] + ".html", shadowOf(w.mWebView).getLastLoadedUrl());
			assertEquals(pages[k][1], AppUser.text(w.getWindow().getDecorView(), R.id.title_tv_name));
		}
		a.findViewById(R.id.rl_about).performClick();
		assertEquals("V 1.0", AppUser.text(next(AboutActivity.class).getWindow().getDecorView(), R.id.about_version));

		// no device has reported yet
		a.findViewById(R.id.rl_device).performClick();
		// Without a stored device number, the row shows a toast and starts no screen.
		assertEquals(app.getString(R.string.tip_main_ble_11), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// what BluetoothLeService stores when the device reports
		MySharedPreferencesUtil.setDeviceNum(app, "FH-100");
		MySharedPreferencesUtil.setDeviceSN(app, "SN0042");
		MySharedPreferencesUtil.setDeviceVersion(app, "2.1");
		a.findViewById(R.id.rl_device).performClick();
		View d = next(DeviceDetailActivity.class).getWindow().getDecorView();
		// The three fields are joined with single spaces so they can be compared as one string.
		assertEquals("FH-100 SN0042 2.1", AppUser.text(d, R.id.device_type) + " " + AppUser.text(d, R.id.device_number) + " "
				+ AppUser.text(d, R.id.device_version));
	}

	private static int rows(String table) {
		// Counts rows with a raw query on the app's database; the table name is pasted into the
		// SQL, and only the fixed names used in this class are passed.
		Cursor c = DBHelperFetalHeart.getInstance(app, "Fetalheart.db").getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		// COUNT(*) returns exactly one row, read from column 0.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void m5_logout() {
		Store.Member m = AppUser.login(app, 120);
		String today = AppUser.day(0);
		// A blood-pressure record dated today, put directly into the Store.
		Map<String, Object> bp = Json.map("bp_id", "bp-m5", "sbp", 121, "dbp", 79, "record_date", today + " 08:00:00", "created_date",
				today + " 08:00:00");
		store.putRecord(m.id, "bp", bp);
		MainActivity a = openMe();
		// Waits until the app has brought the record into the local Bp table, so logout is seen to
		// clear a table that held data.
		assertTrue(AppUser.idle(() -> rows("Bp") > 0));
		a.findViewById(R.id.loginout_button).performClick();
		// The confirm dialog's positive button logs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		next(LoginActivity.class);
		assertTrue(a.isFinishing());
		// Every listed local table must be empty after logout.
		for (String t : new String[] { "Family", "body", "Bp", "Temp", "Fetal_heart", "Fetal_heart_detail", "Weekly" })
			assertEquals(t, 0, rows(t));
		// -1 and null are the values the preferences hold when no member is logged in.
		assertEquals(-1, MySharedPreferencesUtil.getMemberId(app));
		assertNull(MySharedPreferencesUtil.getCilenKey(app));
		assertTrue(!MySharedPreferencesUtil.isLoginIn(app));
	}
}
