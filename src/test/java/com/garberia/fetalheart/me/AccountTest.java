/*
 * Drives the account screens under Robolectric against TestServer's Store. Each test sets up a
 * LoginActivity, types into fields and taps buttons through type and click, then uses next to wait
 * for, check and build whichever screen the app started. Results are checked in three places:
 * toasts, the local Family rows with the member id, client key and family id in
 * MySharedPreferencesUtil, and the server's Store records. MeTabTest imports the static helpers
 * and the app and store fields, so app must be set before next, login or families run.
 */
package com.garberia.fetalheart.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.garberia.fetalheart.AppUser;
import com.garberia.fetalheart.MainActivity;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.EnRegistActivity;
import com.garberia.fetalheart.me.user.FindPSWActivity;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.me.user.NewPSWActivity;
import com.garberia.fetalheart.me.user.RegistActivity;
import com.garberia.fetalheart.me.user.SetPSWActivity;
import com.garberia.fetalheart.me.user.SetPassWordActivity;
import com.garberia.fetalheart.me.user.UserEditActivity;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.host.Json;
import com.garberia.host.Store;
import com.garberia.host.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs A1 to A5: login, registering by phone and e-mail, forgotten passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static {
		// Static initialisers run in text order, so the server is started here before store below
		// asks TestServer for its Store.
		TestServer.start();
	}

	/**
	 * Static so that the static helpers can reach it; MeTabTest sets it too before it uses them.
	 */
	static Application app;

	@Before
	public void setUp() {
		// Taken again before each test, because next, families and waitFor read this field and
		// each Robolectric test gets its own application object.
		app = RuntimeEnvironment.getApplication();
	}
	static final Store store = TestServer.store();

	/** Waits (server replies, delays) for the app to open a screen, checks it is c and opens it. */
	static <T extends Activity> T next(Class<T> c) {
		// The condition moves the main looper's clock 100 ms forward on each check, so delayed
		// posts can fire; peekNextStartedActivity looks at the queue without taking the intent.
		AppUser.idle(() -> {
			later(100);
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		// getNextStartedActivity takes the intent off the queue, so the following call to next
		// waits for the screen started after this one.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen opened", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Built with the very intent the app sent, so its extras reach the new screen; setup runs
		// it through create, start and resume.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// A disabled button fails the test here instead of being clicked, since a user could not
		// tap it.
		assertTrue(a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	static void waitFor(String toast) {
		// Only the latest toast counts: a matching toast followed by any other one fails, and the
		// message shows what was seen last.
		assertTrue("toast " + toast + ", saw " + ShadowToast.getTextOfLatestToast(), AppUser.idle(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	static void later(long ms) {
		// Moves the main looper's clock forward by ms and runs the tasks that fall due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static List<FamilyDTO> families() {
		// Reads the local Family table, not the server.
		return new FamilyIfcImpl(app).findAll();
	}

	/** Logs in on the login screen until the app opens; returns the family row stored. */
	static FamilyDTO login(String user, String password) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.login_username, user);
		type(a, R.id.login_psw, password);
		click(a, R.id.login_button);
		next(MainActivity.class);
		// Takes the first row, so a login that stored no family fails here with an index error.
		return families().get(0);
	}

	/** Add mode: the name and a due date; the family is created and the app opens. */
	static void addMode(UserEditActivity a, String name, int y, int m, int d) {
		type(a, R.id.useredit_et_name, name);
		a.findViewById(R.id.useredit_rl_duedate).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so m = 5 is passed as 4.
		dp.updateDate(y, m - 1, d);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppUser.idle(() -> true);
		click(a, R.id.useredit_btn_save);
		next(MainActivity.class);
		// The edit screen closes itself once MainActivity has been started.
		assertTrue(a.isFinishing());
	}

	static String phone() {
		// Three fixed digits, then the microsecond clock mod 100000000 zero-padded to eight
		// digits, eleven digits in all: a remainder of 42 gives the tail 00000042. The varying
		// tail makes it unlikely that runs against the same Store reuse a number.
		return String.format("137%08d", System.nanoTime() / 1000 % 100000000);
	}

	@Test
	public void a1_loginWrongPasswordThenRight() {
		// The nanosecond time in the address gives each run a member the Store has not seen
		// before.
		Store.Member m = store.addMember("a1-" + System.nanoTime() + "@example.org", "right-pass", "Lena", "2027-03-01");
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		// the e-mail field takes text
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) a.findViewById(R.id.login_username)).getInputType() & InputType.TYPE_MASK_CLASS);
		type(a, R.id.login_username, m.email);
		type(a, R.id.login_psw, "wrong-pass");
		click(a, R.id.login_button);
		waitFor("Wrong password");
		// A failed login stores no family locally.
		assertEquals(0, families().size());

		FamilyDTO f = login(m.email, "right-pass");
		assertEquals("Lena", f.getName());
		assertEquals("2027-03-01", f.getDue_time());
		// A good login leaves the server's member id and client key in the preferences, together
		// with the family id of the stored row.
		assertEquals(m.id, MySharedPreferencesUtil.getMemberId(app));
		assertEquals(m.clientKey, MySharedPreferencesUtil.getCilenKey(app));
		assertEquals(f.getFamilyId(), MySharedPreferencesUtil.getFamilyId(app));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void a2_registerByPhoneThenAddMode() {
		// Under the zh-rCN qualifier the register button opens RegistActivity, the phone form; a3
		// runs without it and gets EnRegistActivity, the e-mail form.
		String phone = phone();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.login_register);
		RegistActivity r = next(RegistActivity.class);
		type(r, R.id.findpsw_phone, phone);
		click(r, R.id.findpsw_get_indentify);
		waitFor("The verification code was sent");
		// The code is read from what the Store recorded for this number, in place of a received
		// message.
		type(r, R.id.findpsw_identify, store.smsCode(phone));
		click(r, R.id.next_button);
		SetPSWActivity s = next(SetPSWActivity.class);
		type(s, R.id.setpsw_psw, "phone-pass");
		type(s, R.id.setpsw_insure, "phone-pass");
		click(s, R.id.finish_button);
		// signed in without a family: add mode
		UserEditActivity e = next(UserEditActivity.class);
		// The password is checked on the Store's member, which shows that registering wrote it to
		// the server.
		Store.Member m = store.member(phone);
		assertEquals("phone-pass", m.password);
		addMode(e, "Mei", 2027, 5, 20);
		assertEquals("Mei", store.family(m.id, false).get("name"));
		assertEquals("2027-05-20", store.family(m.id, false).get("due_date"));
		assertEquals("Mei", families().get(0).getName());
		// Cast through Number because the boxed type in the Store's map is not fixed; intValue
		// works for any of them.
		assertEquals(((Number) store.family(m.id, false).get("id")).intValue(), MySharedPreferencesUtil.getFamilyId(app));
	}

	@Test
	public void a3_registerByEmailThenAddMode() {
		String mail = "a3-" + System.nanoTime() + "@example.org";
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.login_register);
		EnRegistActivity r = next(EnRegistActivity.class);
		type(r, R.id.user_region_clear_cet, mail);
		click(r, R.id.en_regist_button);
		SetPassWordActivity s = next(SetPassWordActivity.class);
		type(s, R.id.setpsw_psw, "mail-pass");
		type(s, R.id.setpsw_insure, "mail-pass");
		click(s, R.id.finish_button);
		// Polls in 100 ms steps until the latest dialog is the app's MyDialog.
		assertTrue(AppUser.idle(() -> {
			later(100);
			return ShadowDialog.getLatestDialog() instanceof MyDialog;
		}));
		// the success dialog leads to the login screen
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		next(LoginActivity.class);
		assertEquals("mail-pass", store.member(mail).password);

		// the first login of an account without a family goes to add mode
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.login_username, mail);
		type(a, R.id.login_psw, "mail-pass");
		click(a, R.id.login_button);
		UserEditActivity e = next(UserEditActivity.class);
		addMode(e, "Jane", 2027, 1, 9);
		assertEquals("2027-01-09", store.family(store.member(mail).id, false).get("due_date"));
	}

	@Test
	public void a3_addModeLeftWithoutSaving() {
		// The two-argument addMember creates a member with no family, which is the case that sends
		// login to add mode.
		Store.Member m = store.addMember(phone(), "no-family");
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.login_username, m.phone);
		type(a, R.id.login_psw, "no-family");
		click(a, R.id.login_button);
		// back in the title bar (Robolectric's Back key does not call the activity's finish())
		UserEditActivity e = next(UserEditActivity.class);
		click(e, R.id.title_ib_left);
		assertTrue(e.isFinishing());
		// the next start opens logged out
		Robolectric.buildActivity(MainActivity.class).setup();
		AppUser.idle(() -> true);
		assertEquals(-1, MySharedPreferencesUtil.getMemberId(app));
		assertEquals(null, MySharedPreferencesUtil.getCilenKey(app));
		// and the account reaches add mode once more
		click(a, R.id.login_button);
		next(UserEditActivity.class);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void a4_forgottenPasswordByPhone() {
		String phone = phone();
		store.addMember(phone, "old-pass", "Hua", "2027-02-02");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.login_forget);
		FindPSWActivity f = next(FindPSWActivity.class);
		// A number that was never added to the Store, used to get the not-registered toast first.
		type(f, R.id.findpsw_phone, "13000000000");
		click(f, R.id.findpsw_get_indentify);
		waitFor("This account is not registered or not linked to a user");
		type(f, R.id.findpsw_phone, phone);
		click(f, R.id.findpsw_get_indentify);
		waitFor("The verification code was sent");
		type(f, R.id.findpsw_identify, store.smsCode(phone));
		click(f, R.id.next_button);
		NewPSWActivity n = next(NewPSWActivity.class);
		type(n, R.id.setpsw_psw, "new-pass");
		type(n, R.id.setpsw_insure, "new-pass");
		// an unreadable reply is reported, and the user can try again
		store.replies.put("ChangePasswordForForgotPWD2", Json.map("msg", "busy"));
		click(n, R.id.finish_button);
		waitFor(app.getString(R.string.newpsw_error_failed));
		click(n, R.id.finish_button);
		next(LoginActivity.class);
		// Logging in with the new password shows that the Store kept the change.
		assertEquals("Hua", login(phone, "new-pass").getName());
	}

	@Test
	public void a5_passwordResetByEmail() {
		Store.Member m = store.addMember("a5-" + System.nanoTime() + "@example.org", "lost-pass", "Ida", "2027-04-04");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.login_forget);
		EnRegistActivity r = next(EnRegistActivity.class);
		type(r, R.id.user_region_clear_cet, m.email);
		click(r, R.id.en_regist_button);
		// MyProgressBarDialogUtil.dialog is a static field; its message view must read Submitted
		// once the request has returned.
		assertTrue(AppUser.idle(() -> "Submitted".equals(AppUser.text(MyProgressBarDialogUtil.dialog.getWindow().getDecorView(), R.id.dialog_progress_msg))));
		// The last mail the Store recorded must be addressed to this member.
		assertTrue(store.mails.get(store.mails.size() - 1).startsWith("To: " + m.email));
		// The screen finishes on its own after a delay; 1100 ms of looper time lets that post run.
		later(1100);
		assertTrue(r.isFinishing());
	}
}
