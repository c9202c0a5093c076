/*
 * Drives the thread-reply, share, report and admin, and web-page screens under Robolectric against
 * the local test server. Tests seed posts, reviews and members in its Store, act through the UI
 * and then check the store. Helpers chain the way the app navigates: postList opens a circle's
 * list, details taps a thread row and builds DetailsActivity from the recorded intent, and replies
 * taps a review row and builds CommentsReplyActivity. replies also keeps the for-result intent in
 * opened, so a test can hand the reply screen's result back. until is used where screens act after
 * a delay, because it advances the main looper clock on each poll; AppUser.idle alone is used
 * otherwise.
 */
package com.garberia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.Review;
import com.garberia.community.message.entity.MessageForLike;
import com.garberia.fetalheart.AppUser;
import com.garberia.fetalheart.R;
import com.garberia.host.Store;
import com.garberia.host.TestServer;
import com.obratec.share.library.util.ShareUtil;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C9-C12: a review's replies, sharing, reports and circle admin, web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class RepliesTest {
	private Context ctx;
	private Store store;
	/**
	 * The server's base address from start(), used to check the shared link.
	 */
	private String base;
	/**
	 * The for-result start of the last reply screen that replies() opened.
	 */
	private ShadowActivity.IntentForResult opened;

	@Before
	public void setUp() {
		base = TestServer.start();
		store = TestServer.store();
		ctx = RuntimeEnvironment.getApplication();
		// The app's start (the Community tab) sets up the image loader before these screens open.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
	}

	/** As AppUser.idle, with the clock running too (the screens close after a delay). */
	private static boolean until(BooleanSupplier c) {
		return AppUser.idle(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return c.getAsBoolean();
		});
	}

	private Store.Member mia() {
		// The store's existing member Mia, looked up again on each call.
		return store.member("10000000001");
	}

	/** The circle's thread list, as DetailsActivity opens it (extra id). */
	private Activity postList(int forumId) {
		return Robolectric.buildActivity(PostListActivity.class, new Intent(ctx, PostListActivity.class).putExtra("id", forumId)).setup().get();
	}

	/**
	 * Returns the adapter position of the thread or review whose id matches, or -1 when none does.
	 * Threads and reviews are checked together, so the first match by id wins.
	 */
	private static int row(ListView l, int id) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof BBSThread && ((BBSThread) o).getId() == id || o instanceof Review && ((Review) o).getId() == id)
				return i;
		}
		return -1;
	}

	/** Taps the row of item id in list l once it is loaded. */
	private static void tapRow(ListView l, int id) {
		// Waits until the list has an adapter and the item is present.
		assertTrue(AppUser.idle(() -> l.getAdapter() != null && row(l, id) >= 0));
		int i = row(l, id);
		// getView builds a fresh row view for the click, as a real tap would pass one.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	/** A thread opened from its circle's list, with its reviews shown. */
	private Activity details(Store.Post p) {
		Activity list = postList(p.forumId);
		tapRow((ListView) list.findViewById(R.id.listview), p.id);
		Intent it = shadowOf(list).getNextStartedActivity();
		// The list must have started DetailsActivity for the tapped thread.
		assertEquals(DetailsActivity.class.getName(), it.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(DetailsActivity.class, it).setup().get();
		// Returns only once the thread's title is on screen, meaning its data has loaded.
		assertTrue(AppUser.idle(() -> AppUser.texts(d.getWindow().getDecorView()).contains(p.title)));
		return d;
	}

	/** The review's reply screen opened from its row in the thread. */
	private Activity replies(Activity details, int reviewId) {
		tapRow((ListView) details.findViewById(R.id.listview), reviewId);
		// The reply screen is started for result; opened keeps its intent for a later
		// receiveResult.
		opened = shadowOf(details).getNextStartedActivityForResult();
		return Robolectric.buildActivity(CommentsReplyActivity.class, opened.intent).setup().get();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Shows the thread's report/delete menu (title bar) and taps the row id in it. */
	private static void threadMenu(Activity d, int id) {
		d.findViewById(R.id.title_ib_right).performClick();
		popup().getContentView().findViewById(id).performClick();
	}

	private static String popupText(int id) {
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}

	private boolean reported(Store.Member me, int threadId, int reviewId) {
		synchronized (store) {
			// Reports are stored as "member thread review" strings, with review 0 for a report on
			// the thread itself.
			return store.reports.contains(me.id + " " + threadId + " " + reviewId);
		}
	}

	/** C9: from the message list: the replies show, a reply (too short first), a like, deleting the own review. */
	@Test
	public void reviewReplies() throws Exception {
		Store.Member me = AppUser.login(ctx, 100);
		Store.Post p = store.addPost(1, mia().id, "Which pram do you use?", "Looking for a light pram for the city.");
		Store.Review r = store.addReview(p.id, me.id, "We use a folding one, very handy", "");
		// Mia's reply is addressed to this member and contains a '<', which must reach the list
		// text literally.
		store.addSubReview(r.id, mia().id, me.id, "Thanks, which brand is it? Is it <seven kilos?");
		// The message is built as the messages list would pass it: is_thread false makes it refer
		// to the review.
		MessageForLike m = MessageForLike.parse(new JSONObject().put("thread_id", p.id).put("review_id", r.id).put("is_thread", false));
		Intent it = new Intent(ctx, CommentsReplyActivity.class).putExtra("from", 1).putExtra("mMessageForLike", m);
		Activity a = Robolectric.buildActivity(CommentsReplyActivity.class, it).setup().get();
		ListView l = (ListView) a.findViewById(R.id.list_reply_view);
		assertTrue(AppUser.idle(() -> AppUser.texts(l).contains("Thanks, which brand is it? Is it <seven kilos?")));
		assertTrue(AppUser.texts(l).contains("We use a folding one, very handy"));
		// Reply to Mia's reply: too short first, then a real one.
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		TextView et = (TextView) a.findViewById(R.id.forum_thread_detail_et_comment);
		assertTrue(AppUser.idle(() -> a.findViewById(R.id.forum_thread_detail_ll_comment_layout).isShown()));
		et.setText("ok");
		a.findViewById(R.id.forum_thread_detail_btn_sendComment).performClick();
		// A two-letter reply is refused with the comment_reply_no5 toast.
		assertEquals(a.getString(R.string.comment_reply_no5), ShadowToast.getTextOfLatestToast());
		et.setText("It is the city model, very light");
		a.findViewById(R.id.forum_thread_detail_btn_sendComment).performClick();
		assertTrue(AppUser.idle(() -> store.subReviews(r.id).size() == 2 && AppUser.texts(l).contains("It is the city model, very light")));
		// The new sub-review targets Mia, because her reply was the one answered.
		assertEquals(mia().id, store.subReviews(r.id).get(1).targetMemberId);
		// Like the review.
		TextView praise = (TextView) l.findViewById(R.id.praise);
		praise.performClick();
		// The like count becomes 1 and the button turns selected.
		assertTrue(AppUser.idle(() -> "1".equals(praise.getText().toString()) && praise.isSelected()));
		assertTrue(store.review(r.id).likes.contains(me.id));
		// Delete the own review: the screen closes with result 2.
		assertEquals(a.getString(R.string.to_delete), AppUser.text(a.getWindow().getDecorView(), R.id.title_btn_right2));
		a.findViewById(R.id.title_btn_right2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The screen closes after a delay, so until is needed to let the clock run.
		assertTrue(until(() -> a.isFinishing()));
		assertTrue(store.review(r.id).deleted);
		// Result code 2 tells the opening screen the review is gone.
		assertEquals(2, shadowOf(a).getResultCode());
	}

	/** C10: share a thread on QQ: the chooser gets its text and link; the channel comes back. */
	@Test
	public void shareThread() {
		AppUser.login(ctx, 90);
		Store.Post p = store.addPost(1, mia().id, "Our first ultrasound", "The heartbeat was so strong today.");
		Activity d = details(p);
		d.findViewById(R.id.thread_share).performClick();
		// The share popup is shown asynchronously; the wait ends once it is showing and holds the
		// QQ row.
		assertTrue(AppUser.idle(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.mRlQQ) != null));
		popup().getContentView().findViewById(R.id.mRlQQ).performClick();
		ShadowActivity.IntentForResult share = shadowOf(d).getNextStartedActivityForResult();
		// The share screen is started for result with this request code.
		assertEquals(20112, share.requestCode);
		Activity s = Robolectric.buildActivity(ShareUtil.ShareActivity.class, share.intent).setup().get();
		// The share activity starts the system chooser for result.
		Intent chooser = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("QQ", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(p.title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the thread's content and its share page under the server's base
		// address.
		assertTrue(text, text.contains(p.content) && text.contains(base + "/share/" + p.id + ".html"));
		// The server's share count rose to 1.
		assertEquals(1, store.post(p.id).shareCount);
		// Returning RESULT_OK from the chooser finishes the share screen, which then carries the
		// channel and success status.
		shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals(8, result.getIntExtra("extra_show_channel", -1));
		assertEquals(ShareUtil.STATUS_SUCCESS, result.getIntExtra("extra_share_status", -1));
		// The share result is passed back to the thread, which must stay open.
		shadowOf(d).receiveResult(share.intent, shadowOf(s).getResultCode(), result);
		assertFalse(d.isFinishing());
	}

	/** C11: a thread and a review are reported, and deleted by their author; a circle admin manages a thread. */
	@Test
	public void reportDeleteAndAdmin() {
		Store.Member me = AppUser.login(ctx, 80);
		Store.Post other = store.addPost(2, mia().id, "Sleeping on the left side?", "Is it really better for the baby?");
		Store.Review otherReview = store.addReview(other.id, mia().id, "My midwife says yes", "");
		Store.Post mine = store.addPost(2, me.id, "Craving pickles at night", "Is that normal in week 20?");
		Store.Review myReview = store.addReview(mine.id, me.id, "Update: now it is ice cream", "");
		// Report Mia's thread (title bar menu) and her review (its reply screen).
		Activity d = details(other);
		threadMenu(d, R.id.preport_delete);
		// A thread report is stored with review 0.
		assertTrue(AppUser.idle(() -> reported(me, other.id, 0)));
		Activity r = replies(d, otherReview.id);
		// On someone else's review the reply screen offers reporting.
		assertTrue(AppUser.idle(() -> AppUser.find(r.getWindow().getDecorView(), r.getString(R.string.to_report)) != null));
		// Opened with flag 2 but no reply to answer: once loaded, the screen stays up without a reply bar.
		Activity r2 = Robolectric.buildActivity(CommentsReplyActivity.class, new Intent(opened.intent).putExtra("flag", 2)).setup().get();
		assertTrue(until(() -> r2.findViewById(R.id.title_btn_right2).isShown()));
		long t0 = SystemClock.uptimeMillis();
		// Runs more than 1.5 s of clock so any delayed step has fired before the comment bar is
		// checked.
		assertTrue(until(() -> SystemClock.uptimeMillis() - t0 > 1500));
		assertFalse(r2.findViewById(R.id.forum_thread_detail_ll_comment_layout).isShown());
		r.findViewById(R.id.title_btn_right2).performClick();
		// Reporting a review needs the dialog's confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertTrue(AppUser.idle(() -> reported(me, other.id, otherReview.id)));
		// Reports delete nothing.
		assertFalse(store.post(other.id).deleted || store.review(otherReview.id).deleted);
		// Delete my review (its row's menu), then my thread.
		Activity m = details(mine);
		ListView l = (ListView) m.findViewById(R.id.listview);
		// The report button in the own review's row opens a popup whose item reads as delete.
		l.getAdapter().getView(row(l, myReview.id), null, l).findViewById(R.id.report).performClick();
		assertEquals(m.getString(R.string.to_delete), popupText(R.id.preport_delete));
		popup().getContentView().findViewById(R.id.preport_delete).performClick();
		// Deleting removes the review on the server and its row from the list.
		assertTrue(AppUser.idle(() -> store.review(myReview.id).deleted && row(l, myReview.id) < 0));
		threadMenu(m, R.id.preport_delete);
		// Deleting the own thread shows the deleted-thread notice in its screen.
		assertTrue(AppUser.idle(() -> store.post(mine.id).deleted && AppUser.find(m.getWindow().getDecorView(), "话题已被删除") != null));

		// An admin of circle 4: essence, recommend, then delete a review and block its author.
		synchronized (store) {
			// Admin rights in circle 4 add the essence, recommend and block items to the menus.
			store.forum(4).admins.add(me.id);
		}
		Store.Post t = store.addPost(4, mia().id, "Names starting with L", "Share your favourites!");
		Store.Review bad = store.addReview(t.id, mia().id, "Buy cheap watches here", "");
		Activity a = details(t);
		threadMenu(a, R.id.essence);
		assertTrue(AppUser.idle(() -> store.post(t.id).extractive));
		a.findViewById(R.id.title_ib_right).performClick();
		// Reopened after the change, the essence item shows the asserted text.
		assertEquals("取消精华", popupText(R.id.essence));
		popup().getContentView().findViewById(R.id.recommend).performClick();
		// Recommending sets the thread's recommendType to 2.
		assertTrue(AppUser.idle(() -> store.post(t.id).recommendType == 2));
		a.findViewById(R.id.title_ib_right).performClick();
		assertEquals("取消推荐", popupText(R.id.recommend));
		popup().dismiss();
		Activity ar = replies(a, bad.id);
		assertTrue(AppUser.idle(() -> ar.findViewById(R.id.title_btn_right2).isShown()));
		ar.findViewById(R.id.title_btn_right2).performClick();
		// The admin's popup on the review offers delete-and-block in one step.
		popup().getContentView().findViewById(R.id.preport_delete_and_black).performClick();
		// The server deletes the review and blocks Mia in circle 4, and the screen then closes.
		assertTrue(until(() -> store.review(bad.id).deleted && store.forum(4).black.contains(mia().id) && ar.isFinishing()));
		assertEquals(2, shadowOf(ar).getResultCode());
		assertTrue(ShadowToast.showedToast("拉黑成功"));
		ListView al = (ListView) a.findViewById(R.id.listview);
		// Handing result 2 back to the thread removes the deleted review's row from its list.
		shadowOf(a).receiveResult(opened.intent, 2, shadowOf(ar).getResultIntent());
		assertTrue(row(al, bad.id) < 0);
	}

	/** C12: a banner's web page opens; a thread link in it opens the thread. */
	@Test
	public void bannerWebPage() throws Exception {
		String url;
		synchronized (store) {
			// The first ad's url field holds a JSON text whose own url entry is the page to open.
			url = new JSONObject(String.valueOf(store.ads.get(0).get("url"))).getString("url");
		}
		Activity w = Robolectric.buildActivity(ComWebActivity.class, new Intent(ctx, ComWebActivity.class).putExtra("URL", url)).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) w.findViewById(R.id.my_webview);
		// The web screen loads the given address on start.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The user taps the page's thread link.
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher link = Pattern.compile("id=\"thread\" href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		// The app's WebViewClient takes over the thread link (returns true) and starts the thread
		// screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent it = shadowOf(w).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), it.getComponent().getClassName());
		int id = it.getIntExtra("thread_id", 0);
		// The link points at the store's seventeenth seeded post, at index 16.
		assertEquals(store.posts.get(16).id, id);
		Activity d = Robolectric.buildActivity(DetailsActivity.class, it).setup().get();
		// The thread screen opened from the link shows that post's title.
		assertTrue(AppUser.idle(() -> AppUser.texts(d.getWindow().getDecorView()).contains(store.post(id).title)));
	}
}
