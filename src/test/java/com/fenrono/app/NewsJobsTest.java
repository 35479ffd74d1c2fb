/*
 * Drives the news screens of MainActivity under Robolectric: home banners, the notices list with
 * paging and attachments, hot news by category with likes and sharing, privileges by region,
 * comments on three kinds of item, the newsletter page, and attachment photos and videos. Tests
 * find rows by the text they show instead of by fixed positions, searching each adapter row view
 * with row and shows. refreshed and pull fake a drag gesture on the pull-to-refresh lists, while
 * waitUntil and AppDriver.settle absorb the asynchronous loads between steps. A page is usually
 * opened through openNewsTab, then refreshed, then openRow.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.fragment.HomeFragment;
import com.fenrono.app.fragment.NoticeAnnexlistFragment;
import com.fenrono.app.fragment.NoticeDetalFragment;
import com.fenrono.app.unit.SecurityHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import sanvio.libs.view.SanvioImageView;

/** Home banners, notices, hot news, privileges, comments, newsletter, attachments. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/**
	 * The pager counts as ready once it holds two pages and each banner image reports status "3".
	 * It starts on page 0 and is then expected to move to page 1 by itself, after which the
	 * indicator at index 1 in lyNodes is not enabled.
	 */
	@Test
	public void bannersShowAdvanceAndOpenTheirLinkWithParameters() throws Exception {
		MainActivity main = AppDriver.openMain();
		assertTrue(AppDriver.shownFragment(main) instanceof HomeFragment);
		ViewPager pager = main.findViewById(R.id.vpager);
		AppDriver.waitUntil(() -> pager.getChildCount() == 2 && images(pager).stream()
				.allMatch(image -> "3".equals(image.getStatus())));
		assertEquals(0, pager.getCurrentItem());
		AppDriver.waitUntil(() -> pager.getCurrentItem() == 1);
		assertFalse(((ViewGroup) main.findViewById(R.id.lyNodes)).getChildAt(1).isEnabled());

		// Both banners are clicked, but the final assertion allows only one started activity, so
		// only one of the two clicks opens a link.
		for (SanvioImageView image : images(pager)) {
			image.performClick();
		}
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Uri link = view.getData();
		assertEquals("www.fanclub.example", link.getHost());
		assertEquals("android", link.getQueryParameter("os"));
		String query = link.getEncodedQuery();
		// The hash parameter must equal SecurityHelper's SHA-256 of the encoded query up to
		// "&hash=". For a query "a=1&b=2&hash=h", the input is "a=1&b=2". This needs hash after
		// the other parameters: with no "&hash=", indexOf returns -1 and substring throws.
		assertEquals(SecurityHelper.encodeToSHA256WithoutKey(query.substring(0, query.indexOf("&hash="))),
				link.getQueryParameter("hash"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noticesListPageOpenWithAttachments() throws Exception {
		MainActivity main = AppDriver.openMain();
		PullToRefreshListView notices = main.findViewById(R.id.listView1);
		ListView list = notices.getRefreshableView();
		AppDriver.waitUntil(() -> rows(list) > 0);
		// A 600 px downward pull refreshes the list, which then holds a first page of 10 data
		// rows.
		pull(notices, 600);
		AppDriver.waitUntil(() -> !notices.isRefreshing());
		assertEquals(10, rows(list));
		// Selecting position 10 scrolls to the end, so the upward pull of -600 px loads the next
		// page and brings the count to 11.
		list.setSelection(10);
		AppDriver.settle();
		pull(notices, -600);
		AppDriver.waitUntil(() -> !notices.isRefreshing());
		assertEquals(11, rows(list));
		list.setSelection(0);
		AppDriver.settle();
		// clickRow positions include header views, so 1 here is an adapter position and not an
		// index into the data rows.
		clickRow(list, 1);
		NoticeDetalFragment detail = (NoticeDetalFragment) AppDriver.shownFragment(main);
		assertEquals("續會提示", text(detail.getView(), R.id.txtTitle));
		detail.getView().findViewById(R.id.annexlist2).performClick();
		AppDriver.settle();
		NoticeAnnexlistFragment annexes = (NoticeAnnexlistFragment) AppDriver.shownFragment(main);
		ListView files = annexes.getView().findViewById(R.id.annex_list);
		assertEquals(2, files.getCount());
		clickRow(files, 0);
		// Tapping the first attachment starts an activity whose data is the file's URL.
		assertEquals("http://app.club-app.example/club_app/Forms/form.png",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void hotNewsByCategoryOpenLikeOnceAndShare() throws Exception {
		MainActivity main = AppDriver.openMain();
		View news = openNewsTab(main, R.id.btn_keypoint, R.id.hotNewsLayout);
		ListView list = refreshed(news);
		news.findViewById(R.id.tabMovie).performClick();
		// Filtering to the movie tab leaves one data row. Because rows excludes headers while
		// getView takes adapter positions, that row is read at position 1, after a header.
		AppDriver.waitUntil(() -> rows(list) == 1);
		assertTrue(shows(list.getAdapter().getView(1, null, list), "新電影開拍"));
		news.findViewById(R.id.tabMusic).performClick();
		openRow(list, "新碟發行");
		View detail = AppDriver.shownFragment(main).getView();
		// While logged out, the like tap is answered with the logcheck dialog instead of a like.
		detail.findViewById(R.id.imgLike).performClick();
		assertEquals(main.getString(R.string.logcheck), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		detail.findViewById(R.id.imgBarRight).performClick();
		// The share button starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("新碟發行"));

		AppDriver.login(main, "chan", "chan1234");
		// The detail is reopened after login because the view held so far was loaded while logged
		// out.
		detail = openNews(main, "新碟發行");
		String likes = text(detail, R.id.txtLike);
		detail.findViewById(R.id.imgLike).performClick();
		// This effectively final copy lets the lambda use it, since detail is reassigned below.
		View liked = detail;
		AppDriver.waitUntil(() -> !text(liked, R.id.txtLike).equals(likes));
		assertEquals(count(likes) + 1, count(text(detail, R.id.txtLike)));
		assertFalse(detail.findViewById(R.id.imgLike).isEnabled());
		// Reopening the item must keep both the raised count and the disabled like button, so the
		// like holds beyond the view that was tapped.
		detail = openNews(main, "新碟發行");
		assertFalse(detail.findViewById(R.id.imgLike).isEnabled());
		assertEquals(count(likes) + 1, count(text(detail, R.id.txtLike)));

		// No magazine news in English: the tab shows its no-data text, not the rows of the tab before.
		AppDriver.language(main, 2);
		View english = openNewsTab(main, R.id.btn_keypoint, R.id.hotNewsLayout);
		ListView englishList = ((PullToRefreshListView) english.findViewById(R.id.listView1)).getRefreshableView();
		// The movie tab is filled first, so the magazine check proves that the earlier rows are
		// replaced by the no-data text.
		english.findViewById(R.id.tabMovie).performClick();
		AppDriver.waitUntil(() -> rows(englishList) == 1);
		english.findViewById(R.id.tabMagazine).performClick();
		AppDriver.waitUntil(() -> rows(englishList) == 0 && english.findViewById(R.id.txtNoData).isShown());
	}

	@Test
	public void privilegesListByRegionAndOpenWithImages() throws Exception {
		MainActivity main = AppDriver.openMain();
		View privileges = openNewsTab(main, R.id.btn_favorable, R.id.privilegeLayout);
		ListView list = refreshed(privileges);
		assertEquals(2, rows(list));
		// The region tabs are checked without a wait, so each filter is expected to apply at once
		// to the rows already loaded.
		privileges.findViewById(R.id.tabTW).performClick();
		assertEquals(1, rows(list));
		privileges.findViewById(R.id.tabCN).performClick();
		openRow(list, "上海戲院優惠");
		SanvioImageView image = AppDriver.shownFragment(main).getView().findViewById(R.id.imgPhoto);
		AppDriver.waitUntil(() -> "3".equals(image.getStatus()));
	}

	@Test
	public void commentsAppearOnNewsHighlightAndTrackItems() throws Exception {
		MainActivity main = AppDriver.openMain();
		openNews(main, "新碟發行").findViewById(R.id.imgComment).performClick();
		AppDriver.settle();
		// The first comment is sent while logged out and must be answered with the logcheck
		// dialog.
		comment(main, "Logged out");
		assertEquals(main.getString(R.string.logcheck), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);

		AppDriver.login(main, "chan", "chan1234");
		openNews(main, "新碟發行").findViewById(R.id.imgComment).performClick();
		AppDriver.settle();
		String head = text(AppDriver.shownFragment(main).getView(), R.id.txtHead);
		// An empty comment is not sent: the header count stays the same and the edit box takes
		// focus.
		comment(main, "");
		assertEquals(head, text(AppDriver.shownFragment(main).getView(), R.id.txtHead));
		assertTrue(AppDriver.shownFragment(main).getView().findViewById(R.id.editContent).isFocused());
		// nanoTime makes the text unique, so row cannot match a comment left by an earlier run.
		assertCommented(main, "News comment " + System.nanoTime());

		AppDriver.click(main, R.id.layout_activity);
		openRow(refreshed(AppDriver.shownFragment(main).getView()), "會員聚會花絮");
		AppDriver.shownFragment(main).getView().findViewById(R.id.imgComment).performClick();
		AppDriver.settle();
		assertCommented(main, "Highlight comment " + System.nanoTime());

		AppDriver.click(main, R.id.lyAwc);
		AppDriver.click(main, R.id.btnTrack);
		// The track list sits inside andyTrackLayout, which is looked up from the activity and not
		// from the shown fragment.
		openRow(refreshed(main.findViewById(R.id.andyTrackLayout)), "華仔行蹤：錄音室");
		AppDriver.shownFragment(main).getView().findViewById(R.id.imgComment).performClick();
		AppDriver.settle();
		assertCommented(main, "Track comment " + System.nanoTime());
	}

	@Test
	public void newsletterOpensItsPageInTheCurrentLanguage() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.language(main, 2);
		ListView list = refreshed(openNewsTab(main, R.id.btn_metting, R.id.newsletterLayout));
		openRow(list, "Newsletter No. 12");
		String url = shadowOf((WebView) AppDriver.shownFragment(main).getView().findViewById(R.id.webView1))
				.getLastLoadedUrl();
		// The language is put back to 0 before the assertion, so a failing assertion still leaves
		// it reset.
		AppDriver.language(main, 0);
		// With language 2 the page URL carries lang=en together with the newsletter id 12.
		assertEquals("http://app.club-app.example/club_app/Newsletter.aspx?id=12&lang=en", url);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void attachmentPhotosPageAndSaveAndAVideoPlays() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		ViewGroup cells = openNews(main, "新碟發行").findViewById(R.id.lyAttachment);
		// Both attachment cells are created asynchronously after the detail opens, so the test
		// waits for them.
		AppDriver.waitUntil(() -> cells.getChildCount() == 2);
		cells.getChildAt(0).performClick();
		Activity album = AppDriver.follow(main);
		assertEquals("1 / 2", text(album.getWindow().getDecorView(), R.id.txtSubscript));
		assertEquals(View.VISIBLE, album.findViewById(R.id.imgDownLoad).getVisibility());
		AppDriver.click(album, R.id.imgDownLoad);
		assertEquals(album.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		// Saving records an insert into the external images table of MediaStore, read back from
		// the shadow content resolver.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(album.getContentResolver()).getInsertStatements().get(0).getUri());
		AppDriver.click(album, R.id.imgRight);
		assertEquals("2 / 2", text(album.getWindow().getDecorView(), R.id.txtSubscript));
		assertEquals(1, ((ViewPager) album.findViewById(R.id.viewpager)).getCurrentItem());
		// The second attachment shows no download button, unlike the first.
		assertEquals(View.GONE, album.findViewById(R.id.imgDownLoad).getVisibility());
		AppDriver.click(album, R.id.imgClose);
		assertTrue(album.isFinishing());

		ViewGroup trailer = openNews(main, "新電影開拍").findViewById(R.id.lyAttachment);
		AppDriver.waitUntil(() -> trailer.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Only a cell whose play icon is visible is clicked, so the video cell is found
			// without relying on its position.
			if (trailer.getChildAt(i).findViewById(R.id.imgPlay).getVisibility() == View.VISIBLE) {
				trailer.getChildAt(i).performClick();
			}
		}
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals("video/*", player.getType());
		assertEquals("http://app.club-app.example/club_app/Posts/trailer.mp4", player.getDataString());
	}

	/** Opens the News tab, then its tab with this button, and returns that tab's layout. */
	static View openNewsTab(MainActivity main, int button, int layout) throws InterruptedException {
		AppDriver.click(main, R.id.lyNews);
		AppDriver.click(main, button);
		// The layout is looked up in the fragment shown after the tab button click.
		return AppDriver.shownFragment(main).getView().findViewById(layout);
	}

	/** Opens the hot news item with this title from the News tab's "all" list and returns its view. */
	private static View openNews(MainActivity main, String title) throws InterruptedException {
		openRow(refreshed(openNewsTab(main, R.id.btn_keypoint, R.id.hotNewsLayout)), title);
		// The detail view fills asynchronously, so the title is awaited before the view is
		// returned.
		AppDriver.waitUntil(() -> text(AppDriver.shownFragment(main).getView(), R.id.txtTitle).equals(title));
		return AppDriver.shownFragment(main).getView();
	}

	/** The pull-to-refresh list inside this view, pulled down and reloaded. */
	static ListView refreshed(View parent) throws InterruptedException {
		PullToRefreshListView view = parent.findViewById(R.id.listView1);
		// The wait lets the list's adapter and first load finish before the pull, so the pull
		// starts from a list that is not already refreshing.
		AppDriver.waitUntil(() -> view.getRefreshableView().getAdapter() != null && !view.isRefreshing());
		pull(view, 600);
		AppDriver.waitUntil(() -> !view.isRefreshing());
		return view.getRefreshableView();
	}

	/** Taps the first row that shows this text, once the list shows it. */
	static void openRow(ListView list, String text) throws InterruptedException {
		// row runs again for the click, so the position clicked is the one the list shows at that
		// moment.
		AppDriver.waitUntil(() -> row(list, text) >= 0);
		clickRow(list, row(list, text));
	}

	/** The position of the first row of the list that shows this text, or -1. */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds a new view for each position, so rows that
			// are off screen are searched too.
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(View view, String text) {
		// TextView subclasses match only on their exact full text. ViewGroups are searched depth
		// first, and any other view gives false.
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		// The instanceof check in the loop condition ends the loop at once for a view that is not
		// a group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void comment(MainActivity main, String text) throws InterruptedException {
		View view = AppDriver.shownFragment(main).getView();
		((TextView) view.findViewById(R.id.editContent)).setText(text);
		view.findViewById(R.id.imgSend).performClick();
		AppDriver.settle();
	}

	private static void assertCommented(MainActivity main, String text) throws InterruptedException {
		comment(main, text);
		ListView comments = AppDriver.shownFragment(main).getView().findViewById(R.id.listView1);
		// A sent comment appears in the comment list asynchronously, so the test waits until some
		// row shows this exact text.
		AppDriver.waitUntil(() -> row(comments, text) >= 0);
	}

	private static int count(String likes) {
		// Works like the digit stripping used for likes: "12 likes" gives 12.
		return Integer.parseInt(likes.replaceAll("\\D", ""));
	}

	private static java.util.List<SanvioImageView> images(ViewGroup pager) {
		java.util.List<SanvioImageView> images = new java.util.ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each pager page is expected to be a ViewGroup whose first child is the banner image.
			// Any other layout throws ClassCastException.
			images.add((SanvioImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0));
		}
		return images;
	}

	static int rows(ListView list) {
		// A list with no adapter counts as 0 rows. Otherwise, header and footer views are taken
		// off the adapter count.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}


	/** Taps the list row at this adapter position (headers included). */
	static void clickRow(ListView list, int position) throws InterruptedException {
		// The view built for this position is passed to the click, so a listener that reads the
		// clicked view gets a filled row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		AppDriver.settle();
	}

	/** Drags a pull-to-refresh list by dy pixels (negative: pull up for the next page) and lets go. */
	static void pull(View view, int dy) {
		// All events share the down time t, and the drag starts from the view's centre.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// There are 40 moves, each a fortieth of dy further on: with dy 600, y goes up by 15, 30
		// and so on, reaching 600 on the last move.
		for (int i = 1; i <= 40; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
