/*
 * Drives the shop screens under Robolectric through their views and checks what they show: the
 * product list for each mode, search, product detail, bookmarks, the cart, and two checkouts. Each
 * test enters the shop through openShop from a main screen that AppDriver opens. It reaches inner
 * screens with openProduct, the cart tab or the checkout helpers. shownIds and rows read the grid
 * and the cart list back through their adapters. Bookmarks and carts outlast a single test, so
 * checks on chan's lists use containsAll and still hold when another test has added items.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.click;
import static com.fenrono.app.AppDriver.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenrono.app.fragment.ProductDetailFragment;
import com.fenrono.app.fragment.ShopOneFragment;
import com.fenrono.app.fragment.ShopSearchFragment;
import com.fenrono.app.fragment.WebViewFragment;
import com.fenrono.app.shopclass.Product;
import com.fenrono.app.shophelper.ShopPhotoViewerActivity;
import com.fenrono.app.view.CartProductsView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop jobs from the bottom tab lyShop against the shop stand-in. The stand-in keeps carts
 * for the whole JVM: the product detail and cart tests use member chan (M10001) and assert
 * changes they make; the checkout test uses member sato (M10004), whom no other shop test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@Test
	public void listsEachModeAndSearches() throws Exception {
		// The shop opens on ShopOneFragment with the list for spinner position 0 already shown, so
		// lists starts with that list and the loop starts at position 1.
		ShopActivity shop = openShop(AppDriver.openMain());
		assertTrue(AppDriver.shownFragment(shop) instanceof ShopOneFragment);
		List<List<String>> lists = new ArrayList<>();
		lists.add(shownIds(shop));
		Spinner modes = shop.findViewById(R.id.spnShopMode);
		// Each spinner position adds one list. The assertion below expects nine lists, so the
		// spinner must hold nine modes.
		for (int mode = 1; mode < modes.getCount(); mode++) {
			modes.setSelection(mode);
			AppDriver.settle();
			lists.add(shownIds(shop));
		}
		// latest, points, hot, discount, all, souvenir, counter, photo, concert souvenir
		assertEquals(asList(asList("106", "101", "103", "201", "102", "107"), asList("201", "202"),
				asList("101", "102", "107"), asList("102", "104", "108"),
				asList("101", "102", "103", "104", "105", "106", "107", "108"), asList("105", "106"),
				asList("107", "108"), asList("103", "104"), asList("101", "102")), lists);

		// The search icon replaces the shown fragment. search is taken from that same shown
		// fragment, which the next line checks is ShopSearchFragment.
		AppDriver.click(shop, R.id.imgShopSearch);
		View search = AppDriver.shownFragment(shop).getView();
		assertTrue(AppDriver.shownFragment(shop) instanceof ShopSearchFragment);
		click(search, R.id.imgSearch);
		// An empty keyword raises the missing-keyword dialog instead of running a search.
		assertEquals(shop.getString(R.string.shopMissingKeyword), AppDriver.latestDialogMessage());
		((TextView) search.findViewById(R.id.txtKeyword)).setText("towel");
		click(search, R.id.imgSearch);
		// Of the eight products listed in the all mode, only 102 matches "towel".
		assertEquals(asList("102"), shownIds(shop));
		// Rebuilt from its saved state, as after a rotation, the search screen still searches.
		ShopActivity again = recreate(shop);
		// The keyword is not typed again, so the search can only return 102 if the keyword comes
		// back from the saved state.
		click(AppDriver.shownFragment(again).getView(), R.id.imgSearch);
		assertEquals(asList("102"), shownIds(again));
	}

	@Test
	public void productDetail() throws Exception {
		MainActivity main = AppDriver.openMain();
		// Before login, adding to cart shows a dialog titled "please login first" rather than a
		// toast.
		click(openProduct(openShop(main), "106"), R.id.imgAddToCart);
		assertEquals("please login first",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

		AppDriver.login(main, "chan", "chan1234");
		AppDriver.language(main, 2);
		// The shop is opened afresh after login and the language change, and the detail below
		// comes from this new screen.
		ShopActivity shop = openShop(main);
		View detail = openProduct(shop, "106");
		assertEquals("Mug", text(detail, R.id.product_name));
		// The rebuilt screen still shows the detail fragment with the same product name.
		assertEquals("Mug", text(AppDriver.shownFragment(recreate(shop)), R.id.product_name));
		TextView price = detail.findViewById(R.id.original_price);
		// The currency buttons rewrite the same TextView in place: HKD98 becomes USD12.5, then
		// HKD98 again.
		assertEquals("HKD98", price.getText().toString());
		click(detail, R.id.imgBuyCoinUSD);
		assertEquals("USD12.5", price.getText().toString());
		click(detail, R.id.imgBuyCoinHK);
		assertEquals("HKD98", price.getText().toString());

		// Each remove button is asserted visible only after its add button has been tapped, so
		// these four calls must stay in this order. The last one takes 106 back out of chan's
		// cart.
		assertToast(shop, R.string.dialog_bookmark_success, detail, R.id.imgAddToCollection);
		assertToast(shop, R.string.dialog_cancel_bookmark_success, detail, R.id.imgRemoveFromCollection);
		assertToast(shop, R.string.dialog_add_to_cart_success, detail, R.id.imgAddToCart);
		assertToast(shop, R.string.dialog_cancel_add_to_cart_success, detail, R.id.imgRemoveFromCart);

		((ViewPager) detail.findViewById(R.id.product_detail_view_pager)).getChildAt(0).performClick();
		Activity viewer = AppDriver.follow(shop);
		assertTrue(viewer instanceof ShopPhotoViewerActivity);
		assertArrayEquals(new String[] {"https://www.shop.example/files/p106-1.png",
				"https://www.shop.example/files/p106-2.png"}, viewer.getIntent().getStringArrayExtra("imageUrl"));
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.photoPager)).getAdapter().getCount());
	}

	@Test
	public void bookmarkList() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.click(openShop(main), R.id.lyCollected);
		// Without login, the bookmark tab gives the not-logged-in dialog instead of a list.
		assertEquals(main.getString(R.string.str_not_login), AppDriver.latestDialogMessage());

		AppDriver.login(main, "chan", "chan1234");
		ShopActivity shop = openShop(main);
		AppDriver.click(shop, R.id.lyCollected);
		assertTrue(shownIds(shop).containsAll(asList("103", "107")));
		View detail = openProduct(shop, "103");
		// The detail of a product already bookmarked offers the remove button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgRemoveFromCollection).getVisibility());
	}

	@Test
	public void cart() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "chan", "chan1234");
		ShopActivity shop = openShop(main);
		click(openProduct(shop, "106"), R.id.imgAddToCart);
		AppDriver.click(shop, R.id.lyShopcart);
		View cart = AppDriver.shownFragment(shop).getView();
		// Besides the 106 just added, chan's cart already holds 101 and 105.
		assertTrue(rows(cart).keySet().containsAll(asList("101", "105", "106")));

		// Tapping the quantity opens an input dialog. Entering 0 and confirming leaves the
		// quantity at 1, so zero is not taken as a count. rows() rebuilds each row from the
		// adapter, so the check on the next lines reads the current data.
		rows(cart).get("105").findViewById(R.id.txt_productqty).performClick();
		AppDriver.settle();
		((TextView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("0");
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", text(rows(cart).get("105"), R.id.txt_productqty));

		// The currency buttons switch the row prices and the cart total together.
		click(cart, R.id.imgCurrencyUSD);
		assertEquals("USD12.5", text(rows(cart).get("106"), R.id.txtproductprice));
		assertTrue(text(cart, R.id.txtAllprice).contains("USD"));
		click(cart, R.id.imgCurrencyHKD);
		assertEquals("HKD98", text(rows(cart).get("106"), R.id.txtproductprice));

		// Opened from the cart, the product has the cart's buttons and leaves the cart.
		rows(cart).get("106").performClick();
		AppDriver.settle();
		assertToast(shop, R.string.dialog_cancel_add_to_cart_success, AppDriver.shownFragment(shop).getView(), R.id.imgRemoveFromCart);
		AppDriver.back(shop);
		cart = AppDriver.shownFragment(shop).getView();
		// Removing from a detail that was opened from the cart drops 106 from the list shown after
		// back.
		assertFalse(rows(cart).containsKey("106"));

		// The points tab lists only product 201, priced at 800 points.
		click(cart, R.id.textPointCart);
		assertEquals(asList("201"), new ArrayList<>(rows(cart).keySet()));
		assertEquals("+ 800pts", text(rows(cart).get("201"), R.id.txt_productpoint));
	}

	@Test
	public void checkoutByPickUpAndDelivery() throws Exception {
		MainActivity main = AppDriver.openMain();
		AppDriver.login(main, "sato", "sato1234");
		ShopActivity shop = openShop(main);
		click(openProduct(shop, "106"), R.id.imgAddToCart);
		AppDriver.click(shop, R.id.lyShopcart);
		// The cash total is captured before checkout because, with self pick-up, the finalized
		// total must equal it.
		String cartTotal = text(AppDriver.shownFragment(shop).getView(), R.id.txtAllprice);
		Dialog form = openCheckout(shop);
		// Sending to another person, then choosing self pick-up, leaves only self pick-up's checks.
		((Spinner) form.findViewById(R.id.spinnerDeliverMethod)).setSelection(2);
		AppDriver.settle();
		((Spinner) form.findViewById(R.id.spinnerDeliverInfo)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinnerDeliverMethod)).setSelection(0);
		AppDriver.settle();
		confirm(form);
		// Without checkConfirm1, OK shows the not-confirmed toast.
		assertEquals(shop.getString(R.string.error_payment_info_not_confirmed), ShadowToast.getTextOfLatestToast());
		((CheckBox) form.findViewById(R.id.checkConfirm1)).setChecked(true);
		// The fee is HKD0.00 and the total equals the cart total captured above.
		assertEquals(asList(shop.getString(R.string.shopDeliveryFee) + "HKD0.00", cartTotal), finalized(confirm(form)));
		assertPaymentPage(shop, "Self pick-up: HKD 0");

		// The order took the cash cart; 106 (400 g, HKD98) by air mail to Macau (zone 1: HKD25).
		AppDriver.click(shop, R.id.lyShopindex);
		click(openProduct(shop, "106"), R.id.imgAddToCart);
		AppDriver.click(shop, R.id.lyShopcart);
		// The first order emptied sato's cash cart, so only the 106 just re-added is listed.
		assertEquals(asList("106"), new ArrayList<>(rows(AppDriver.shownFragment(shop).getView()).keySet()));
		form = openCheckout(shop);
		((Spinner) form.findViewById(R.id.spinnerDeliverMethod)).setSelection(2);
		AppDriver.settle();
		// The address fields filled below are looked up inside this layout of the form.
		View own = form.findViewById(R.id.layoutDeliverInfo1);
		((Spinner) own.findViewById(R.id.spinnerAddressChoice)).setSelection(2);
		AppDriver.settle();
		((TextView) own.findViewById(R.id.textPostalCode)).setText("999078");
		((CheckBox) form.findViewById(R.id.checkConfirm2)).setChecked(true);
		confirm(form);
		// With the address and region still unset, OK gives the invalid-format toast.
		assertEquals(shop.getString(R.string.error_invalid_data_format), ShadowToast.getTextOfLatestToast());
		((TextView) own.findViewById(R.id.textAddress)).setText("1 Rua Central");
		Spinner region = own.findViewById(R.id.spinnerRegion);
		// The region is picked by its name in the foreign region array, so this line follows that
		// array's order. indexOf gives -1 if "Macau" is absent.
		region.setSelection(asList(shop.getResources().getStringArray(R.array.arr_receipt_region_foreign)).indexOf("Macau"));
		AppDriver.settle();
		Dialog summary = confirm(form);
		// The total is 98 + 25 + 3.69 = 126.69.
		assertEquals(shop.getString(R.string.shopSupplierCharge) + "HKD3.69",
				text(summary.getWindow().getDecorView(), R.id.textServiceCharge));
		assertEquals(asList(shop.getString(R.string.shopDeliveryFee) + "HKD25.00",
				shop.getString(R.string.shopTotalPrice) + "HKD126.69"), finalized(summary));
		assertPaymentPage(shop, "Air mail: HKD 25");
	}

	/** Taps checkout in the shown cart and returns the delivery form. */
	private static Dialog openCheckout(ShopActivity shop) throws InterruptedException {
		click(AppDriver.shownFragment(shop).getView(), R.id.imgCheckout);
		// This is the delivery form only if tapping checkout shows a dialog; otherwise it is
		// whatever dialog was shown last.
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the form's OK and returns the dialog that shows then. */
	private static Dialog confirm(Dialog form) throws InterruptedException {
		((AlertDialog) form).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		// This returns the summary when the form passes. When the form fails, it returns whichever
		// dialog was last shown, and the failure shows only as a toast.
		return ShadowDialog.getLatestDialog();
	}

	/** The delivery fee and total of the "payment finalized" dialog. */
	private static List<String> finalized(Dialog summary) {
		// The values live in the dialog's window, so they are read from its decor view.
		View view = summary.getWindow().getDecorView();
		return asList(text(view, R.id.textDeliverFee), text(view, R.id.textTotalAmount));
	}

	/** Confirms the payment and checks the page the shop answers: the order, its fee, unpaid. */
	private static void assertPaymentPage(ShopActivity shop, String fee) throws InterruptedException {
		// The positive button of the dialog shown last confirms the payment, and the shop then
		// shows a WebViewFragment.
		AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Fragment page = AppDriver.shownFragment(shop);
		assertTrue(page instanceof WebViewFragment);
		String html = shadowOf((WebView) page.getView().findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		// fee is joined into the pattern unescaped, so it must hold no regex metacharacters. The
		// dot does not cross line breaks, so the order, fee and status must sit on one line of the
		// page data.
		assertTrue(html, html.matches(".*Order SO\\d+-\\d+ is recorded.*" + fee + ".*Status: Awaiting payment.*"));
	}

	/** Taps the shown button and checks the toast, and that the button is gone then. */
	private static void assertToast(Activity activity, int message, View screen, int button) throws Exception {
		// The visibility checks before and after the tap prove that the button hides itself once
		// used.
		assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
		click(screen, button);
		assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(button).getVisibility());
	}



	/** Taps the bottom tab lyShop and returns the shop screen. */
	private static ShopActivity openShop(MainActivity main) throws InterruptedException {
		AppDriver.click(main, R.id.lyShop);
		// The shop is a separate activity, so it is taken from the start request that main made.
		return (ShopActivity) AppDriver.follow(main);
	}

	/** Saves the screen's state and builds it again from that, as the system does after a rotation. */
	private static ShopActivity recreate(ShopActivity shop) throws InterruptedException {
		Bundle state = new Bundle();
		// The instrumentation fills state as the system would. The new screen is built from the
		// same intent and set up with that bundle.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(shop, state);
		ShopActivity again = Robolectric.buildActivity(ShopActivity.class, shop.getIntent()).setup(state).get();
		AppDriver.settle();
		return again;
	}

	/** Taps the product in the shown grid and returns the detail screen. */
	private static View openProduct(ShopActivity shop, String id) throws InterruptedException {
		// id must be in the shown grid. The position comes from shownIds, and the view passed to
		// the click is one the adapter builds fresh.
		AdapterView<?> grid = list(AppDriver.shownFragment(shop).getView(), R.id.gridView1);
		int position = shownIds(shop).indexOf(id);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		AppDriver.settle();
		assertTrue(AppDriver.shownFragment(shop) instanceof ProductDetailFragment);
		return AppDriver.shownFragment(shop).getView();
	}

	private static AdapterView<?> list(View screen, int id) {
		// Both the grid and the cart list are pull-to-refresh wrappers, and the AdapterView is the
		// view inside them.
		return ((PullToRefreshAdapterViewBase<?>) screen.findViewById(id)).getRefreshableView();
	}

	/** The ids of the products the shown grid lists. */
	private static List<String> shownIds(ShopActivity shop) {
		AdapterView<?> grid = list(AppDriver.shownFragment(shop).getView(), R.id.gridView1);
		List<String> ids = new ArrayList<>();
		// The adapter is checked on every pass, so a grid with no adapter yields an empty list.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			ids.add(((Product) grid.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/** The rows the cart list shows, by product id (built by its adapter, as the list does). */
	private static Map<String, View> rows(View cart) {
		AdapterView<?> list = list(cart, R.id.listView1);
		// A LinkedHashMap keeps the adapter's order, which the key-list assertions in cart and
		// checkout rely on.
		Map<String, View> rows = new LinkedHashMap<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows that are not CartProductsView have no product and are skipped.
			if (row instanceof CartProductsView) {
				rows.put(((CartProductsView) row).getData().getId(), row);
			}
		}
		return rows;
	}
}
