/*
 * Exercises the account screens of MainActivity end to end under Robolectric: logging out, the
 * member's profile and its two editors, the points list, membership info and order history. Each
 * test opens the app with AppDriver.openMain, logs in through the left menu and reaches a screen
 * through a row of My Account via openRow, which also waits for the row's loading dialog to close.
 * Before a second openRow in the same test, the test logs out through the menu, because login
 * starts by clicking the menu's login entry. Edits are checked again after a fresh login, so they
 * must outlast the screens that made them.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.click;
import static com.fenrono.app.AppDriver.pickItem;
import static com.fenrono.app.AppDriver.text;
import static com.fenrono.app.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fenrono.app.dbclass.OrderHistory;
import com.fenrono.app.fragment.HomeFragment;
import com.fenrono.app.fragment.JiFenFragment;
import com.fenrono.app.fragment.MinfomationFragment;
import com.fenrono.app.fragment.MyAccountFragment;
import com.fenrono.app.fragment.MyAddressEditFragment;
import com.fenrono.app.fragment.MyDataFragment;
import com.fenrono.app.fragment.MydataEditFragment;
import com.fenrono.app.fragment.OrderHistoryFragment;
import com.fenrono.app.fragment.RenewalFragment;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.LeftMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logout, profile and its edits, points, membership info, order history. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void logoutFromTheMenuAndFromMyAccount() throws Exception {
		MainActivity main = AppDriver.openMain();
		LeftMenuView menu = main.getLeftMenuView();
		AppDriver.login(main, "chan", "chan1234");
		// The My Account entry shows only while a member is logged in; assertLoggedOut later
		// expects it GONE.
		assertEquals(View.VISIBLE, menu.menu.findViewById(R.id.layout_my).getVisibility());
		click(menu.menu, R.id.txt_loginout);
		assertLoggedOut(main, menu);

		// The second logout goes through the button on the My Account screen itself, which must
		// also land on HomeFragment.
		AppDriver.login(main, "chan", "chan1234");
		Fragment account = openAccount(main);
		click(account.getView(), R.id.txt_loginout);
		assertLoggedOut(main, menu);
		assertTrue(AppDriver.shownFragment(main) instanceof HomeFragment);
	}

	@Test
	public void profileShowsTheMember() throws Exception {
		Fragment data = openRow(AppDriver.openMain(), "chan", "chan1234", R.id.lyMydata);
		assertTrue(data instanceof MyDataFragment);
		// The expected name, birth date and address are the values the server holds for this
		// account.
		assertEquals("陳大文", text(data.getView(), R.id.nameDetail));
		assertEquals("12/5/1990", text(data.getView(), R.id.bornDetail));
		assertEquals("Flat A, 10/F", text(data.getView(), R.id.addDetail));
	}

	@Test
	public void profileEditsAreStoredAndABadEmailIsRefused() throws Exception {
		MainActivity main = AppDriver.openMain();
		Fragment data = openRow(main, "sato", "sato1234", R.id.lyMydata);
		click(data.getView(), R.id.textBarRight);
		Fragment edit = AppDriver.shownFragment(main);
		assertTrue(edit instanceof MydataEditFragment);
		// nanoTime % 10000 gives a suffix from 0 to 9999 (e.g. a time ending in 5817 gives
		// Yuki5817), so the check after re-login cannot pass on a nickname left by an earlier run.
		String nick = "Yuki" + System.nanoTime() % 10000;
		type(edit.getView(), R.id.nameedit, nick);
		// An empty email must be refused with str_edit_mes0001 before anything is saved.
		type(edit.getView(), R.id.emailedit, "");
		click(edit.getView(), R.id.mycofirm);
		assertEquals(main.getString(R.string.str_edit_mes0001), AppDriver.latestDialogMessage());
		// The dialog has to be closed first, or the next click would meet a showing dialog and
		// latestDialogMessage would still report the old text.
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// An address with no dot after the @ must be refused with a different message,
		// str_edit_mes0002.
		type(edit.getView(), R.id.emailedit, "sato@example");
		click(edit.getView(), R.id.mycofirm);
		assertEquals(main.getString(R.string.str_edit_mes0002), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		type(edit.getView(), R.id.emailedit, "yuki.sato@example.jp");
		type(edit.getView(), R.id.teledit, "8190000000");
		click(edit.getView(), R.id.mycofirm);

		// A valid save pops back to the very same MyDataFragment instance, so identity (==) is
		// checked, not just the type.
		assertTrue(AppDriver.shownFragment(main) == data);
		assertEquals(nick, text(data.getView(), R.id.nnameDetail));
		assertEquals("yuki.sato@example.jp", text(data.getView(), R.id.emailDetail));
		assertEquals("8190000000", text(data.getView(), R.id.telDetail));
		// Logging out and opening the profile again proves the nickname was stored and not just
		// shown.
		click(main.getLeftMenuView().menu, R.id.txt_loginout);
		data = openRow(main, "sato", "sato1234", R.id.lyMydata);
		assertEquals(nick, text(data.getView(), R.id.nnameDetail));
	}

	@Test
	public void bothShippingAddressesAreStored() throws Exception {
		MainActivity main = AppDriver.openMain();
		Fragment data = openRow(main, "sato", "sato1234", R.id.lyMydata);
		click(data.getView(), R.id.shouhuoEdit);
		Fragment edit = AppDriver.shownFragment(main);
		assertTrue(edit instanceof MyAddressEditFragment);
		// A detail made only of a space must count as empty and be refused with str_add_mes0001.
		type(edit.getView(), R.id.detaledit, " ");
		click(edit.getView(), R.id.addcofirm);
		assertEquals(main.getString(R.string.str_add_mes0001), AppDriver.latestDialogMessage());
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		String street = System.nanoTime() % 10000 + " Kita, Tokyo";
		// Entry 4 of the region list is expected to show as Japan and entry 0 as Hong Kong, as the
		// assertions below spell out.
		pickRegion(edit.getView(), R.id.counedit, 4);
		type(edit.getView(), R.id.detaledit, "1-2 " + street);
		type(edit.getView(), R.id.detal1edit, "3-4 " + street);
		pickRegion(edit.getView(), R.id.coun1edit, 0);
		click(edit.getView(), R.id.addcofirm);

		assertTrue(AppDriver.shownFragment(main) == data);
		click(main.getLeftMenuView().menu, R.id.txt_loginout);
		data = openRow(main, "sato", "sato1234", R.id.lyMydata);
		// Each address shows as its detail line, a newline, then the region name.
		assertEquals("1-2 " + street + "\nJapan", text(data.getView(), R.id.shouhuo1Detail));
		assertEquals("3-4 " + street + "\nHong Kong", text(data.getView(), R.id.shouhuo2Detail));
	}

	@Test
	public void pointsAndHistoryShow() throws Exception {
		Fragment points = openRow(AppDriver.openMain(), "chan", "chan1234", R.id.lyJifen);
		assertTrue(points instanceof JiFenFragment);
		ListView list = points.getView().findViewById(R.id.jifenList);
		// Four adapter entries in all: the first carries the numDetail total read next, and the
		// others are single changes.
		assertEquals(1 + 3, list.getAdapter().getCount());
		assertEquals("420 pts", text(list, R.id.numDetail));
		// A ListView creates child views only when laid out; a 4000 px tall layout makes the row
		// at child index 1 exist for getChildAt.
		list.layout(0, 0, 480, 4000);
		assertEquals("-200 pts", text(list.getChildAt(1), R.id.jifen_changed));
	}

	@Test
	public void membershipInfoAndRenewalHistoryShowWithTheRenewalButton() throws Exception {
		MainActivity main = AppDriver.openMain();
		Fragment info = openRow(main, "chan", "chan1234", R.id.lyAdata);
		assertTrue(info instanceof MinfomationFragment);
		ListView list = info.getView().findViewById(R.id.minList);
		// Two entries: the first carries the member number and expiry date read below.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals("M10001", text(list, R.id.numDetail));
		// The expected expiry date is read from the user that UserKeeper stored at login rather
		// than written into the test.
		assertEquals(UserKeeper.getClsUser(main).getClsUserInfo().getExpiry_date(), text(list, R.id.dateDetail));
		assertEquals(View.VISIBLE, info.getView().findViewById(R.id.renewal).getVisibility());
		click(info.getView(), R.id.renewal);
		assertTrue(AppDriver.shownFragment(main) instanceof RenewalFragment);

		click(main.getLeftMenuView().menu, R.id.txt_loginout);
		info = openRow(main, "andy", "andy1234", R.id.lyAdata);
		// For the second account the renewal button is hidden.
		assertEquals(View.GONE, info.getView().findViewById(R.id.renewal).getVisibility());
	}

	@Test
	public void orderHistoryListsOrdersProductsAndTracksTheParcel() throws Exception {
		MainActivity main = AppDriver.openMain();
		Fragment history = openRow(main, "chan", "chan1234", R.id.layoutOrderHistory);
		assertTrue(history instanceof OrderHistoryFragment);
		ListView list = history.getView().findViewById(R.id.listView1);
		// Searches the adapter for the order by its number; if several match, the last index is
		// kept.
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("SO20261020-001".equals(((OrderHistory) list.getAdapter().getItem(i)).orderNO)) {
				at = i;
			}
		}
		// Tapping an order opens a list dialog of its products; settle lets that dialog appear
		// before it is read.
		list.performItemClick(null, at, 0);
		AppDriver.settle();
		ListView products = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, products.getAdapter().getCount());
		// Dismissed so the row click below reaches the list and not the dialog.
		ShadowDialog.getLatestDialog().dismiss();

		list.layout(0, 0, 480, 4000);
		// getChildAt counts only rows on screen, so the adapter position is shifted by the first
		// visible one (e.g. position 3 with first visible 0 gives child 3).
		click(list.getChildAt(at - list.getFirstVisiblePosition()), R.id.textOrderPostalCode);
		// Tapping the postal code copies the tracking number to the clipboard and also starts a
		// browser intent for the tracking page.
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("EC123456785HK", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("http://app3.hongkongpost.hk/CGI/mt/c_enquiry.jsp", web.getDataString());
	}

	/**
	 * Clicks the My Account entry in the activity's window and returns the fragment that then
	 * fills the content area.
	 */
	private static Fragment openAccount(MainActivity main) throws Exception {
		AppDriver.click(main, R.id.layout_my);
		Fragment account = AppDriver.shownFragment(main);
		assertTrue(account instanceof MyAccountFragment);
		return account;
	}

	/** Logs in through the menu, opens My Account and its row, and waits for the row's loading. */
	private static Fragment openRow(MainActivity main, String user, String password, int row) throws Exception {
		// Needs the menu in its logged-out state, since login clicks its login entry.
		AppDriver.login(main, user, password);
		click(openAccount(main).getView(), row);
		// Passes once no dialog exists or the latest one has closed, i.e. the row's loading dialog
		// is gone.
		AppDriver.waitUntil(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return AppDriver.shownFragment(main);
	}

	/**
	 * Logged out means no stored user, the login entry visible and the My Account entry gone.
	 */
	private static void assertLoggedOut(MainActivity main, LeftMenuView menu) {
		assertNull(UserKeeper.getClsUser(main));
		assertEquals(View.VISIBLE, menu.menu.findViewById(R.id.txt_loginin).getVisibility());
		assertEquals(View.GONE, menu.menu.findViewById(R.id.layout_my).getVisibility());
	}

	/**
	 * Clicking the region field opens a list dialog; pickItem then chooses by position in it.
	 */
	private static void pickRegion(View root, int id, int item) throws Exception {
		click(root, id);
		pickItem(item);
	}



}
