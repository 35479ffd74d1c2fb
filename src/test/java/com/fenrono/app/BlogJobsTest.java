/*
 * Tests drive the blog tab through its screens under Robolectric, and check results by reading the
 * adapter of the shown fragment's pull-to-refresh list rather than the drawn rows. Each test opens
 * the main screen through AppDriver, logs in where a member is needed, and taps through to the
 * blog activity. Helpers turn adapter rows into post IDs (Blog rows) or comments (BlogComment
 * rows), find a post's list position, scroll that row into sight, tap it or a view inside it, and
 * fake a pull-up drag for the next page. The list loads asynchronously, so steps wait through
 * AppDriver.waitUntil or settle. held asks BlogAPIHelper directly what the API now stores, apart
 * from what the screen shows.
 */
package com.fenrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.bloghelper.PhotoViewerActivity;
import com.fenrono.app.fragment.BlogDetailFragment;
import com.fenrono.app.fragment.IndexFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The blog tab as visitors and members use it, against the blog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest {

	@Test
	public void feedListsAndPagesAndRefusesAPrivatePostToAVisitor() throws Exception {
		FragmentActivity blog = openBlog(AppDriver.openMain());
		// A visitor's first page holds exactly ten posts, and 112 is not among them.
		assertEquals(10, posts(blog).size());
		assertFalse(posts(blog).contains("112"));
		// The pull-up loads the next page, and 101 only appears once it has arrived.
		pullUp(blog);
		AppDriver.waitUntil(() -> posts(blog).contains("101"));
		// Post 104 is refused to a visitor: a not-logged-in dialog appears and the feed fragment
		// stays shown instead of the detail screen.
		openRow(blog, "104");
		assertEquals(blog.getString(R.string.str_not_login), AppDriver.latestDialogMessage());
		assertTrue(AppDriver.shownFragment(blog) instanceof IndexFragment);
	}

	@Test
	public void postOpensWithItsCommentsFiltersAndPhotos() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		FragmentActivity blog = openBlog(main);
		openRow(blog, "110");
		assertTrue(AppDriver.shownFragment(blog) instanceof BlogDetailFragment);
		// Once logged in, the detail list of post 110 holds ten comment rows.
		assertEquals(10, comments(blog).size());
		// Row 1 is the post itself, just below the pull header. Tapping its comment link narrows
		// the list to a single comment from user 575.
		clickInRow(blog, 1, R.id.textAndyComment);
		AppDriver.waitUntil(() -> comments(blog).size() == 1);
		assertEquals("575", comments(blog).get(0).getUser_id());

		// This button switches to the list of posts the user has commented on, which includes 110.
		// Reopening 110 from there shows only comments by user 1001.
		AppDriver.click(blog, R.id.img_comment);
		AppDriver.waitUntil(() -> posts(blog).contains("110"));
		openRow(blog, "110");
		AppDriver.waitUntil(() -> !comments(blog).isEmpty());
		for (BlogComment c : comments(blog)) {
			assertEquals("1001", c.getUser_id());
		}

		// Back on the main feed, post 105 has photos. Tapping imgMore in its row starts
		// PhotoViewerActivity at the first of three pictures.
		AppDriver.click(blog, R.id.img_index);
		AppDriver.waitUntil(() -> posts(blog).contains("105"));
		openRow(blog, "105");
		clickInRow(blog, 1, R.id.imgMore);
		PhotoViewerActivity viewer = (PhotoViewerActivity) AppDriver.follow(blog);
		assertEquals("1 / 3", ((TextView) viewer.findViewById(R.id.txtPhotoIndex)).getText().toString());
	}

	@Test
	public void commentIsPostedAndListedButNotBlankTooLongOrLoggedOut() throws Exception {
		MainActivity main = AppDriver.openMain();
		FragmentActivity blog = openBlog(main);
		// Tapping lyWord in the row for post 108 brings up the comment field without opening the
		// detail screen.
		clickInRow(blog, row(blog, "108"), R.id.lyWord);
		// Blank is not sent: a visitor gets no dialog, as the login check comes after it.
		send(blog, "   ");
		assertNull(AppDriver.latestDialogMessage());
		// The string is 121 NUL chars turned into 'x', one over the 120 the length message names.
		send(blog, new String(new char[121]).replace('\0', 'x'));
		assertEquals(String.format(blog.getString(R.string.str_comment_length_exceed), 120),
				AppDriver.latestDialogMessage());
		// Valid text from a visitor passes both checks above and only then hits the login check.
		send(blog, "Hello");
		assertEquals(blog.getString(R.string.str_not_login), AppDriver.latestDialogMessage());

		AppDriver.login(main, "chan", "chan1234");
		// The blog activity is opened again after login, because the earlier one was opened as a
		// visitor.
		blog = openBlog(main);
		// nanoTime makes the text unique, so the check below cannot be satisfied by a comment left
		// by an earlier run.
		String words = "Comment " + System.nanoTime();
		comment(blog, "108", words);
		assertTrue(texts(blog).contains(words));
	}

	@Test
	public void replyToACommentIsPostedAndListed() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		FragmentActivity blog = openBlog(main);
		openRow(blog, "103");
		AppDriver.waitUntil(() -> !comments(blog).isEmpty());
		// Row 2 is the first comment, after the header and the post. Its lyMore opens the reply
		// view, which holds the text waited for below.
		clickInRow(blog, 2, R.id.lyMore);
		AppDriver.waitUntil(() -> texts(blog).contains("同意！"));
		String words = "Reply " + System.nanoTime();
		// On the reply view, send finds whichever of the two input fields exists, and the reply
		// then appears in the listed texts.
		send(blog, words);
		AppDriver.waitUntil(() -> texts(blog).contains(words));
	}

	@Test
	public void myOwnCommentIsDeletedAndHidden() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		FragmentActivity blog = openBlog(main);
		// Each text is unique per run, so it is the only row with that text, and it belongs to
		// this user.
		String[] mine = {"Delete me " + System.nanoTime(), "Hide me " + System.nanoTime()};
		comment(blog, "113", mine[0]);
		comment(blog, "113", mine[1]);
		// Pass 0 picks the dialog's delete item and pass 1 its hide item. Both must remove the
		// text from the list.
		for (int item = 0; item < 2; item++) {
			String words = mine[item];
			// Tapping my own comment offers delete (item 0) and hide (item 1).
			int i = texts(blog).indexOf(words) + 2; // after the pull header and the post
			pullList(blog).getRefreshableView().performItemClick(rowView(blog, i), i, 0);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
			// The wait ends only when no dialog message is left and the text is gone.
			AppDriver.waitUntil(() -> AppDriver.latestDialogMessage() == null && !texts(blog).contains(words));
		}
	}

	@Test
	public void likeAndBookmarkChangeTheBlogAndShareSendsTheText() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		FragmentActivity blog = openBlog(main);
		// The like count is read from the API before the tap, so the check does not rely on a
		// fixed starting count.
		int likes = Integer.parseInt(held("113").getLike_count());
		// lyAssist toggles the like. The first tap adds one like to the API count, and the second
		// tap takes it back to the starting value.
		clickInRow(blog, row(blog, "113"), R.id.lyAssist);
		assertTrue(held("113").isIs_like());
		assertEquals(likes + 1, Integer.parseInt(held("113").getLike_count()));
		clickInRow(blog, row(blog, "113"), R.id.lyAssist);
		assertFalse(held("113").isIs_like());
		assertEquals(likes, Integer.parseInt(held("113").getLike_count()));

		// Item 0 of the imgExp dialog toggles the bookmark: the first pass sets it and the second
		// pass clears it again.
		for (boolean marked : new boolean[] {true, false}) {
			clickInRow(blog, row(blog, "113"), R.id.imgExp);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			AppDriver.settle();
			assertEquals(marked, held("113").isIs_bookmark());
		}

		clickInRow(blog, row(blog, "113"), R.id.lyShare);
		// The started activity is a chooser, and the actual send intent is carried inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(blog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("晚安 Good night\r\nhttp://www.fanclub.example/"));
	}

	@Test
	public void myListsShowBookmarkedCommentedAndMemberPosts() throws Exception {
		MainActivity main = AppDriver.openMain();
		FragmentActivity visitor = openBlog(main);
		// For a visitor, the bookmarks button shows the not-logged-in dialog instead of a list.
		AppDriver.click(visitor, R.id.img_collect);
		assertEquals(visitor.getString(R.string.str_not_login), AppDriver.latestDialogMessage());

		AppDriver.login(main, "chan", "chan1234");
		FragmentActivity blog = openBlog(main);
		// The bookmarks list may hold non-post rows such as the header, so only Blog rows must be
		// bookmarked.
		AppDriver.click(blog, R.id.img_collect);
		AppDriver.waitUntil(() -> posts(blog).contains("101"));
		for (Object row : rows(blog)) {
			assertTrue(!(row instanceof Blog) || ((Blog) row).isIs_bookmark());
		}
		// The commented-posts list holds 101, 103, 104 and 110 but not 102. A pull-up leaves it
		// unchanged, so this list has no next page.
		AppDriver.click(blog, R.id.img_comment);
		AppDriver.waitUntil(() -> posts(blog).containsAll(Arrays.asList("101", "103", "104", "110")));
		assertFalse(posts(blog).contains("102"));
		List<String> replied = posts(blog);
		pullUp(blog);
		assertEquals(replied, posts(blog));
		// The member list holds 104 and 114, and each post in it is member-only.
		AppDriver.click(blog, R.id.img_member);
		AppDriver.waitUntil(() -> posts(blog).containsAll(Arrays.asList("104", "114")));
		for (Object row : rows(blog)) {
			assertTrue(!(row instanceof Blog) || ((Blog) row).isMemberOnly());
		}
	}

	@Test
	public void searchFindsPostsByKeywordAndByType() throws Exception {
		FragmentActivity blog = openBlog(AppDriver.openMain());
		// The feed's first page is kept, to be compared after coming back from search.
		List<String> feed = posts(blog);
		AppDriver.click(blog, R.id.btnSearchPost);
		((TextView) blog.findViewById(R.id.txtKeyword)).setText("holiday");
		AppDriver.click(blog, R.id.imgSearch);
		// Searching "holiday" finds only 108, and a keyword with no match empties the list.
		AppDriver.waitUntil(() -> posts(blog).equals(Arrays.asList("108")));
		((TextView) blog.findViewById(R.id.txtKeyword)).setText("no such words");
		AppDriver.click(blog, R.id.imgSearch);
		AppDriver.waitUntil(() -> posts(blog).isEmpty());
		((TextView) blog.findViewById(R.id.txtKeyword)).setText("");
		// An empty keyword with the video type lists 109 and then 103, in that order.
		AppDriver.click(blog, R.id.icon_searchVideo);
		AppDriver.click(blog, R.id.imgSearch);
		AppDriver.waitUntil(() -> posts(blog).equals(Arrays.asList("109", "103")));
		// The photo type lists several posts. The list does not grow on pull-up, and every post in
		// it has attachments.
		AppDriver.click(blog, R.id.icon_searchPhoto);
		AppDriver.click(blog, R.id.imgSearch);
		AppDriver.waitUntil(() -> posts(blog).containsAll(Arrays.asList("114", "111", "105", "102")));
		List<String> photos = posts(blog);
		pullUp(blog);
		assertEquals(photos, posts(blog));
		for (Object row : rows(blog)) {
			assertTrue(!(row instanceof Blog) || !((Blog) row).getAttachments().isEmpty());
		}

		// Back on the feed, its next page follows its own first page.
		AppDriver.click(AppDriver.shownFragment(blog).getView(), R.id.img_menu);
		pullUp(blog);
		AppDriver.waitUntil(() -> posts(blog).contains("101"));
		// The feed's first page still leads the list after paging, and the HashSet size check
		// finds no post listed twice.
		assertEquals(feed, posts(blog).subList(0, feed.size()));
		assertEquals(new HashSet<>(posts(blog)).size(), posts(blog).size());
	}

	// --- helpers ---

	/** Opens the blog tab from the main screen and waits for its feed. */
	static FragmentActivity openBlog(MainActivity main) throws Exception {
		AppDriver.click(main, R.id.lyBlog);
		// The tap on lyBlog starts the blog activity, which follow hands back. The wait then
		// covers the feed's first load.
		FragmentActivity blog = (FragmentActivity) AppDriver.follow(main);
		AppDriver.waitUntil(() -> !posts(blog).isEmpty());
		return blog;
	}

	static PullToRefreshListView pullList(FragmentActivity a) {
		// The list is looked up within whichever fragment is shown, so the same helpers serve the
		// feed, search and detail screens.
		return AppDriver.shownFragment(a).getView().findViewById(R.id.listView1);
	}

	/** The rows of the list shown now (position 0 is the pull-to-refresh header). */
	static List<Object> rows(FragmentActivity a) {
		ListView list = pullList(a).getRefreshableView();
		List<Object> rows = new ArrayList<>();
		// With no adapter yet the loop does not run and the result is empty. The adapter counts
		// header rows, so indexes here equal ListView positions.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	static List<String> posts(FragmentActivity a) {
		List<String> ids = new ArrayList<>();
		for (Object row : rows(a)) {
			if (row instanceof Blog) {
				ids.add(((Blog) row).getID());
			}
		}
		return ids;
	}

	/** The texts of the comments the shown list holds, in list order. */
	private static List<String> texts(FragmentActivity a) {
		List<String> texts = new ArrayList<>();
		for (BlogComment c : comments(a)) {
			texts.add(c.getComment_content());
		}
		return texts;
	}

	/** Opens a post from the feed and comments on it in its detail screen. */
	private static void comment(FragmentActivity a, String postId, String words) throws Exception {
		// The post is opened only when the detail screen is not already up. This lets a second
		// comment on the same post go straight in.
		if (!(AppDriver.shownFragment(a) instanceof BlogDetailFragment)) {
			openRow(a, postId);
		}
		send(a, words);
		AppDriver.waitUntil(() -> texts(a).contains(words));
	}

	/** Types into the shown screen's comment field (txtKeyword or editContent) and taps its send button. */
	private static void send(FragmentActivity a, String words) throws InterruptedException {
		View screen = AppDriver.shownFragment(a).getView();
		// txtKeyword exists on the feed and reply screens, and editContent on the detail screen.
		// The cast fails if neither is present.
		TextView field = screen.findViewById(R.id.txtKeyword);
		(field != null ? field : (TextView) screen.findViewById(R.id.editContent)).setText(words);
		screen.findViewById(R.id.imgSend).performClick();
		AppDriver.settle();
	}

	/** The post as the blog API holds it for the member chan. */
	private static Blog held(String postId) {
		// The API is queried as user 1001, with the other arguments null and zero. Its copy of the
		// post is what reflects like and bookmark changes.
		for (Blog b : new BlogAPIHelper().getAllBlogs("1001", null, 0, 0)) {
			if (b.getID().equals(postId)) {
				return b;
			}
		}
		// A missing post fails the test with its ID instead of returning null.
		throw new AssertionError("no post " + postId);
	}

	private static List<BlogComment> comments(FragmentActivity a) {
		List<BlogComment> list = new ArrayList<>();
		for (Object row : rows(a)) {
			if (row instanceof BlogComment) {
				list.add((BlogComment) row);
			}
		}
		return list;
	}

	/** The list position of this post. */
	static int row(FragmentActivity a, String postId) {
		List<Object> rows = rows(a);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) instanceof Blog && ((Blog) rows.get(i)).getID().equals(postId)) {
				return i;
			}
		}
		throw new AssertionError("no row " + postId);
	}

	/** Taps the list row holding this post. */
	static void openRow(FragmentActivity a, String postId) throws InterruptedException {
		int i = row(a, postId);
		// performItemClick needs the row's real view, so rowView scrolls it into sight first. The
		// item ID passed is always 0.
		pullList(a).getRefreshableView().performItemClick(rowView(a, i), i, 0);
		AppDriver.settle();
	}

	/** The view of list row i, scrolled into sight. */
	static View rowView(FragmentActivity a, int i) {
		ListView list = pullList(a).getRefreshableView();
		list.setSelection(i);
		// Idling the main looper for 100 ms lets the list lay out after setSelection moves it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children are indexed from the first visible row. For example, position 12 with row 10
		// first visible is child 2.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	static void clickInRow(FragmentActivity a, int i, int id) throws InterruptedException {
		rowView(a, i).findViewById(id).performClick();
		AppDriver.settle();
	}

	/** Drags the list up past its end, as a person pulls for the next page. */
	static void pullUp(FragmentActivity a) throws InterruptedException {
		PullToRefreshListView pull = pullList(a);
		ListView list = pull.getRefreshableView();
		// The list is scrolled to its end in 50 px steps while it can still scroll down, at most
		// 100 steps or 5000 px.
		for (int i = 0; i < 100 && list.canScrollList(1); i++) {
			list.scrollListBy(50);
		}
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the widget's bottom edge, at its horizontal centre.
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves up 20 px per event while above 10 px. From a height of 800 that is
		// moves at 790 down to 30, then the up at 10.
		for (; y > 10; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// settle lets the next-page load triggered by the release finish.
		AppDriver.settle();
	}
}
