/*
 * Drives the community screens under Robolectric against an in-process test server, whose store
 * each test reads to work out expected counts and to check what the app wrote. Each test builds
 * activities from intents, taps their views, then polls with waitFor, which advances the main
 * looper until the server's answers reach the screen. rows reads the list adapter's data and shown
 * gathers the visible text. The tests cover a circle's thread list with paging and tabs, posting a
 * thread, a thread's pictures, likers and reviews, likes, and a comment with an emoticon and an
 * album picture served by MediaStub.
 */
package com.garberia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.Review;
import com.garberia.community.pictures.AlbumActivity;
import com.garberia.community.pictures.ImageFileActivity;
import com.garberia.community.pictures.util.Bimp;
import com.garberia.community.util.omeview.ViewFlow;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.fetalheart.AppUser;
import com.garberia.fetalheart.R;
import com.garberia.host.Store;
import com.garberia.host.TestServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs C4-C8: a circle's page, posting, a thread, likes, a comment with an emoticon and a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ThreadsTest {
	private Context ctx;
	/**
	 * Server data, also read by the server's threads; the test edits the forum list only inside
	 * synchronized (store).
	 */
	private Store store;

	@Before
	public void setUp() {
		// The server must run before store() is read and before any activity sends a request.
		TestServer.start();
		store = TestServer.store();
		ctx = RuntimeEnvironment.getApplication();
		// The app's MainActivity (BaseFragment) has set up the image loader before any circle opens.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
	}

	/** Runs the main looper (its clock too) until the condition holds, 15 s at most. */
	private static void waitFor(BooleanSupplier until) {
		// Up to 300 rounds of 50 ms of looper time, which is 15 s of simulated clock. The real 20
		// ms sleep in each round lets server threads answer, so polling sleeps about 6 s of wall
		// time at most.
		for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends polling early; the check at the end then fails unless the
				// condition already holds.
				return;
			}
		}
		// A last idle runs whatever the final answer posted before the condition is judged.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", until.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// The list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// BaseListAdapter's data holds only the data rows, which is what counts such as 15 refer
		// to. The caller picks T, unchecked.
		return ((BaseListAdapter<T>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getDatas();
	}

	private static String shown(Activity a) {
		return AppUser.texts(a.getWindow().getDecorView());
	}

	private static Activity start(Class<? extends Activity> c, Intent it) {
		// setup() takes the activity through create, start, resume and visible, so views exist and
		// first requests are already sent when it returns.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/**
	 * Passes the circle as a "dto" extra holding id and store title, whereas c4 passes only an
	 * "id" extra and lets the page load the circle's info itself.
	 */
	private static Activity circle(int forumId) {
		BBSForumInfo forum = new BBSForumInfo();
		forum.setId(forumId);
		forum.setTitle(TestServer.store().forum(forumId).title);
		return start(PostListActivity.class, new Intent().putExtra("dto", forum));
	}

	private static Activity thread(int threadId) {
		return start(DetailsActivity.class, new Intent().putExtra("thread_id", threadId));
	}

	@Test
	public void c4CirclePageShowsHeaderStickyThreadsAndTabs() {
		Activity a = start(PostListActivity.class, new Intent().putExtra("id", 1));
		// The first page holds 15 thread rows, and the header text comes from the circle's info.
		waitFor(() -> shown(a).contains("Welcome to the Pregnancy chat circle") && rows(a).size() == 15);
		String s = shown(a);
		assertTrue(s, s.contains("Pregnancy chat") && s.contains("Talk about every week of your pregnancy"));
		assertTrue(s, s.contains("How did you feel in week"));
		List<BBSThread> all = rows(a);
		// Rows arrive newest first: the first row's id is above the fifteenth's.
		assertTrue(all.get(0).getId() > all.get(14).getId());
		// paging: the rest of the circle's threads
		((BaseListView<?>) a.findViewById(R.id.listview)).onLoadMore();
		// After paging, the rows should equal forum 1's posts that are neither deleted nor top;
		// top posts are left out of the count.
		int live = 0;
		for (Store.Post p : store.posts)
			live += p.forumId == 1 && !p.deleted && !p.top ? 1 : 0;
		final int total = live;
		waitFor(() -> rows(a).size() == total);
		a.findViewById(R.id.essence).performClick();
		// Fewer than 15 shows the essence filter took effect, and the non-empty check keeps the
		// loop below from passing on an empty list.
		waitFor(() -> a.findViewById(R.id.essence).isSelected() && !rows(a).isEmpty() && rows(a).size() < 15);
		for (Object t : rows(a))
			assertTrue(((BBSThread) t).isIs_extractive());
		a.findViewById(R.id.hot).performClick();
		// The hot tab gives a full page led by a thread with at least two likes.
		waitFor(() -> rows(a).size() == 15 && ((BBSThread) rows(a).get(0)).getLike_count() >= 2);
	}

	@Test
	public void c5PostingAThreadShowsItOnTop() {
		// A new member with a due date 120 days ahead; the stored post must carry this id.
		Store.Member me = AppUser.login(ctx, 120);
		Activity list = circle(4);
		waitFor(() -> shown(list).contains("Baby names"));
		list.findViewById(R.id.title_ib_right).performClick();
		// The compose screen is started for result; the test builds it itself from the recorded
		// intent.
		ShadowActivity.IntentForResult send = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(SendPostMainActivity.class.getName(), send.intent.getComponent().getClassName());
		Activity post = start(SendPostMainActivity.class, send.intent);
		assertTrue(shown(post).contains("Baby names"));
		((EditText) post.findViewById(R.id.et_post_main_title)).setText("Emma");
		((EditText) post.findViewById(R.id.et_post_main_content)).setText("Which names do you like for a girl this year?");
		// "Emma" has 4 characters, below the 5 the toast asks for, so nothing is sent and the
		// screen stays open.
		post.findViewById(R.id.title_btn_right2).performClick();
		assertEquals("The title needs at least 5 characters", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.et_post_main_title)).setText("Names for a girl");
		post.findViewById(R.id.title_btn_right2).performClick();
		waitFor(() -> post.isFinishing());
		// The screen finishes with code 3, and that code and its result intent are handed back to
		// the list at 166.
		assertEquals(3, shadowOf(post).getResultCode());
		// The new post is the one last appended to the store.
		Store.Post p = store.posts.get(store.posts.size() - 1);
		assertEquals("Names for a girl", p.title);
		assertEquals(4, p.forumId);
		assertEquals(me.id, p.memberId);
		// The returned thread goes on top of the rows straight away, with no reload, as the
		// assertions right after it check.
		shadowOf(list).receiveResult(send.intent, 3, shadowOf(post).getResultIntent());
		BBSThread top = (BBSThread) rows(list).get(0);
		assertEquals("Names for a girl", top.getTitle());
		assertEquals(p.id, top.getId());
		// and from the server, on top of the circle's list
		list.findViewById(R.id.all).performClick();
		waitFor(() -> !rows(list).isEmpty() && ((BBSThread) rows(list).get(0)).getContent().startsWith("Which names"));
		// a circle whose info failed to load: a thread posted from it comes back without a crash
		Activity none = start(PostListActivity.class, new Intent().putExtra("id", 6));
		waitFor(() -> none.findViewById(R.id.owls_cry).isShown());
		none.findViewById(R.id.title_ib_right).performClick();
		ShadowActivity.IntentForResult send2 = shadowOf(none).getNextStartedActivityForResult();
		// Only the absence of an exception is checked; the result intent reused here is the
		// earlier post's.
		shadowOf(none).receiveResult(send2.intent, 3, shadowOf(post).getResultIntent());
		// two taps on retry while it loads: one header, as on any circle's page
		Activity retry = start(PostListActivity.class, new Intent().putExtra("id", 6));
		waitFor(() -> retry.findViewById(R.id.owls_cry).isShown());
		// Forum 6 is added under the store's lock because server threads read the list; from now
		// on a retry can load it.
		Store.Forum twins = new Store.Forum();
		twins.id = 6;
		twins.title = "Twins";
		twins.subtitle = "Two at once";
		synchronized (store) {
			store.forums.add(twins);
		}
		// Both taps happen before the looper runs, so two loads are in flight together.
		retry.findViewById(R.id.empty_json_error).performClick();
		retry.findViewById(R.id.empty_json_error).performClick();
		waitFor(() -> shown(retry).contains("Two at once"));
		// Polling for another half second lets a late second answer land, so a duplicate header
		// would be counted.
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		// Forum 6 is taken out again, restoring the store.
		synchronized (store) {
			store.forums.remove(twins);
		}
		// The header count of the ordinary circle page is the reference for the retried one.
		int headers = ((ListView) list.findViewById(R.id.listview)).getHeaderViewsCount();
		assertEquals(headers, ((ListView) retry.findViewById(R.id.listview)).getHeaderViewsCount());
	}

	@Test
	public void c6AThreadWithPicturesLikersAndReviews() {
		// The assertions below expect the seventeenth stored post to have exactly one picture and
		// more than 15 reviews.
		Store.Post t = store.posts.get(16);
		int reviews = store.reviews(t.id).size();
		Activity a = thread(t.id);
		// Reviews come 15 to a page.
		waitFor(() -> shown(a).contains(t.title) && rows(a).size() == 15);
		assertTrue(shown(a).contains(t.content));
		assertTrue(shown(a).contains(t.likes.size() + "人点赞"));
		GridView likers = (GridView) a.findViewById(R.id.user_photos);
		// The likers grid has one cell per like in the store.
		assertEquals(t.likes.size(), likers.getAdapter().getCount());
		// the picture, full screen
		ListView pics = (ListView) a.findViewById(R.id.details_picture);
		assertEquals(1, pics.getAdapter().getCount());
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.dynamic_item_image).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), it.getComponent().getClassName());
		Activity full = start(ImageDetailsActivity.class, it);
		// The index label reads position over total, here one picture of one.
		assertEquals("1 / 1", AppUser.text(full.getWindow().getDecorView(), R.id.image_index));
		// further pages, by the last review shown
		((BaseListView<?>) a.findViewById(R.id.listview)).onLoadMore();
		waitFor(() -> rows(a).size() == reviews);
		// A copy, since the adapter's list is refilled after the order changes.
		List<Review> r = new ArrayList<Review>(rows(a));
		// The default order is oldest first, so ids ascend.
		assertTrue(r.get(0).getId() < r.get(reviews - 1).getId());
		// newest first
		a.findViewById(R.id.reverse_view).performClick();
		// Reversing restarts at one page of 15, now led by the review that was last before.
		waitFor(() -> rows(a).size() == 15 && ((Review) rows(a).get(0)).getId() == r.get(reviews - 1).getId());
		// The button now names the other order.
		assertEquals("Oldest first", AppUser.text(a.getWindow().getDecorView(), R.id.reverse_view));
		// the author's reviews only
		a.findViewById(R.id.title_ib_right4).performClick();
		// Expected rows: the thread's reviews whose member is the post's author.
		int own = 0;
		for (Store.Review x : store.reviews(t.id))
			own += x.memberId == t.memberId ? 1 : 0;
		final int owner = own;
		waitFor(() -> rows(a).size() == owner);
		for (Object x : rows(a))
			assertEquals(t.memberId, ((Review) x).getMember_id());
	}

	@Test
	public void c7LikeAndUnlikeAThreadAndAReview() {
		Store.Member me = AppUser.login(ctx, 90);
		Store.Member mia = store.member("10000000001");
		// A fresh post in forum 3 with one review, so likes start at zero and the list has one
		// row.
		Store.Post t = store.addPost(3, mia.id, "Vegetables I can eat again", "After weeks of nausea broccoli is fine again.");
		Store.Review rv = store.addReview(t.id, mia.id, "Spinach works for me too.", null);
		// a thread deleted before it opened: its info never comes, and a tap on like does nothing
		Store.Post gone = store.addPost(3, mia.id, "Deleted before it opened", "Gone already.");
		// Marked deleted in the store before its screen opens.
		gone.deleted = true;
		Activity g = thread(gone.id);
		waitFor(() -> shown(g).contains("话题已被删除"));
		g.findViewById(R.id.thread_like).performClick();
		Activity a = thread(t.id);
		waitFor(() -> shown(a).contains(t.title) && rows(a).size() == 1);
		TextView like = (TextView) a.findViewById(R.id.thread_like);
		like.performClick();
		// The first tap adds this member's like: the count reads 1 and the button is selected.
		waitFor(() -> shown(a).contains("1人点赞"));
		assertTrue(like.isSelected());
		assertTrue(t.likes.contains(me.id));
		like.performClick();
		// A second tap removes the like in the store and clears the selection.
		waitFor(() -> !t.likes.contains(me.id) && !like.isSelected());
		// With no likers left, the likers block is hidden.
		assertTrue(a.findViewById(R.id.praise_re).getVisibility() == View.GONE);
		// a review's like, on its row
		ListView lv = (ListView) a.findViewById(R.id.listview);
		TextView praise = null;
		// Only review rows contain comment_content, so header rows are skipped.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.comment_content) != null)
				praise = (TextView) lv.getChildAt(i).findViewById(R.id.praise);
		assertNotNull(praise);
		final TextView p = praise;
		p.performClick();
		// The review's like count shows as plain digits on its button.
		waitFor(() -> p.getText().toString().equals("1"));
		assertTrue(rv.likes.contains(me.id));
		p.performClick();
		waitFor(() -> !rv.likes.contains(me.id) && !p.getText().toString().equals("1"));
		// an anonymous review drawn in the row that showed Mia's: its name and avatar open no profile
		store.addReview(t.id, mia.id, "Kale too, but keep my name out.", null).anonymity = true;
		// Reversing the order reloads the list, which fetches the new review.
		a.findViewById(R.id.reverse_view).performClick();
		waitFor(() -> rows(a).size() == 2);
		// Position of the anonymous review among the two rows.
		int ai = ((Review) rows(a).get(0)).isIs_anonymity() ? 0 : 1;
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The other review's row is built first and passed in as convertView, so the anonymous
		// binding must replace any listeners set for the named review.
		View row = ad.getView(ai, ad.getView(1 - ai, null, lv), lv);
		row.findViewById(R.id.username).performClick();
		row.findViewById(R.id.user_avatar).performClick();
		// Neither tap started an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void c8CommentWithAnEmoticonAndAPictureFromTheAlbum() throws Exception {
		Store.Member me = AppUser.login(ctx, 60);
		Store.Post t = store.addPost(5, store.member("10000000001").id, "First walk with the pram", "We went to the park today.");
		// A real PNG, copied from an app drawable into the cache directory, so the album can
		// decode the chosen file.
		File pic = new File(ctx.getCacheDir(), "walk.png");
		try (InputStream in = ctx.getResources().openRawResource(R.drawable.comm_emotion_ok);
				FileOutputStream out = new FileOutputStream(pic)) {
			out.write(in.readAllBytes());
		}
		// Static path that MediaStub.query returns; it must be set before the provider answers.
		MediaStub.path = pic.getPath();
		// Registers the stub under the authority "media", where media-store queries are sent.
		Robolectric.setupContentProvider(MediaStub.class, "media");
		Activity a = thread(t.id);
		// The wait also needs sofa_tv on screen before the comment bar is used.
		waitFor(() -> shown(a).contains(t.title) && a.findViewById(R.id.sofa_tv).isShown());
		a.findViewById(R.id.thread_comment).performClick();
		EditText et = (EditText) a.findViewById(R.id.thread_detail_comment);
		assertTrue(et.isShown());
		et.setText("Nice");
		a.findViewById(R.id.thread_btn_sendComment).performClick();
		// "Nice" has 4 characters, one short of the minimum the toast names.
		assertEquals("A comment needs at least 5 characters", ShadowToast.getTextOfLatestToast());
		// an emoticon from the panel, after text with a markup character
		et.setText("Park & pond ");
		// The caret at the end is where the emoticon is inserted.
		et.setSelection(et.length());
		a.findViewById(R.id.add_expression).performClick();
		waitFor(() -> a.findViewById(R.id.expression_re).isShown());
		GridView icons = (GridView) ((ViewFlow) a.findViewById(R.id.expression_viewflow)).getSelectedView();
		// The first icon of the panel's current page adds the tag [smile], drawn as one ImageSpan.
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		assertEquals("Park & pond [smile]", et.getText().toString());
		assertEquals(1, et.getText().getSpans(0, et.length(), ImageSpan.class).length);
		// a picture from the album, chosen in its folder
		a.findViewById(R.id.reply_picture).performClick();
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		Activity al = start(AlbumActivity.class, album.intent);
		// Opens the folder list for result.
		al.findViewById(R.id.title_btn_right2).performClick();
		ShadowActivity.IntentForResult folders = shadowOf(al).getNextStartedActivityForResult();
		Activity fo = start(ImageFileActivity.class, folders.intent);
		// The folder name comes from MediaStub's third column.
		assertTrue(shown(fo).contains("Camera"));
		((GridView) fo.findViewById(R.id.fileGridView)).getChildAt(0).performClick();
		// The folder screen's result is passed back to the album by hand.
		shadowOf(al).receiveResult(folders.intent, shadowOf(fo).getResultCode(), shadowOf(fo).getResultIntent());
		GridView photos = (GridView) al.findViewById(R.id.album_grid);
		// Idling lets the album grid bind the folder's photos before its first child is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		// Tapping a photo finishes the album at once, with the choice kept in
		// Bimp.tempSelectBitmap.
		assertTrue(al.isFinishing());
		assertEquals(pic.getPath(), Bimp.tempSelectBitmap.get(0).getImagePath());
		shadowOf(a).receiveResult(album.intent, shadowOf(al).getResultCode(), shadowOf(al).getResultIntent());
		// Opens the comment bar again; the field still holds the text with the emoticon.
		a.findViewById(R.id.thread_comment).performClick();
		a.findViewById(R.id.thread_btn_sendComment).performClick();
		waitFor(() -> rows(a).size() == 1);
		Review mine = (Review) rows(a).get(0);
		assertEquals("Park & pond [smile]", mine.getContent());
		Store.Review r = store.reviews(t.id).get(0);
		assertEquals(me.id, r.memberId);
		assertEquals("Park & pond [smile]", r.content);
		assertEquals(1, r.pics.size());
		// The uploaded picture is stored under the name the review refers to.
		assertTrue(store.photos.containsKey(r.pics.get(0).name));
		// Polls for a row whose picture is shown; its text must hold one ImageSpan within the
		// first 19 characters, the length of "Park & pond [smile]".
		waitFor(() -> {
			ListView lv = (ListView) a.findViewById(R.id.listview);
			for (int i = 0; i < lv.getChildCount(); i++) {
				View img = lv.getChildAt(i).findViewById(R.id.comment_item_image);
				if (img != null && img.isShown())
					return ((Spanned) ((TextView) lv.getChildAt(i).findViewById(R.id.comment_content)).getText())
							.getSpans(0, 19, ImageSpan.class).length == 1;
			}
			return false;
		});
	}

	/** The device's media store, holding one picture in the folder "Camera". */
	public static class MediaStub extends ContentProvider {
		/**
		 * Set by the test before the provider is queried.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor.addRow needs exactly as many values as columns, so the caller's
			// projection must name three columns, filled here with id, file path and folder name
			// in that order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1, path, "Camera" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports a PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
