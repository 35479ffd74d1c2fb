/*
 * Shows one shop product's details. After the activity is created, a background task fetches the
 * product using its id, a language code and the shop currency. The task then fills in the name,
 * prices, weight, content and stock label, picks a bottom button bar, and binds an image banner
 * that a Timer advances. Bar clicks start further AsyncTasks that switch currency and refetch, or
 * add or remove the product from the cart or collection, each behind a shared progress dialog.
 * mProductDetail is written in background threads and read on the UI thread only in onPostExecute,
 * so every view-filling method needs a finished fetch and found views.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.ProductDetailsBannerAdapter;
import com.fenrono.app.shopclass.ProductDetail;
import com.fenrono.app.shophelper.ShopAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.UserKeeper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.ToastUtils;

/**
 * Implements OnClickListener itself, so one onClick switch on view id serves every bottom-bar
 * button that setupView registers.
 */
public class ProductDetailFragment extends AWCFragment implements
		View.OnClickListener {
	/**
	 * Created in onCreateView and used from doInBackground by every task below.
	 */
	ShopAPIHelper mShopAPIHelper;

	/**
	 * Null until the first DownloadOperation finishes; each fetch replaces it, and the setup
	 * methods read it without a null check.
	 */
	ProductDetail mProductDetail;

	/* TextViews */
	private TextView original_price_tv, selling_price_tv, product_weight_tv,
			product_id_tv, product_name_tv, product_content_tv;

	/* Buttons */
	private Button imgBuyCoinHK, imgBuyCoinUSD, imgOutOfStock, imgAddToCart,
			imgRemoveFromCart, imgAddToCollection, imgRemoveFromCollection;

	/* String product id */
	String product_id, tempUserId;

	/**
	 * Set in onCreateView to one of the two-letter codes below; stays null if the language setting
	 * matches none of the four names.
	 */
	private String currentLanguage;
	/**
	 * Shown only to users who are not logged in; null makes the non-member row show the
	 * no-non-member text instead.
	 */
	private String nonMemberPrice;

	/**
	 * Takes what to show and which bar to build; the bar values are listed where
	 * setupViewAfterDownload branches on them.
	 */
	public ProductDetailFragment(String product_id, int buttonBarType,
			String nonMemberPrice) {
		this.buttonBarType = buttonBarType;
		this.product_id = product_id;
		this.nonMemberPrice = nonMemberPrice;
		// Kept as arguments too, so that a fragment the system re-creates gets them back in onCreate.
		Bundle oArguments = new Bundle();
		oArguments.putString("product_id", product_id);
		oArguments.putInt("buttonBarType", buttonBarType);
		oArguments.putString("nonMemberPrice", nonMemberPrice);
		setArguments(oArguments);
	}

	/** The system re-creates the fragment through this constructor. */
	public ProductDetailFragment() {
	}

	/**
	 * Copied from the fetched detail in setupViewAfterDownload; the two doubles hold the parsed
	 * regular and selling prices used for the discount check.
	 */
	private int total_stock;
	private double original_price;
	private double selling_price;

	/* Dialog */
	ProgressDialog progressDoalog;

	/* Banner */
	private ViewPager bannerViewPager;
	/**
	 * Banner container, hidden in DownloadOperation when the product has no images.
	 */
	private RelativeLayout img_slider_relative_layout;
	private TextView txt_shortsupply, txt_labelprice, textNonMemberPriceLabel,
			textNonMemberPrice;
	/**
	 * Row holding the non-member price label and text, hidden for logged-in users.
	 */
	private View viewNonMemberPrice;

	/**
	 * Holds one indicator dot per banner image; the disabled dot marks the page on screen.
	 */
	private LinearLayout lyNodes;
	private ArrayList<String> imageUrlArray;
	private ProductDetailsBannerAdapter mProductDetailsBannerAdapter;
	/**
	 * Drives banner auto-scroll; onDestroyView, bindBanner and ScrollTask each cancel and null it
	 * when the banner must stop.
	 */
	private Timer moTimer;
	/**
	 * Chooses which bar setup runs; a value other than 0, 1 or 2 leaves the buttons as the layout
	 * defines them.
	 */
	private int buttonBarType;

	/**
	 * Language names compared against LanguageSetting.getCurLanguage() to choose the code sent to
	 * the server.
	 */
	private final String text_English = "English";
	private final String text_Chinese = "\u7e41\u9ad4\u4e2d\u6587";
	private final String text_S_Chinese = "\u7b80\u4f53\u4e2d\u6587";
	private final String text_Japanese = "\u65e5\u672c\u8a9e";

	/**
	 * Codes passed as the language argument of getProductDetail.
	 */
	public final String lang_english = "en";
	public final String lang_traditional_chinese = "tc";
	public final String lang_simplified_chinese = "sc";
	public final String lang_japaness = "jp";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the fields from the arguments, so a fragment re-created through the empty
		// constructor ends up with the same values as one built with them.
		Bundle oArguments = getArguments();
		product_id = oArguments.getString("product_id");
		buttonBarType = oArguments.getInt("buttonBarType");
		nonMemberPrice = oArguments.getString("nonMemberPrice");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching; kept in mBaseView, the root every findViewById in findView
		// searches.
		View view = inflater.inflate(R.layout.fragment_productdetail, container,
				false);
		mBaseView = view;
		mShopAPIHelper = new ShopAPIHelper();

		// The menu icon acts as back: it pops this fragment off the back stack.
		ImageView img = (ImageView) view.findViewById(R.id.img_menu);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// Maps the displayed language name to a code, e.g. "English" gives "en"; it must be set
		// before onActivityCreated starts the download that sends it.
		String language = LanguageSetting.getCurLanguage();

		if (language.equals(text_English)) {
			currentLanguage = lang_english;
		} else if (language.equals(text_Chinese)) {
			currentLanguage = lang_traditional_chinese;
		} else if (language.equals(text_S_Chinese)) {
			currentLanguage = lang_simplified_chinese;
		} else if (language.equals(text_Japanese)) {
			currentLanguage = lang_japaness;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Stops the auto-scroll so ScrollTask no longer posts page changes to views being torn
		// down.
		if (moTimer != null) {
			moTimer.cancel();
			moTimer = null;
		}
		super.onDestroyView();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Started here rather than in onCreateView, so the progress dialog built from mContext and
		// the looked-up views exist when the task runs.
		DownloadOperation operation = new DownloadOperation();
		operation.execute();
	}

	@Override
	public void findView() {
		// Looks up every widget from mBaseView; these must be found before setupView registers
		// listeners or setupViewAfterDownload fills them.
		product_name_tv = (TextView) mBaseView.findViewById(R.id.product_name);
		original_price_tv = (TextView) mBaseView
				.findViewById(R.id.original_price);
		selling_price_tv = (TextView) mBaseView
				.findViewById(R.id.selling_price);
		product_id_tv = (TextView) mBaseView.findViewById(R.id.product_id);
		product_weight_tv = (TextView) mBaseView
				.findViewById(R.id.product_weight);
		product_content_tv = (TextView) mBaseView.findViewById(R.id.product_content);

		imgBuyCoinHK = (Button) mBaseView.findViewById(R.id.imgBuyCoinHK);
		imgBuyCoinUSD = (Button) mBaseView.findViewById(R.id.imgBuyCoinUSD);
		imgOutOfStock = (Button) mBaseView.findViewById(R.id.imgOutOfStock);
		imgAddToCart = (Button) mBaseView.findViewById(R.id.imgAddToCart);

		imgRemoveFromCart = (Button) mBaseView
				.findViewById(R.id.imgRemoveFromCart);
		imgAddToCollection = (Button) mBaseView
				.findViewById(R.id.imgAddToCollection);
		imgRemoveFromCollection = (Button) mBaseView
				.findViewById(R.id.imgRemoveFromCollection);

		bannerViewPager = (ViewPager) mBaseView
				.findViewById(R.id.product_detail_view_pager);

		lyNodes = (LinearLayout) mBaseView.findViewById(R.id.product_lyNodes);

		img_slider_relative_layout = (RelativeLayout) mBaseView
				.findViewById(R.id.img_slider_relative_layout);

		txt_labelprice = (TextView) mBaseView.findViewById(R.id.txt_labelprice);
		txt_shortsupply = (TextView) mBaseView.findViewById(R.id.txt_shortsupply);
		textNonMemberPriceLabel = (TextView) mBaseView
				.findViewById(R.id.textNonMemberPriceLabel);
		textNonMemberPrice = (TextView) mBaseView
				.findViewById(R.id.textNonMemberPrice);
		viewNonMemberPrice = mBaseView.findViewById(R.id.layoutNonMemberPrice);

	}

	@Override
	protected void setLevel() {
		// Registers this fragment with the hosting activity at level 0.
		mBaseActivity.setLevel(0, this);
	}

	/**
	 * Fills every text view from mProductDetail, then sets price display, stock label, bottom bar
	 * and member-price row; ChangeCurrencyOperation also calls it after a refetch.
	 */
	private void setupViewAfterDownload() {
		Log.d("rb", "setupViewAfterDownload, currentcurrencyPrefix is "
				+ DataManager.mShopCurrency.getCurrencySymbol());
		// Raw texts are set first; if both prices parse, the price views are overwritten below
		// with the currency symbol prefixed.
		original_price_tv.setText(mProductDetail.getRegular_price());
		product_name_tv.setText(mProductDetail.getProduct_name());
		selling_price_tv.setText(mProductDetail.getPrice());
		product_id_tv.setText(mProductDetail.getProduct_no());
		product_weight_tv.setText(mProductDetail.getGet_weight());
		product_content_tv.setText(mProductDetail.getContent());
		total_stock = mProductDetail.getGet_total_stock();

		// E.g. regular "120" and price "99": 99 < 120, so both show with the symbol and the
		// regular price struck through; with "120" and "120" only the regular price shows.
		try {
			original_price = Double.parseDouble(mProductDetail
					.getRegular_price());
			selling_price = Double.parseDouble(mProductDetail.getPrice());

			if (selling_price < original_price) {
				original_price_tv.setVisibility(View.VISIBLE);
				selling_price_tv.setVisibility(View.VISIBLE);
				original_price_tv.setText(DataManager.mShopCurrency
						.getCurrencySymbol()
						+ mProductDetail.getRegular_price());
				selling_price_tv.setText(DataManager.mShopCurrency
						.getCurrencySymbol() + mProductDetail.getPrice());
				original_price_tv.setPaintFlags(original_price_tv
						.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				selling_price_tv.setVisibility(View.GONE);
				original_price_tv.setVisibility(View.VISIBLE);
				original_price_tv.setText(DataManager.mShopCurrency
						.getCurrencySymbol()
						+ mProductDetail.getRegular_price());
			}
			// Short-supply label shows only for out-of-stock products; it is inside the try, so a
			// price that fails to parse leaves it as it was.
			if(mProductDetail.isIs_in_stock()){
				txt_shortsupply.setVisibility(View.GONE);
			}else{
				txt_shortsupply.setVisibility(View.VISIBLE);
			}

		} catch (NumberFormatException e) {
			// Either price not a number hides both price views rather than showing unparsable
			// text.
			original_price_tv.setVisibility(View.GONE);
			selling_price_tv.setVisibility(View.GONE);
		}

		// 0: shop, 1: collection, 2: cart
		if (buttonBarType == 0) {
			setupButtomBarForShopView();
		} else if (buttonBarType == 1) {
			setupButtomBarForCollectionView();
		} else if (buttonBarType == 2) {
			setupButtonBarForCartView();
		}

		// Member_price Start
		if (UserKeeper.IsLogined(mContext)) {
			// Logged-in users see the shop price label and no non-member row; others see the
			// member-price label plus the non-member price or its placeholder.
			txt_labelprice.setText(mContext.getString(R.string.shopPrice));
			viewNonMemberPrice.setVisibility(View.GONE);
		} else {
			txt_labelprice.setText(mContext.getString(R.string.member_price));
			viewNonMemberPrice.setVisibility(View.VISIBLE);
			if (nonMemberPrice == null) {
				textNonMemberPriceLabel.setVisibility(View.GONE);
				textNonMemberPrice.setText(mContext
						.getString(R.string.product_no_non_member));
			} else {
				textNonMemberPriceLabel.setVisibility(View.VISIBLE);
				textNonMemberPrice.setText(nonMemberPrice);
			}
		}
		// Member_price End
	}

	@Override
	protected void setupView() {
		// All seven bar buttons share this fragment's onClick.
		imgBuyCoinHK.setOnClickListener(this);
		imgBuyCoinUSD.setOnClickListener(this);
		imgOutOfStock.setOnClickListener(this);
		imgAddToCart.setOnClickListener(this);
		imgRemoveFromCart.setOnClickListener(this);
		imgAddToCollection.setOnClickListener(this);
		imgRemoveFromCollection.setOnClickListener(this);
		// Tells the side menu to ignore the banner pager, so swiping pages does not open the menu.
		mLeftMenuView.menu.addIgnoredView(bannerViewPager);
	}

	/**
	 * Shows the button for the other currency: "hkd" shows the USD button, any other currency
	 * shows the HK one.
	 */
	private void updateCurrencyImgInButtomBar() {
		if (DataManager.mShopCurrency.getCurrency().equals("hkd")) {
			imgBuyCoinHK.setVisibility(View.GONE);
			imgBuyCoinUSD.setVisibility(View.VISIBLE);
		} else {
			imgBuyCoinHK.setVisibility(View.VISIBLE);
			imgBuyCoinUSD.setVisibility(View.GONE);
		}
	}

	/**
	 * Shop bar: add-to-cart if in stock, else the out-of-stock button; remove-from-cart is always
	 * hidden and add-to-collection shown.
	 */
	private void setupButtomBarForShopView() {
		updateCurrencyImgInButtomBar();

		if (mProductDetail.isIs_in_stock()) {
			imgAddToCart.setVisibility(View.VISIBLE);
			imgOutOfStock.setVisibility(View.GONE);
			imgRemoveFromCart.setVisibility(View.GONE);
		} else {
			imgAddToCart.setVisibility(View.GONE);
			imgOutOfStock.setVisibility(View.VISIBLE);
			imgRemoveFromCart.setVisibility(View.GONE);
		}

		imgAddToCollection.setVisibility(View.VISIBLE);
		imgRemoveFromCollection.setVisibility(View.GONE);
	}

	/**
	 * Same cart logic as the shop bar, but offers removing from the collection instead of adding.
	 */
	private void setupButtomBarForCollectionView() {
		updateCurrencyImgInButtomBar();

		if (mProductDetail.isIs_in_stock()) {
			imgAddToCart.setVisibility(View.VISIBLE);
			imgOutOfStock.setVisibility(View.GONE);
			imgRemoveFromCart.setVisibility(View.GONE);
		} else {
			imgAddToCart.setVisibility(View.GONE);
			imgOutOfStock.setVisibility(View.VISIBLE);
			imgRemoveFromCart.setVisibility(View.GONE);
		}

		imgAddToCollection.setVisibility(View.GONE);
		imgRemoveFromCollection.setVisibility(View.VISIBLE);
	}

	/**
	 * Cart bar: only remove-from-cart among the cart buttons, regardless of stock, plus
	 * add-to-collection.
	 */
	private void setupButtonBarForCartView() {
		updateCurrencyImgInButtomBar();

		imgAddToCart.setVisibility(View.GONE);
		imgOutOfStock.setVisibility(View.GONE);
		imgRemoveFromCart.setVisibility(View.VISIBLE);

		imgAddToCollection.setVisibility(View.VISIBLE);
		imgRemoveFromCollection.setVisibility(View.GONE);
	}

	/**
	 * Sizes the pager, fills it with the product's images, adds one dot per image and starts a
	 * 10-second auto-scroll; the caller checks that the image list is non-empty.
	 */
	private void bindBanner() {
		// Cancels any running timer first so a second bind does not leave two ScrollTasks
		// advancing the pager.
		if (moTimer != null) {
			moTimer.cancel();
			moTimer = null;
		}

		// Computes the screen scale that getScaledValue applies to the 320 by 147 banner size.
		DisplayUtils.calculateScaling(getActivity());

		RelativeLayout.LayoutParams headerBannerParams = (RelativeLayout.LayoutParams) bannerViewPager
				.getLayoutParams();
		headerBannerParams.width = DisplayUtils.getScaledValue(320);
		headerBannerParams.height = DisplayUtils.getScaledValue(147);

		// Copies the image list into an array, the form ProductDetailsBannerAdapter takes.
		String[] tempImgUrls = new String[mProductDetail.getImages().size()];
		String[] imgUrls = mProductDetail.getImages().toArray(tempImgUrls);

		mProductDetailsBannerAdapter = new ProductDetailsBannerAdapter(
				mContext, imgUrls);

		bannerViewPager.setAdapter(mProductDetailsBannerAdapter);

		bannerViewPager.setOnPageChangeListener(mBannerChangeListener);

		// Each dot is 8 dp square with 2 dp margins on every side, converted to pixels for this
		// screen.
		int length = DisplayUtils.dip2px(mContext, 8);
		int margin = DisplayUtils.dip2px(mContext, 2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
		params.setMargins(margin, margin, margin, margin);
		for (int i = 0; i < imgUrls.length; ++i) {
			ImageView node = new ImageView(mContext);
			node.setImageResource(R.drawable.banner_point);
			lyNodes.addView(node, params);

		}
		// Disables the first dot to mark page 0; this needs at least one image, which the caller's
		// non-empty check ensures.
		lyNodes.getChildAt(0).setEnabled(false);

		if (moTimer == null) {
			moTimer = new Timer();
		}
		// First advance after 10 000 ms, then every 10 000 ms.
		moTimer.schedule(new ScrollTask(), 10000, 10000);
	}

	/**
	 * Re-enables every dot, then disables the selected one, e.g. page 2 of 4 leaves dots 0, 1 and
	 * 3 enabled.
	 */
	ViewPager.OnPageChangeListener mBannerChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			for (int i = 0; i < lyNodes.getChildCount(); ++i) {
				lyNodes.getChildAt(i).setEnabled(true);
			}

			lyNodes.getChildAt(position).setEnabled(false);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		// Each button that needs a user first checks the login status, where -1 means not logged
		// in, and shows a dialog instead of starting a task.
		switch (v.getId()) {
		case R.id.imgBuyCoinHK:
			Log.d("rb", "imgBuyCoinHKD");

			// Both currency buttons do the same: toggle the shared currency, then refetch the
			// product priced in it.
			DataManager.mShopCurrency.changeCurrency();
			new ChangeCurrencyOperation().execute();
			break;
		case R.id.imgBuyCoinUSD:
			Log.d("rb", "imgBuyCoinUSD");

			DataManager.mShopCurrency.changeCurrency();
			new ChangeCurrencyOperation().execute();
			break;
		case R.id.imgOutOfStock:
			Log.d("rb", "imgOutOfStock");
			break;
		case R.id.imgAddToCart:
			if (UserKeeper.GetLoginStatus(mContext) != -1) {
				new AddProductToCartOperation().execute();
			} else {
				// pop a dialog
				showDialog("please login first");
			}
			break;
		case R.id.imgAddToCollection:
			if (UserKeeper.GetLoginStatus(mContext) != -1) {
				new BookmarkProductOperation().execute();
			} else {
				// pop a dialog
				showDialog("please login first");
			}
			break;
		case R.id.imgRemoveFromCollection:
			if (UserKeeper.GetLoginStatus(mContext) != -1) {
				new RemoveBookmarkProductOperation().execute();
			} else {
				// pop a dialog
				showDialog("please login first");
			}
			Log.d("rb", "imgRemoveFromCollection");
			break;
		case R.id.imgRemoveFromCart:
			if (UserKeeper.GetLoginStatus(mContext) != -1) {
				new RemoveProductFromCartOperation().execute();
			} else {
				// pop a dialog
				showDialog("please login first");
			}
			break;

		}
	}

	/**
	 * Shows a cancelable alert whose title is the given text, with one OK button that closes it.
	 */
	private void showDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(text);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	//
	/* ASYNCS */
	//

	private class ChangeCurrencyOperation extends
			AsyncTask<String, Void, String> {
		/**
		 * Each task stores its dialog in the shared progressDoalog field and dismisses it in
		 * onPostExecute, so it refers to the latest task's dialog.
		 */
		protected void onPreExecute() {
			progressDoalog = DialogUtils.CreateProgressDialog(mContext,
					R.string.loading);
			progressDoalog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			// Refetches with the currency just toggled in onClick; language and product id are
			// unchanged.
			mProductDetail = mShopAPIHelper.getProductDetail(product_id, currentLanguage, DataManager.mShopCurrency.getCurrency());

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDoalog.isShowing())
				progressDoalog.dismiss();

			// Refills the views with the new prices; the banner is not rebound, so the running
			// auto-scroll continues.
			setupViewAfterDownload();
			updateCurrencyImgInButtomBar();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class DownloadOperation extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			progressDoalog = DialogUtils.CreateProgressDialog(mContext,
					R.string.loading);
			progressDoalog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs off the UI thread; the result is only read in onPostExecute.
			mProductDetail = mShopAPIHelper.getProductDetail(product_id, currentLanguage, DataManager.mShopCurrency.getCurrency());

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDoalog.isShowing())
				progressDoalog.dismiss();

			setupViewAfterDownload();

			// A product with no image list or an empty one hides the whole slider, and no timer is
			// started.
			if (mProductDetail.getImages() != null
					&& !mProductDetail.getImages().isEmpty()) {
				bindBanner();
			} else {
				img_slider_relative_layout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class BookmarkProductOperation extends
			AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			progressDoalog = DialogUtils.CreateProgressDialog(mContext,
					R.string.loading);
			progressDoalog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean result = null;
			// Sends the product id and the login id read from UserKeeper for the current activity.
			result = mShopAPIHelper.bookmarkProduct(product_id,
					UserKeeper.getLoginID(getActivity()));
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (progressDoalog.isShowing())
				progressDoalog.dismiss();

			// On success flips the collection buttons to offer removal and raises
			// DataManager.refreshCollection.
			if (result) {
				ToastUtils.showToast(getActivity(), R.string.dialog_bookmark_success);
				imgAddToCollection.setVisibility(View.GONE);
				imgRemoveFromCollection.setVisibility(View.VISIBLE);

				DataManager.refreshCollection = true;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class AddProductToCartOperation extends
			AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			progressDoalog = DialogUtils.CreateProgressDialog(mContext,
					R.string.loading);
			progressDoalog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean result = null;
			// Uses the login id held in UserKeeper.mLoginID.
			result = mShopAPIHelper.addProductToCart(product_id,
					UserKeeper.mLoginID);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (progressDoalog.isShowing())
				progressDoalog.dismiss();

			// On success swaps add-to-cart for remove-from-cart and raises
			// DataManager.refreshShoppingCart.
			if (result) {
				ToastUtils.showToast(getActivity(), R.string.dialog_add_to_cart_success);
				imgAddToCart.setVisibility(View.GONE);
				imgRemoveFromCart.setVisibility(View.VISIBLE);

				DataManager.refreshShoppingCart = true;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class RemoveBookmarkProductOperation extends
			AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			progressDoalog = DialogUtils.CreateProgressDialog(mContext,
					R.string.loading);
			progressDoalog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean result = null;
			result = mShopAPIHelper.removeBookmarkProduct(product_id,
					UserKeeper.mLoginID);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (progressDoalog.isShowing())
				progressDoalog.dismiss();

			// On success shows add-to-collection again and raises DataManager.refreshCollection.
			if (result) {
				ToastUtils.showToast(getActivity(),
						R.string.dialog_cancel_bookmark_success);
				imgAddToCollection.setVisibility(View.VISIBLE);
				imgRemoveFromCollection.setVisibility(View.GONE);

				DataManager.refreshCollection = true;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class RemoveProductFromCartOperation extends
			AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
			progressDoalog = DialogUtils.CreateProgressDialog(mContext,
					R.string.loading);
			progressDoalog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean result = null;
			result = mShopAPIHelper.removeProductFromCart(product_id,
					UserKeeper.mLoginID);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (progressDoalog.isShowing())
				progressDoalog.dismiss();

			// On success shows add-to-cart again and raises DataManager.refreshShoppingCart.
			if (result) {
				ToastUtils.showToast(getActivity(),
						R.string.dialog_cancel_add_to_cart_success);
				imgAddToCart.setVisibility(View.VISIBLE);
				imgRemoveFromCart.setVisibility(View.GONE);

				DataManager.refreshShoppingCart = true;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Runs on the Timer thread and posts each page change to the UI thread; it stops the timer
	 * when the fragment has no activity.
	 */
	private class ScrollTask extends TimerTask {
		@Override
		public void run() {
			if (getActivity() == null) {
				moTimer.cancel();
				moTimer = null;
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With more than one page, advances one page and wraps from the last to the
					// first, e.g. with 3 pages: 0, 1, 2, 0; with one page or none, the timer is
					// cancelled.
					if (bannerViewPager != null
							&& mProductDetailsBannerAdapter != null
							&& mProductDetailsBannerAdapter.getCount() > 1) {
						int currentPosition = bannerViewPager.getCurrentItem();
						int newPostion = 0;
						if (currentPosition == (mProductDetailsBannerAdapter
								.getCount() - 1)) {
							newPostion = 0;
						} else {
							newPostion = currentPosition + 1;
						}
						bannerViewPager.setCurrentItem(newPostion, true);
					} else {
						moTimer.cancel();
						moTimer = null;
					}
				}
			});
		}
	}
}
