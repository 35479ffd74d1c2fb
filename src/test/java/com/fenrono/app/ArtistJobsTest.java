/*
 * Exercises the AWC tab of MainActivity: switching between its about and donation panels, the
 * artist's track list with its detail, likes and comments, and the video grid. Likes, comments and
 * video playback need a logged-in member; logged out, each tap shows the logcheck dialog and
 * changes nothing. openTrack and openVideos open the tab, pick the sub-tab and unwrap the
 * pull-to-refresh wrapper to reach the real list or grid. number() pulls counts out of label texts
 * so that changes can be compared as integers.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.dbclass.clsAndyTrack;
import com.fenrono.app.dbclass.clsAndyVideo;
import com.fenrono.app.dbclass.clsComment;
import com.fenrono.app.dbhelper.AndyVideosHandler;
import com.fenrono.app.fragment.AndyTrackDetailFragment;
import com.fenrono.app.fragment.NewsCommentFragment;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AWC tab's about and donation panels, the artist's track and videos. */
@RunWith(RobolectricTestRunner.class)
public class ArtistJobsTest {

	@Test
	public void aboutAndDonationPanels() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(main, R.id.lyAwc);
		View awc = AppDriver.shownFragment(main).getView();
		// The tab opens on the about panel, whose own button is disabled while it is the one
		// showing.
		assertEquals(View.VISIBLE, awc.findViewById(R.id.lyTarck1).getVisibility());
		assertFalse(awc.findViewById(R.id.btnAbouthua).isEnabled());
		AppDriver.click(main, R.id.btnDonation);
		assertEquals(View.GONE, awc.findViewById(R.id.lyTarck1).getVisibility());
		assertEquals(View.VISIBLE, awc.findViewById(R.id.viewDonation).getVisibility());
		// The donation text is set from HTML, so it is compared after Html.fromHtml turns it into
		// plain text, with the markup gone.
		assertEquals(Html.fromHtml(main.getString(R.string.donation_description)).toString(),
				((TextView) awc.findViewById(R.id.textDonation)).getText().toString());
	}

	@Test
	public void trackListsOpensLikesAndTakesAComment() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		ListView list = openTrack(main);
		// The same position 1 is used for getItem and the click, so the detail's title can be
		// checked against this entry.
		clsAndyTrack first = (clsAndyTrack) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 0);
		AppDriver.settle();
		Fragment detail = AppDriver.shownFragment(main);
		assertTrue(detail instanceof AndyTrackDetailFragment);
		assertEquals(first.getTitle(), text(detail, R.id.txtTitle));
		int likes = number(text(detail, R.id.txtLike));
		detail.getView().findViewById(R.id.imgLike).performClick();
		AppDriver.settle();
		// One like raises the count by exactly one and then disables the like button.
		assertEquals(likes + 1, number(text(detail, R.id.txtLike)));
		assertFalse(detail.getView().findViewById(R.id.imgLike).isEnabled());
		detail.getView().findViewById(R.id.imgComment).performClick();
		AppDriver.settle();
		Fragment comments = AppDriver.shownFragment(main);
		assertTrue(comments instanceof NewsCommentFragment);
		// The header text holds the comment count, e.g. "2 comments" gives 2.
		int count = number(text(comments, R.id.txtHead));
		// nanoTime makes the text unique, so the search below cannot match a comment sent earlier.
		String mine = "From the studio " + System.nanoTime();
		((TextView) comments.getView().findViewById(R.id.editContent)).setText(mine);
		comments.getView().findViewById(R.id.imgSend).performClick();
		AppDriver.settle();
		assertEquals(count + 1, number(text(comments, R.id.txtHead)));
		ListView rows = comments.getView().findViewById(R.id.listView1);
		boolean listed = false;
		// The new comment may sit anywhere in the list, so every entry is scanned.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			listed |= mine.equals(((clsComment) rows.getAdapter().getItem(i)).getContent());
		}
		assertTrue(listed);
	}

	@Test
	public void trackRefusesLikeAndCommentWhenLoggedOut() throws Exception {
		MainActivity main = AppDriver.openMain();
		ListView list = openTrack(main);
		list.performItemClick(null, 1, 0);
		AppDriver.settle();
		Fragment detail = AppDriver.shownFragment(main);
		String likes = text(detail, R.id.txtLike);
		detail.getView().findViewById(R.id.imgLike).performClick();
		AppDriver.settle();
		assertEquals(main.getString(R.string.logcheck), AppDriver.latestDialogMessage());
		// Refused while logged out, the like count stays as it was.
		assertEquals(likes, text(detail, R.id.txtLike));
		// Closed first so the comment button can be tapped.
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		detail.getView().findViewById(R.id.imgComment).performClick();
		AppDriver.settle();
		Fragment comments = AppDriver.shownFragment(main);
		String head = text(comments, R.id.txtHead);
		((TextView) comments.getView().findViewById(R.id.editContent)).setText("Not sent");
		comments.getView().findViewById(R.id.imgSend).performClick();
		AppDriver.settle();
		assertEquals(main.getString(R.string.logcheck), AppDriver.latestDialogMessage());
		// The refused comment leaves the count in the header unchanged.
		assertEquals(head, text(comments, R.id.txtHead));
	}

	@Test
	public void videosSyncIntoTheirTableAndATapOpensThePlayerOnlyWhenLoggedIn() throws Exception {
		MainActivity main = AppDriver.openMain();
		GridView grid = openVideos(main);
		// Both videos show, V2 on its start day too.
		assertEquals(2, grid.getAdapter().getCount());
		// The grid must show exactly the videos that the sync put into the local table, and the
		// sync must have recorded an update date.
		assertEquals(grid.getAdapter().getCount(), new AndyVideosHandler(main).getPublishAndyVideos().size());
		assertFalse(new AndyVideosHandler(main).getUpdateDate().isEmpty());
		grid.performItemClick(null, 0, 0);
		AppDriver.settle();
		assertEquals(main.getString(R.string.logcheck), AppDriver.latestDialogMessage());
		// Refused while logged out, the tap starts no player.
		assertNull(shadowOf(main).getNextStartedActivity());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		AppDriver.login(main, "chan", "chan1234");
		// The grid is looked up again after logging in, since the one held before may no longer be
		// the one on screen.
		grid = openVideos(main);
		clsAndyVideo video = (clsAndyVideo) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(video.getVideo(), play.getDataString());
		assertEquals("video/*", play.getType());
	}

	private static ListView openTrack(MainActivity main) throws Exception {
		AppDriver.click(main, R.id.lyAwc);
		AppDriver.click(main, R.id.btnTrack);
		View layout = AppDriver.shownFragment(main).getView().findViewById(R.id.andyTrackLayout);
		// The lookup is confined to andyTrackLayout; the id found there is a pull-to-refresh
		// wrapper, and getRefreshableView returns the ListView inside it.
		return ((PullToRefreshAdapterViewBase<ListView>) layout.findViewById(R.id.listView1)).getRefreshableView();
	}

	private static GridView openVideos(MainActivity main) throws Exception {
		AppDriver.click(main, R.id.lyAwc);
		AppDriver.click(main, R.id.btnVideohua);
		View layout = AppDriver.shownFragment(main).getView().findViewById(R.id.andyVideoLayout);
		return ((PullToRefreshAdapterViewBase<GridView>) layout.findViewById(R.id.gridTrack)).getRefreshableView();
	}


	/** The first whole number in the text, e.g. the count of "2 comments". */
	private static int number(String text) {
		// The pattern skips leading non-digits, keeps the first run of digits and drops the rest:
		// "Likes 15 today" gives 15. Text with no digit is left unchanged, so parseInt throws.
		return Integer.parseInt(text.replaceAll("^\\D*(\\d+).*$", "$1"));
	}
}
