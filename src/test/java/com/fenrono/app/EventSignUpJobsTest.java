/*
 * Tests take member events from the News tab through online sign-up and payment. openEvent logs
 * in, picks a language and opens an event by title through NewsJobsTest's helpers. join taps the
 * detail screen's right button to reach OnlineRegistration. addMember opens the member form, and
 * fill types its four fields and saves. swipeDelete fakes a left swipe on a list row and taps what
 * it reveals. After the sign-up is sent, the AccountsMember screen shows the total. Tapping the
 * price then leads to a payment page in a WebViewFragment for a paid event, or back to the event
 * detail with a success message for a free one.
 */
package com.fenrono.app;

import static com.fenrono.app.NewsJobsTest.clickRow;
import static com.fenrono.app.NewsJobsTest.openNewsTab;
import static com.fenrono.app.NewsJobsTest.openRow;
import static com.fenrono.app.NewsJobsTest.refreshed;
import static com.fenrono.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.fragment.AccountsMember;
import com.fenrono.app.fragment.EventDetalFragment;
import com.fenrono.app.fragment.OnlineRegistration;
import com.fenrono.app.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Member events and the online sign-up with its fee. */
@RunWith(RobolectricTestRunner.class)
public class EventSignUpJobsTest {

	@Test
	public void eventsListOpenAndSignUpTwoMembersToPay() throws Exception {
		// Language item 2 gives the English event title that the rest of this test expects.
		MainActivity main = openEvent(2, "Yearly birthday party");
		EventDetalFragment detail = (EventDetalFragment) AppDriver.shownFragment(main);
		assertTrue(text(detail.getView(), R.id.txtVenue).endsWith("Convention Centre, Wan Chai"));
		// annexlist opens the event's attachment list, and tapping its first file starts a view
		// intent for that file's address.
		detail.getView().findViewById(R.id.annexlist).performClick();
		AppDriver.settle();
		ListView files = AppDriver.shownFragment(main).getView().findViewById(R.id.annex_list);
		clickRow(files, 0);
		assertEquals("http://app.club-app.example/club_app/SysEvents/event2.png",
				shadowOf(main).getNextStartedActivity().getDataString());
		AppDriver.shownFragment(main).getView().findViewById(R.id.imgBarLeft).performClick();
		AppDriver.settle();

		OnlineRegistration signUp = join(main);
		// Only the member number is given, so saving is refused with the Pfotmname message and the
		// form stays open.
		addMember(main, "M10001", "", "", "");
		assertEquals(main.getString(R.string.Pfotmname), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// After the dialog is dismissed the form is still shown, so fill completes it in place
		// instead of opening a new one.
		fill(main, "M10001", "Chan Tai Man", "A1234563", "chan@example.com");
		addMember(main, "M10004", "Sato Yuki", "TK1234567", "sato@example.com");
		addMember(main, "M10003", "Wong Ka Yan", "C3456789", "wong@example.com");
		ListView members = signUp.getView().findViewById(R.id.or_list);
		assertEquals(3, members.getCount());
		// Row 2 is the third member, so deleting it leaves the first two.
		swipeDelete(members, 2);
		assertEquals(2, members.getCount());

		signUp.getView().findViewById(R.id.imgBarRight).performClick();
		AppDriver.waitUntil(() -> AppDriver.shownFragment(main) instanceof AccountsMember);
		View accounts = AppDriver.shownFragment(main).getView();
		// The total is the fee for the two remaining members.
		assertEquals("HKD$ 830", text(accounts, R.id.price));
		accounts.findViewById(R.id.accountsmembe_price).performClick();
		AppDriver.waitUntil(() -> AppDriver.shownFragment(main) instanceof WebViewFragment);
		// The payment page is loaded as data with a base URL, so its HTML is read from that last
		// call, not from a loaded address.
		String page = shadowOf((android.webkit.WebView) AppDriver.shownFragment(main).getView()
				.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Event: Yearly birthday party") && page.contains("Total: HKD$ 830")
				&& page.contains("awaits payment"));
	}

	@Test
	public void signUpRefusalsAndAFreeEventEndInTheirMessages() throws Exception {
		// Language item 0 gives the event title in the first language, and this event is free.
		MainActivity main = openEvent(0, "慈善步行");
		OnlineRegistration signUp = join(main);
		// Sending with no members is refused with the Petmi message.
		signUp.getView().findViewById(R.id.imgBarRight).performClick();
		AppDriver.settle();
		assertEquals(main.getString(R.string.Petmi), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		addMember(main, "M10002", "Lee Siu Ming", "B2345674", "lee@example.com");
		signUp.getView().findViewById(R.id.imgBarRight).performClick();
		AppDriver.settle();
		// The number M10002 is refused on sending; the message names the member in the spaced form
		// shown.
		assertTrue(AppDriver.latestDialogMessage().contains("M 0002 is not a valid member"));
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);

		ListView members = signUp.getView().findViewById(R.id.or_list);
		// Tapping the member row reopens its form. Saving it with M10001 changes the number that
		// is sent.
		clickRow(members, 0);
		((TextView) AppDriver.shownFragment(main).getView().findViewById(R.id.emenberId)).setText("M10001");
		AppDriver.shownFragment(main).getView().findViewById(R.id.textBarRight).performClick();
		AppDriver.settle();
		signUp.getView().findViewById(R.id.imgBarRight).performClick();
		AppDriver.waitUntil(() -> AppDriver.shownFragment(main) instanceof AccountsMember);
		// For this free event, tapping the price ends back on the event detail with the success
		// message, with no payment page.
		AppDriver.shownFragment(main).getView().findViewById(R.id.accountsmembe_price).performClick();
		AppDriver.waitUntil(() -> AppDriver.shownFragment(main) instanceof EventDetalFragment);
		assertEquals(main.getString(R.string.accountsmembe_success), AppDriver.latestDialogMessage());
	}

	/** Logs in, picks the language, opens the News tab's events and the event with this title. */
	private static MainActivity openEvent(int language, String title) throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		AppDriver.language(main, language);
		// The News tab is opened on its events view, refreshed, and the row with this title is
		// tapped.
		openRow(refreshed(openNewsTab(main, R.id.btn_activity, R.id.eventLayout)), title);
		assertEquals(title, text(AppDriver.shownFragment(main).getView(), R.id.txtTitle));
		return main;
	}

	private static OnlineRegistration join(MainActivity main) throws InterruptedException {
		// On the event detail, the right bar button opens the sign-up screen.
		AppDriver.shownFragment(main).getView().findViewById(R.id.imgBarRight).performClick();
		AppDriver.settle();
		return (OnlineRegistration) AppDriver.shownFragment(main);
	}

	/** Opens the member form from the sign-up screen, fills it and saves. */
	private static void addMember(MainActivity main, String number, String name, String id, String email)
			throws InterruptedException {
		AppDriver.shownFragment(main).getView().findViewById(R.id.or_adduser).performClick();
		AppDriver.settle();
		fill(main, number, name, id, email);
	}

	private static void fill(MainActivity main, String number, String name, String id, String email)
			throws InterruptedException {
		View form = AppDriver.shownFragment(main).getView();
		((TextView) form.findViewById(R.id.emenberId)).setText(number);
		((TextView) form.findViewById(R.id.emenberName)).setText(name);
		((TextView) form.findViewById(R.id.emenberCar)).setText(id);
		((TextView) form.findViewById(R.id.emenberEamil)).setText(email);
		form.findViewById(R.id.textBarRight).performClick();
		AppDriver.settle();
	}

	/** Swipes the row at this position to the left and taps the delete item it reveals. */
	private static void swipeDelete(ListView list, int position) throws InterruptedException {
		// The row is taken relative to the first visible position, so the position must be on
		// screen.
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		// The swipe starts 10 px from the row's right edge, level with its vertical centre.
		float x = row.getWidth() - 10f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px each, 10 ms apart, drag the finger 400 px left before it lifts at 200
		// ms.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 400, y, 0));
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		AppDriver.settle();
	}
}
