/*
 * Drives MainActivity under Robolectric through the member flows: liking and commenting on an
 * activity highlight, each kind of login answer, reading a member record, logging out while the
 * menu avatar loads, and the shop non-member registration. Each test opens the activity through
 * AppDriver and taps views by id. It then waits with waitUntil until the asynchronous replies
 * reach the views, and only then asserts. The helpers read the digits of a label, reach the list
 * inside the pull-to-refresh view, and run one login attempt that returns the message its dialog
 * shows.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.click;
import static com.fenrono.app.AppDriver.clickDialogButton;
import static com.fenrono.app.AppDriver.latestDialogMessage;
import static com.fenrono.app.AppDriver.shownFragment;
import static com.fenrono.app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.dbclass.clsUserInfo;
import com.fenrono.app.fragment.ActivityHighlightDetailFragment;
import com.fenrono.app.fragment.ActivityHighlightsFragment;
import com.fenrono.app.fragment.HomeFragment;
import com.fenrono.app.fragment.NewsCommentFragment;
import com.fenrono.app.unit.UserKeeper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** Activity highlights, login and the shop non-member registration. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

	/** The highlights list opens from the menu, an item opens, is liked and takes a comment. */
	@Test
	public void highlightIsOpenedLikedAndCommented() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "sato", "sato1234");
		click(main, R.id.layout_activity);
		// The wait needs more than two rows, so position 2 exists before the item click below. A
		// null view passed to performItemClick gives the list's listener only the position.
		waitUntil(() -> shownFragment(main) instanceof ActivityHighlightsFragment && highlights(main).getCount() > 2);
		highlights(main).performItemClick(null, 2, 0);
		// The detail counts as loaded only once its scroll view is visible. Checking the fragment
		// type alone could reach the like button before the data fills it.
		waitUntil(() -> shownFragment(main) instanceof ActivityHighlightDetailFragment
				&& main.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		TextView likes = main.findViewById(R.id.txtLike);
		// The expected count is read before the tap. A label showing 12 gives 12 through number,
		// so the wait below ends once the label shows 13.
		int liked = number(likes) + 1;
		click(main, R.id.imgLike);
		waitUntil(() -> number(likes) == liked);
		// After a like that succeeds, the button is expected to be disabled.
		assertFalse(main.findViewById(R.id.imgLike).isEnabled());
		click(main, R.id.imgComment);
		waitUntil(() -> shownFragment(main) instanceof NewsCommentFragment);
		TextView head = main.findViewById(R.id.txtHead);
		// The comment header is read the same way as the likes: its digits plus one is the count
		// the header must reach after sending.
		int comments = number(head) + 1;
		((TextView) main.findViewById(R.id.editContent)).setText("Great day");
		click(main, R.id.imgSend);
		waitUntil(() -> number(head) == comments);
		// The edit box is expected to be emptied once the comment is sent.
		assertEquals("", ((TextView) main.findViewById(R.id.editContent)).getText().toString());
	}

	/**
	 * Every non-digit is stripped before parsing, so "12 likes" gives 12 and "3 of 12" gives 312.
	 * A label with no digits leaves nothing to parse, and parseInt then throws
	 * NumberFormatException.
	 */
	private static int number(TextView view) {
		return Integer.parseInt(view.getText().toString().replaceAll("\\D", ""));
	}

	/**
	 * listView1 is the PullToRefreshListView wrapper, and getRefreshableView returns the inner
	 * ListView whose count and item clicks the test uses.
	 */
	private static ListView highlights(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.listView1)).getRefreshableView();
	}

	/** Empty fields are refused, wrong/blocked/expired logins are answered, a member logs in. */
	@Test
	public void loginAnswersEachKindOfAccount() throws Exception {
		MainActivity main = AppDriver.openMain();
		click(main, R.id.txt_loginin);
		// Each failed tryLogin dismisses its dialog, so the next attempt starts again from the
		// same login screen with new field values.
		assertEquals(main.getString(R.string.login_msg0001), tryLogin(main, "", ""));
		assertEquals(main.getString(R.string.login_msg0002), tryLogin(main, "chan", ""));
		assertEquals(main.getString(R.string.login_msg0007), tryLogin(main, "chan", "wrong"));
		assertEquals(main.getString(R.string.login_msg0005), tryLogin(main, "wong", "wong1234"));
		// This message is formatted with the member's Chinese name and member number.
		assertEquals(main.getString(R.string.login_msg0006, "李小明", "M10002"), tryLogin(main, "lee", "lee1234"));
		// tryLogin leaves only the success dialog open, so its positive button is pressed here
		// before the menu state is checked.
		assertEquals(main.getString(R.string.login_msg0004), tryLogin(main, "chan", "chan1234"));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shownFragment(main) instanceof HomeFragment);
		assertEquals(View.GONE, main.findViewById(R.id.txt_loginin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_loginout).getVisibility());
		assertEquals("M10001", UserKeeper.getLoginID(main));
		assertEquals(1, UserKeeper.GetLoginStatus(main));
		assertTrue(((TextView) main.findViewById(R.id.txt_user)).getText().toString().endsWith("M10001"));
	}

	/** A member record that lacks a key gives the empty member info, not one whose later fields are null. */
	@Test
	public void memberInfoLackingAKeyIsNotHalfRead() throws Exception {
		// mem_info carries only uid and member_id, and other member keys are absent.
		clsUserInfo info = new clsUser(new JSONObject("{\"avatar\": \"\", \"expiry\": false, \"renew_notice\": false,"
				+ " \"mem_info\": {\"uid\": \"1\", \"member_id\": \"M1\"}}")).getClsUserInfo();
		// member_id is empty although the record holds M1, which shows that the partly read info
		// was replaced by the empty one.
		assertEquals("", info.getMember_id());
		assertEquals("", info.getEmail());
	}

	/**
	 * A logout while the menu's avatar still loads leaves the logged-out menu with the default
	 * picture: once before the download starts, once after it ends but before it is shown.
	 */
	@Test
	public void logoutWhileTheAvatarLoadsShowsTheDefaultPicture() throws Exception {
		MainActivity main = AppDriver.openMain();
		// A one-element array lets the handler lambda store the throwable it receives.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Without this handler, a crash on a background thread would not fail the test. The
		// handler records the crash, the old handler is put back before the check, and assertNull
		// then fails on anything recorded.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		click(main, R.id.txt_loginin);
		assertEquals(main.getString(R.string.login_msg0004), tryLogin(main, "chan", "chan1234"));
		// The download waits behind a held task, and the menu logs out before it starts.
		CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps later serial
		// AsyncTasks queued until hold.countDown releases it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The logout is tapped while the held task still blocks the queue. The latch is released
		// only afterwards, so queued work runs against a logged-out menu.
		main.findViewById(R.id.txt_loginout).performClick();
		hold.countDown();
		AppDriver.settle();
		// The saved handler is put back before the assertion, so a failure still restores it.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertNull(crash[0]);

		click(main, R.id.txt_loginin);
		assertEquals(main.getString(R.string.login_msg0004), tryLogin(main, "chan", "chan1234"));
		// The second case uses the pool executor, cast to ThreadPoolExecutor to read its task
		// counters.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// This is the task count before the dialog click. The loop below runs main-looper tasks
		// one by one until the pool has taken at least one new task.
		long tasks = pool.getTaskCount();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		while (pool.getTaskCount() == tasks) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The download ends, and the menu logs out before its result is shown.
		for (int quiet = 0; quiet < 10; Thread.sleep(20)) {
			// A check that finds an active or queued task resets quiet to 0, so the loop ends only
			// after 10 idle checks in a row, 20 ms apart. The main looper is not run inside this
			// loop.
			quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
		}
		main.findViewById(R.id.txt_loginout).performClick();
		AppDriver.settle();
		// After logout, the menu head image is expected to be built from the default drawable
		// resource, read through the drawable's Robolectric shadow.
		assertEquals(R.drawable.awc_phone02,
				shadowOf(((ImageView) main.findViewById(R.id.img_head)).getDrawable()).getCreatedFromResId());
	}

	/** Types a login into the login screen, taps the button and returns the message shown. */
	private static String tryLogin(MainActivity main, String user, String password) throws Exception {
		((TextView) main.findViewById(R.id.editUserName)).setText(user);
		((TextView) main.findViewById(R.id.editPwd)).setText(password);
		click(main, R.id.btnLogin);
		// A dialog that shows login_msg0003 does not count as the answer. The wait goes on until a
		// different message appears.
		waitUntil(() -> latestDialogMessage() != null && !latestDialogMessage()
				.equals(main.getString(R.string.login_msg0003)));
		String message = latestDialogMessage();
		// Only the success message keeps its dialog open, so callers can press its button
		// themselves.
		if (!message.equals(main.getString(R.string.login_msg0004))) {
			clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		}
		return message;
	}

	/** A shop non-member registers; a missing field is refused first. */
	@Test
	public void shopNonMemberRegisters() throws Exception {
		MainActivity main = AppDriver.openMain();
		click(main, R.id.btnRegister);
		click(main, R.id.textNonMemberOnlineShop);
		((TextView) main.findViewById(R.id.textNameEN)).setText("TAM KIT");
		((TextView) main.findViewById(R.id.textNameZH)).setText("譚傑");
		((TextView) main.findViewById(R.id.textEmail)).setText("tam@example.com");
		click(main, R.id.imgSend);
		// The refusal toast is checked right after the tap, without waiting, because the telephone
		// field is still empty.
		assertEquals(main.getString(R.string.error_required_field), ShadowToast.getTextOfLatestToast());
		((TextView) main.findViewById(R.id.textTel)).setText("61234567");
		click(main, R.id.imgSend);
		// Once the telephone is filled, the confirmation toast arrives later, so the test waits
		// for it.
		waitUntil(() -> main.getString(R.string.msg_non_member_register).equals(ShadowToast.getTextOfLatestToast()));
	}
}
