/*
 * Drives the community's message screens under Robolectric against a local test server whose Store
 * each test both seeds and inspects. setUp creates Ann and Bea as members on one device, and as()
 * switches which of them is logged in by rewriting shared preferences before a screen is built.
 * Activities are built directly from the intents that earlier screens recorded, because
 * Robolectric records started activities rather than launching them. Asynchronous loads are
 * awaited with until(), which advances the main looper 100 ms per poll, and store fields are
 * mutated or iterated under synchronized(store).
 */
package com.garberia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.User;
import com.garberia.community.message.MessageActivity;
import com.garberia.community.message.PersonalHomepageActivity;
import com.garberia.community.message.PrivateLetterActivity;
import com.garberia.community.message.SystemActivity;
import com.garberia.community.message.entity.MessageForLike;
import com.garberia.community.message.entity.PrivateList;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.fetalheart.AppUser;
import com.garberia.fetalheart.MainActivity;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.host.Store;
import com.garberia.host.TestServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C13-C16: the message centre, its lists, private letters and a member's page, with two members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class MessagesTest {
	private Context ctx;
	private Store store;
	private Store.Member ann, bea;
	/**
	 * The for-result intent from the last chat() call, kept so privateLetters can hand the chat's
	 * result back to the centre and rebuild the same chat for the rotation check.
	 */
	private Intent chatIntent;

	@Before
	public void setUp() {
		// The server is started first, because store() and the logins below both depend on it.
		TestServer.start();
		store = TestServer.store();
		ctx = RuntimeEnvironment.getApplication();
		// The app's MainActivity (BaseFragment) has set up the image loader before these screens open.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
		// Both members exist before any test runs; tests call as() before each screen that needs a
		// particular member.
		ann = member("Ann");
		bea = member("Bea");
	}

	/** A new member with a family on this device, named name on the server. */
	private Store.Member member(String name) {
		Store.Member m = AppUser.login(ctx, 100);
		// The family entry is renamed under the store lock, since the server thread reads the same
		// map; the screens then show this name.
		synchronized (store) {
			store.family(m.id, false).put("name", name);
		}
		return m;
	}

	/** Logs member m (made by member()) in on this device again. */
	private void as(Store.Member m) {
		MySharedPreferencesUtil.setCilenKey(ctx, m.clientKey);
		MySharedPreferencesUtil.setMemberId(ctx, m.id);
		// The family id comes from the store's map as a Number and is narrowed to int for the
		// preference.
		MySharedPreferencesUtil.setFamilyId(ctx, ((Number) store.family(m.id, false).get("id")).intValue());
	}

	/** As AppUser.idle, with the clock running too. */
	private static boolean until(BooleanSupplier c) {
		return AppUser.idle(() -> {
			// Each poll first runs 100 ms of main-looper time, so delayed posts fire even when the
			// condition only depends on them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return c.getAsBoolean();
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(ListView l) {
		// The list's adapter is a HeaderViewListAdapter around the app's BaseListAdapter;
		// unwrapping it gives the data objects rather than views. The cast is unchecked, so a
		// wrong T only fails where an element is used.
		return ((BaseListAdapter<T>) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getDatas();
	}

	/** The list row (its top view) that shows text. */
	private static View row(ListView l, String text) {
		View v = AppUser.find(l, text);
		// Fails with the searched text as message when no view shows it.
		assertNotNull(text, v);
		// Climbs from the matching view to the list's direct child, which is the row holding it.
		while (v.getParent() != l)
			v = (View) v.getParent();
		return v;
	}

	private static PopupWindow popup() {
		// Only the most recently shown popup is reachable this way, so each menu must be opened
		// just before its item is tapped.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Bea, admin of circle 3, likes, comments on and marks as essence Ann's thread t in its screen. */
	private void beaActsOn(Store.Post t) {
		synchronized (store) {
			// Admin rights in circle 3 are what make the essence item act for Bea.
			store.forum(3).admins.add(bea.id);
		}
		as(bea);
		Activity list = Robolectric.buildActivity(PostListActivity.class, new Intent(ctx, PostListActivity.class).putExtra("id", 3)).setup().get();
		ListView l = (ListView) list.findViewById(R.id.listview);
		// The thread must be loaded before the scan below, which has no upper bound and relies on
		// finding t.
		assertTrue(until(() -> AppUser.find(l, t.title) != null));
		int i = 0;
		// Adapter positions include header rows and non-thread items, so only a BBSThread whose id
		// matches t stops the scan.
		while (!(l.getAdapter().getItem(i) instanceof BBSThread) || ((BBSThread) l.getAdapter().getItem(i)).getId() != t.id)
			i++;
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		// DetailsActivity is built from the intent the list recorded on the click.
		Activity d = Robolectric.buildActivity(DetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertTrue(until(() -> AppUser.find(d.getWindow().getDecorView(), t.title) != null));
		d.findViewById(R.id.thread_like).performClick();
		// Tapping comment opens the input bar before its text is set and sent.
		d.findViewById(R.id.thread_comment).performClick();
		((TextView) d.findViewById(R.id.thread_detail_comment)).setText("Congratulations, lovely news!");
		d.findViewById(R.id.thread_btn_sendComment).performClick();
		d.findViewById(R.id.title_ib_right).performClick();
		// The title bar button opens the thread menu as a popup; essence is tapped inside it.
		popup().getContentView().findViewById(R.id.essence).performClick();
		// Waits until all three acts have reached the server: Bea's like, the essence flag and
		// exactly one review.
		assertTrue(until(() -> t.likes.contains(bea.id) && t.extractive && store.reviews(t.id).size() == 1));
	}

	/** The message centre as the bell opens it, once its rows are there. */
	private Activity messageCentre() {
		Activity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView l = (ListView) m.findViewById(R.id.listview);
		// Three rows are the fixed ones, so waiting for at least three means the centre has loaded
		// its list.
		assertTrue(until(() -> l.getAdapter() != null && rows(l).size() >= 3));
		return m;
	}

	/** Taps row i of the message centre (1..3 the fixed rows): the SystemActivity it starts. */
	private Activity system(Activity m, int i) {
		((ListView) m.findViewById(R.id.listview)).performItemClick(null, i, i);
		Intent it = shadowOf(m).getNextStartedActivity();
		assertEquals(i - 1, it.getIntExtra("code", -1));
		return Robolectric.buildActivity(SystemActivity.class, it).setup().get();
	}

	/** Taps Bea's conversation (row 4) in the message centre: the chat it starts. */
	private Activity chat(Activity m) {
		((ListView) m.findViewById(R.id.listview)).performItemClick(null, 4, 4);
		ShadowActivity.IntentForResult it = shadowOf(m).getNextStartedActivityForResult();
		// The chat is started for result with request code 2; its intent is saved in chatIntent.
		assertEquals(2, it.requestCode);
		chatIntent = it.intent;
		return Robolectric.buildActivity(PrivateLetterActivity.class, it.intent).setup().get();
	}

	private static String texts(Activity a) {
		return AppUser.texts(a.findViewById(R.id.listview));
	}

	/** Waits until a's list shows all texts. */
	private static void shows(Activity a, String... texts) {
		// Every poll reads the list text again and requires each expected piece to be present in
		// it.
		BooleanSupplier all = () -> java.util.Arrays.stream(texts).allMatch(t -> texts(a).contains(t));
		// On timeout the message is the list's text at that moment.
		assertTrue(texts(a), until(all));
	}

	/** C13: Bea's like, comment and essence and her letter light Ann's bell; the centre counts them; ignore all. */
	@Test
	public void messageCentreCountsAndIgnoreAll() {
		Store.Post t = store.addPost(3, ann.id, "We are expecting twins", "Found out today!");
		beaActsOn(t);
		// A letter from Bea adds a fourth unread item, next to the three from beaActsOn.
		store.addLetter(bea.id, ann.id, "See you at the class");
		as(ann);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the community tab is what loads the unread state behind the bell.
		main.findViewById(R.id.main_tab_community).performClick();
		assertTrue(until(() -> main.findViewById(R.id.communtiy_listview) != null));
		View bell = main.findViewById(R.id.communtiy_listview);
		// Walks up from the community list until an ancestor contains the title bar's right
		// button, which is the bell.
		while (bell.findViewById(R.id.title_ib_right) == null)
			bell = (View) bell.getParent();
		bell = bell.findViewById(R.id.title_ib_right);
		// A final copy of bell for the lambda below, since bell is reassigned.
		View b = bell;
		// The bell turns selected once the unread messages are known.
		assertTrue(until(() -> b.isSelected()));
		bell.performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), it.getComponent().getClassName());
		Activity m = Robolectric.buildActivity(MessageActivity.class, it).setup().get();
		// Each fixed row carries a count of 1 (the essence notice, the comment, the like),
		// followed by Bea's row with her letter.
		assertTrue(texts(m), until(() -> texts(m).startsWith("通知\n1\n评论\n1\n赞\n1\nBea\nSee you at the class\n")));
		View ignore = m.findViewById(R.id.title_btn_right2);
		assertTrue(ignore.isShown());
		// Ignore all clears the counts and then hides its own button.
		ignore.performClick();
		assertTrue(texts(m), until(() -> texts(m).startsWith("通知\n评论\n赞\nBea\nSee you at the class\n")));
		assertFalse(ignore.isShown());
		synchronized (store) {
			// Every message addressed to Ann must now be marked read on the server.
			for (Store.Message x : store.messages)
				assertTrue(x.to != ann.id || x.read);
		}
	}

	/** C14: each list shows Bea's act and opens the thread or the review; a reply from the comments list. */
	@Test
	public void notificationsCommentsAndLikes() {
		Store.Post t = store.addPost(3, ann.id, "Our birth plan", "Water birth if possible");
		beaActsOn(t);
		// Ann's review sits on a thread of Bea's in circle 2, and the next line adds Bea's reply
		// to it, so the comments list gets a second kind of entry.
		Store.Review mine = store.addReview(store.addPost(2, bea.id, "Best baby carrier?", "Wrap or buckle?").id, ann.id, "A soft wrap at first", "");
		store.addSubReview(mine.id, bea.id, ann.id, "Which brand of wrap?");
		as(ann);
		Activity m = messageCentre();
		// notifications: the essence, opening the thread
		Activity n = system(m, 1);
		shows(n, "话题被加精\n", "Your thread \"Our birth plan\" was marked as essence\n");
		ListView nl = (ListView) n.findViewById(R.id.listview);
		// Position 1 is the first row after the list's header, the essence notice.
		nl.performItemClick(null, 1, 1);
		assertEquals(t.id, shadowOf(n).getNextStartedActivity().getIntExtra("thread_id", 0));
		// comments: on my thread (opens it), under my review (opens the review); a reply to Bea
		Activity c = system(m, 2);
		ListView cl = (ListView) c.findViewById(R.id.listview);
		shows(c, "Congratulations, lovely news!\nCommented on your topic: Our birth plan\n",
				"Which brand of wrap?\nReplied to your comment: A soft wrap at first\n");
		// The my_post part of a comment row opens the thread the comment belongs to.
		row(cl, "Congratulations, lovely news!").findViewById(R.id.my_post).performClick();
		assertEquals(t.id, shadowOf(c).getNextStartedActivity().getIntExtra("thread_id", 0));
		row(cl, "Which brand of wrap?").findViewById(R.id.my_post).performClick();
		// For a reply under a review, the same tap opens the review's reply screen instead, with
		// from = 1 and the message holding the review id.
		Intent r = shadowOf(c).getNextStartedActivity();
		assertEquals(CommentsReplyActivity.class.getName(), r.getComponent().getClassName());
		assertEquals(1, r.getIntExtra("from", 0));
		assertEquals(mine.id, ((MessageForLike) r.getSerializableExtra("mMessageForLike")).getReview_id());
		// The reply button opens the comment bar on the comments screen itself.
		row(cl, "Which brand of wrap?").findViewById(R.id.repley).performClick();
		assertTrue(until(() -> c.findViewById(R.id.thread_comment_layout).isShown()));
		((TextView) c.findViewById(R.id.thread_detail_comment)).setText("The one with blue dots");
		c.findViewById(R.id.thread_btn_sendComment).performClick();
		// The sent reply is the second sub-review under Ann's review, shown with the success
		// toast.
		assertTrue(until(() -> store.subReviews(mine.id).size() == 2 && "回复成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("The one with blue dots", store.subReviews(mine.id).get(1).content);
		// The reply is addressed to Bea, because her reply was the row answered.
		assertEquals(bea.id, store.subReviews(mine.id).get(1).targetMemberId);
		// likes: the like on my thread, opening it
		Activity z = system(m, 3);
		ListView zl = (ListView) z.findViewById(R.id.listview);
		shows(z, "Liked your topic\nYour topic: Our birth plan\n");
		row(zl, "Liked your topic").findViewById(R.id.my_post).performClick();
		assertEquals(t.id, shadowOf(z).getNextStartedActivity().getIntExtra("thread_id", 0));
	}

	/** C15: letters both ways, older ones on pull, the last one back in the centre; a block stops Bea's letters. */
	@Test
	public void privateLetters() {
		// Twenty letters give more than one page of the chat.
		for (int i = 1; i <= 20; i++)
			store.addLetter(bea.id, ann.id, "Letter number " + i);
		as(ann);
		Activity m = messageCentre();
		Activity c = chat(m);
		ListView cl = (ListView) c.findViewById(R.id.listview);
		// The first page holds 15 letters, the newest ones, oldest first: 20 - 15 + 1 = 6 is the
		// top row.
		assertTrue(until(() -> rows(cl).size() == 15));
		assertEquals("Letter number 6", ((PrivateList) rows(cl).get(0)).getContent());
		cl.setSelection(0);
		assertTrue(until(() -> cl.getFirstVisiblePosition() == 0));
		// With the list at its top, dragging down 600 pixels pulls the older page.
		AppUser.drag(cl, 0, 600, false);
		// After the pull all 20 are loaded and letter 1 is first.
		assertTrue(until(() -> rows(cl).size() == 20));
		assertEquals("Letter number 1", ((PrivateList) rows(cl).get(0)).getContent());
		// Ann answers; the centre's row shows her letter when the chat closes
		((TextView) c.findViewById(R.id.comment)).setText("Thanks for all your letters");
		c.findViewById(R.id.chat_send).performClick();
		// The last stored letter must be Ann's answer and come from her.
		assertTrue(until(() -> "Thanks for all your letters".equals(store.letters.get(store.letters.size() - 1).content)));
		assertEquals(ann.id, store.letters.get(store.letters.size() - 1).from);
		c.finish();
		// Finishing the chat sets result code 2.
		assertEquals(2, shadowOf(c).getResultCode());
		// Robolectric does not deliver results by itself, so the chat's result is passed to the
		// centre with the intent it was started with.
		shadowOf(m).receiveResult(chatIntent, 2, shadowOf(c).getResultIntent());
		shows(m, "Bea\nThanks for all your letters\n");
		// Bea reads it in her chat with Ann
		as(bea);
		Activity b = chat(messageCentre());
		ListView bl = (ListView) b.findViewById(R.id.listview);
		// Bea's chat loads its newest 15 of the 21 letters, so Ann's answer is the last row; the
		// list is scrolled there.
		assertTrue(until(() -> rows(bl).size() == 15));
		bl.setSelection(bl.getCount() - 1);
		shows(b, "Thanks for all your letters");
		// Ann blocks Bea: Bea's next letter is refused
		as(ann);
		Activity c2 = chat(messageCentre());
		c2.findViewById(R.id.title_btn_right2).performClick();
		// Blocking needs the confirming dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The server records the block on Ann's member entry.
		assertTrue(until(() -> ann.shielded.contains(bea.id)));
		as(bea);
		int n = store.letters.size();
		((TextView) b.findViewById(R.id.comment)).setText("Are you there?");
		b.findViewById(R.id.chat_send).performClick();
		assertTrue(until(() -> "This member does not accept your letters".equals(ShadowToast.getTextOfLatestToast())));
		// The refused letter must not be stored.
		assertEquals(n, store.letters.size());
		// a draft stays through a rotation
		ActivityController<PrivateLetterActivity> r = Robolectric.buildActivity(PrivateLetterActivity.class, chatIntent).setup();
		((TextView) r.get().findViewById(R.id.comment)).setText("A draft");
		// recreate() runs a configuration change; the text typed before it must still be in the
		// input field.
		assertEquals("A draft", AppUser.text(r.recreate().get().getWindow().getDecorView(), R.id.comment));
	}

	/** C16: Bea's page as Ann opens it: profile, her threads (paged), a thread, a letter. */
	@Test
	public void memberPage() {
		// Sixteen threads by Bea in circle 5, more than one page of her page's list.
		for (int i = 1; i <= 16; i++)
			store.addPost(5, bea.id, "Bea's thread " + i, "Text number " + i);
		as(ann);
		User u = new User();
		u.setUserId(bea.id);
		u.setUserName("Bea");
		// The page is opened with a User dto holding only Bea's id and name, and loads the rest
		// from the server.
		Activity p = Robolectric.buildActivity(PersonalHomepageActivity.class, new Intent(ctx, PersonalHomepageActivity.class).putExtra("dto", u))
				.setup().get();
		View root = p.getWindow().getDecorView();
		ListView l = (ListView) p.findViewById(R.id.listview);
		// The header shows the total thread count; the list must also have an adapter before it is
		// scrolled.
		assertTrue(until(() -> "全部话题：16".equals(AppUser.text(root, R.id.all_threads)) && l.getAdapter() != null));
		assertEquals("Bea", AppUser.text(root, R.id.headertitle));
		// Selecting the last position loads the next page, after which all 16 threads are rows.
		l.setSelection(l.getAdapter().getCount() - 1);
		assertTrue(until(() -> rows(l).size() == 16));
		// Position 1, the first row after the header, is the newest thread, number 16.
		l.performItemClick(null, 1, 1);
		Intent d = shadowOf(p).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("Bea's thread 16", ((BBSThread) d.getSerializableExtra("dto")).getTitle());
		// The letter button opens a chat with Bea, titled with her name.
		p.findViewById(R.id.private_letter_lin).performClick();
		Activity c = Robolectric.buildActivity(PrivateLetterActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		assertEquals("Bea", AppUser.text(c.getWindow().getDecorView(), R.id.title_tv_name));
		((TextView) c.findViewById(R.id.comment)).setText("Hello Bea, nice threads");
		c.findViewById(R.id.chat_send).performClick();
		// The sent letter must be the last stored one, addressed to Bea and holding the typed
		// text.
		assertTrue(until(() -> store.letters.get(store.letters.size() - 1).to == bea.id));
		assertEquals("Hello Bea, nice threads", store.letters.get(store.letters.size() - 1).content);
	}
}
