/*
 * Shows the shopping cart as a pull-to-refresh list and lets the user check out either the cash
 * cart or the point cart. show() starts GetDataTask, which refills the shared
 * DataManager.mCartProduct list and filters the adapter to the active cart type. It then starts
 * GetExtraFeeTask, which adds delivery fee and supplier charge to the total. Checkout runs through
 * PaymentConfirmFragment, then onDeliverInfoConfirmed, then GetExtraFeeTask(true), then the
 * finalized dialog, and finally CheckOutTask, which opens the returned URL in a WebViewFragment.
 * The active cart type is read everywhere from textCashCart.isSelected(), and the currency lives
 * in the static DataManager.mShopCurrency.
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.ShopCartADT;
import com.fenrono.app.fragment.WebViewFragment;
import com.fenrono.app.fragment.dialog.PaymentConfirmFragment;
import com.fenrono.app.shopclass.CartProduct;
import com.fenrono.app.shopclass.DeliverInfo;
import com.fenrono.app.shopclass.ExtraFee;
import com.fenrono.app.shopclass.ShopCurrency;
import com.fenrono.app.shophelper.ShopAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

/**
 * Acts as the PaymentProgressListener of the PaymentConfirmFragment it opens, so the confirmed
 * delivery details come back through onDeliverInfoConfirmed.
 */
public class ShopCartView extends RelativeLayout implements PaymentConfirmFragment.PaymentProgressListener {

	private Context mContext;
	private ProgressDialog mDialog;
	private ShopCartADT mAdapter;
	private Fragment mFragment;

	private Button imgCurrencyHKD;
	private Button imgCurrencyUSD;
	private Button imgCheckout;
	private TextView txtDeliveryFee;
	private TextView txtSupplierCharge;

	private TextView txtAllprice;
	private ListView listView;
	private TextView txtNoData;
	private PullToRefreshListView mPullRefreshListView;

	private TextView textCashCart;
	private TextView textPointCart;

	/**
	 * Delivery details confirmed in the payment dialog. While this is null, extra fees are
	 * requested as self pick-up.
	 */
	private DeliverInfo deliverInfo;

	/**
	 * Switches between the cash and point cart tabs. Only the selected state of textCashCart
	 * matters to the rest of the class; the point tab's state just mirrors it.
	 */
	private OnClickListener mCartTypeListener = new OnClickListener() {

		private final int ORANGE = 0xFFFF9800;
		private final int BLACK = 0xFF000000;

		@Override
		public void onClick(View v) {
			if (v.getId() == textCashCart.getId()) {
				textCashCart.setTextColor(ORANGE);
				textCashCart.setSelected(true);
				textPointCart.setTextColor(BLACK);
				textPointCart.setSelected(false);
			} else {
				textCashCart.setTextColor(BLACK);
				textCashCart.setSelected(false);
				textPointCart.setTextColor(ORANGE);
				textPointCart.setSelected(true);
			}

			// A delivery choice made for one cart is not carried over to the other, so the next
			// fee request and payment dialog start without it.
			deliverInfo = null;
			if (mAdapter != null)
				mAdapter.getFilter().filter(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT");

			// Shows only the product subtotal for the newly chosen cart; fees are added again only
			// when GetExtraFeeTask runs.
			calculateTotal();
		}

	};

	public ShopCartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	public ShopCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public ShopCartView(Context context) {
		super(context);
		CreateViews();
	}

	/**
	 * The currency object must exist before setupView, which calls getCurrency() on it.
	 */
	private void CreateViews() {
		mContext = getContext();
		
		LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart, this);
		
		if (DataManager.mShopCurrency == null) {
			DataManager.mShopCurrency = new ShopCurrency();
		}
		
		findView();
		setupView();
	}

	private void findView() {
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView = mPullRefreshListView.getRefreshableView();

		imgCurrencyHKD = (Button) findViewById(R.id.imgCurrencyHKD);
		imgCurrencyUSD = (Button) findViewById(R.id.imgCurrencyUSD);
		imgCheckout = (Button) findViewById(R.id.imgCheckout);

		txtAllprice = (TextView) findViewById(R.id.txtAllprice);
		txtDeliveryFee = (TextView) findViewById(R.id.txtDeliveryFee);
		txtSupplierCharge = (TextView) findViewById(R.id.txtSupplierCharge);
		
		textCashCart = (TextView) findViewById(R.id.textCashCart);
		// Cash is the default cart type, including when the tabs are hidden for users who are not
		// logged in.
		textCashCart.setSelected(true);
		textPointCart = (TextView) findViewById(R.id.textPointCart);
	}

	private void setupView() {
		// Tabs are shown only when the login status is 1; otherwise the view stays on the cash
		// cart.
		if (UserKeeper.GetLoginStatus(mContext) == 1) {
			findViewById(R.id.layoutCartType).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layoutCartType).setVisibility(View.GONE);
		}

		textCashCart.setOnClickListener(mCartTypeListener);
		textPointCart.setOnClickListener(mCartTypeListener);
		
		listView.setEmptyView(txtNoData);
		// Both directions are enabled, but pulling up loads nothing and only ends the refresh
		// indicator after 500 ms.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// network state 3: no connection
				if (NetworkUtils.getNetWorkState(mContext) == 3) {
					mPullRefreshListView.onRefreshComplete();

					SystemMethod.showNoNetwordToast(mContext);

				} else {
					// The shared list is reset here because GetDataTask appends to it. Unlike
					// show(), no progress dialog is shown on this path.
					DataManager.mCartProduct = new ArrayList<CartProduct>();
					new GetDataTask().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullRefreshListView.onRefreshComplete();
					}
				}, 500);
			}
		});

		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

		MyClickListener oMyClickListener = new MyClickListener();

		imgCurrencyHKD.setOnClickListener(oMyClickListener);
		imgCurrencyUSD.setOnClickListener(oMyClickListener);

		// Only the button that switches to the other currency is visible: while "hkd" is active
		// the USD button shows, and the reverse.
		if (DataManager.mShopCurrency.getCurrency().equals("hkd")) {
			imgCurrencyHKD.setVisibility(View.INVISIBLE);
			imgCurrencyUSD.setVisibility(View.VISIBLE);
		} else {
			imgCurrencyUSD.setVisibility(View.INVISIBLE);
			imgCurrencyHKD.setVisibility(View.VISIBLE);
		}

		imgCheckout.setOnClickListener(oMyClickListener);
	}
	
	/**
	 * Each call refetches the whole cart and its fees; the progress dialog stays up until
	 * GetExtraFeeTask dismisses it.
	 */
	public void show() {
		setVisibility(View.VISIBLE);

		if (NetworkUtils.getNetWorkState(mContext) == 3) {
			SystemMethod.showNoNetwordToast(mContext);
		} else {
			DataManager.mCartProduct = new ArrayList<CartProduct>();
			mDialog.show();
			new GetDataTask().execute(0);
		}
	}

	/**
	 * Formats the active cart's subtotal to two decimals after the label and the upper-cased
	 * currency, for example 12.5 becomes "HKD12.50". Before the first load mAdapter is null, and
	 * the resulting exception is swallowed so the text is left as it was.
	 */
	private void calculateTotal() {
		// txtAllprice
		try {
			txtAllprice.setText(new StringBuilder(getResources().getString(R.string.shopTotalPrice))
				.append(DataManager.mShopCurrency.getCurrency().toUpperCase())
				.append(String.format("%.2f", mAdapter.getCartTotalAmount(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT")))
				.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the already formatted fee, charge and total texts, so it is only meaningful after
	 * GetExtraFeeTask has updated them; it is called from that task's onPostExecute.
	 */
	private void showPaymentFinalizedDialog() {
		View rootView = ((FragmentActivity) mContext).getLayoutInflater().inflate(R.layout.fragment_payment_finalized, null);

		((TextView) rootView.findViewById(R.id.textTotalWeight))
			.setText(new StringBuilder(mContext.getString(R.string.deliver_total_weight))
			.append(" ")
			.append(mAdapter.getCartTotalWeight(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT"))
			.append("g")
			.toString());

		((TextView) rootView.findViewById(R.id.textDeliverFee)).setText(txtDeliveryFee.getText());
		((TextView) rootView.findViewById(R.id.textServiceCharge)).setText(txtSupplierCharge.getText());
		((TextView) rootView.findViewById(R.id.textTotalAmount)).setText(txtAllprice.getText());
		
		int totalPoint = mAdapter.getTotalPoint();
		// The extra points line is added only for the point cart and only when the point total is
		// positive.
		if (totalPoint > 0 && !textCashCart.isSelected()) {
			((TextView) rootView.findViewById(R.id.textTotalPoint)).setText(" + " + totalPoint + "pts");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton(R.string.payment_finalized_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empties the local cart of the active type and flags the cart for refresh before
				// the checkout request is sent. The task receives the deliverInfo held at this
				// moment.
				mDialog.show();
				mAdapter.emptyCart(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT");
				DataManager.refreshShoppingCart = true;
				new CheckOutTask(deliverInfo).execute(0);
			}

		}).setNeutralButton(R.string.payment_finalized_change, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reopens the delivery dialog prefilled with the current deliverInfo; confirming
				// it again recalculates the fees and shows this dialog anew.
				showDeliverInformationDialog();
			}

		}).setNegativeButton(R.string.payment_finalized_cancel, null).setCancelable(false).setView(rootView);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void showDeliverInformationDialog() {
		PaymentConfirmFragment fragment = new PaymentConfirmFragment();
		fragment.setDeliverInfo(deliverInfo);
		fragment.setPaymentProgressListener(this);
		Bundle bundle = new Bundle();
		// Tells the dialog which cart is being paid: true means the point cart.
		bundle.putBoolean("ARG_IS_POINT_CART", !textCashCart.isSelected());
		fragment.setArguments(bundle);
		fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), PaymentConfirmFragment.class.getSimpleName());
	}

	private class CheckOutTask extends AsyncTask<Integer, Void, String> {

		/**
		 * Keeps the delivery-info reference it was given, so reassigning the outer field later
		 * does not change this request.
		 */
		private DeliverInfo deliverInfo;

		public CheckOutTask(DeliverInfo deliverInfo) {
			this.deliverInfo = deliverInfo;
		}

		@Override
		protected String doInBackground(Integer... params) {
			String str = null;
			String userID = null;

			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getLoginID(mContext);
			}

			ShopAPIHelper shopHelper = new ShopAPIHelper();
			String currency = DataManager.mShopCurrency.getCurrency();
			// A null userID means no user object is stored. The point-cart flag is the negation of
			// the cash tab's selection.
			str = shopHelper.checkoutWithDeliverInfo(userID, !textCashCart.isSelected(), deliverInfo, currency);

			return str;

		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// A non-null result is treated as the checkout page URL. It is opened in lyFragment
			// over the hidden host fragment and added to the back stack, so Back returns to the
			// cart. commitAllowingStateLoss lets the commit happen even after the activity has
			// saved its state.
			if (result != null) {
				FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
				Log.v("abc", "Test:" + result);
				WebViewFragment scof = new WebViewFragment();
				Bundle oArguments = new Bundle();
				oArguments.putString("Url", result);
				oArguments.putString("Title", mContext.getString(R.string.str_shop));
				oArguments.putInt("Type", 99);
				scof.setArguments(oArguments);
				ft.hide(mFragment);
				ft.add(R.id.lyFragment, scof);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}
		}

	}

	/**
	 * Fetches the cart for the current currency and user; any params passed to execute are
	 * ignored.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, List<CartProduct>> {

		@Override
		protected List<CartProduct> doInBackground(Integer... params) {
			if (DataManager.mCartProduct == null) {
				DataManager.mCartProduct = new ArrayList<CartProduct>();
			}

			String userID = null;
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getLoginID(mContext);
			}

			ShopAPIHelper shopHelper = new ShopAPIHelper();
			List<CartProduct> oCart = shopHelper.getCartProducts(null, DataManager.mShopCurrency.getCurrency(), userID);

			return oCart;
		}

		@Override
		protected void onPostExecute(List<CartProduct> result) {
			mPullRefreshListView.onRefreshComplete();

			// Appends to the shared list, which callers reset beforehand. The adapter is created
			// once, wrapping that same list together with mFragment. Later loads pass the list
			// again through setData. In both cases the filter is reapplied so only the active cart
			// type is listed.
			if (result != null && result.size() > 0) {
				DataManager.mCartProduct.addAll(result);

				if (mAdapter == null) {
					mAdapter = new ShopCartADT(mContext, DataManager.mCartProduct, "hkd", mFragment);

					listView.setAdapter(mAdapter);
					mAdapter.getFilter().filter(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT");
				} else {
					mAdapter.setData(DataManager.mCartProduct);
					mAdapter.getFilter().filter(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT");
				}
			} else {
				// An empty or null result clears the shared list and the adapter's rows.
				DataManager.mCartProduct.clear();
				if (mAdapter != null) {
					mAdapter.setData(DataManager.mCartProduct);
					mAdapter.notifyDataSetChanged();
				}
			}
			calculateTotal();
			// Fees are refreshed after every cart load. This task leaves the progress dialog open
			// for GetExtraFeeTask to dismiss.
			new GetExtraFeeTask().execute(0);

		}
	}

	private class GetExtraFeeTask extends AsyncTask<Integer, Void, ExtraFee> {

		/**
		 * Set to true only from onDeliverInfoConfirmed, so the finalized dialog appears after the
		 * fees for the chosen delivery are known.
		 */
		private boolean showPaymentFinalized = false;
		
		public GetExtraFeeTask() {
		}
		
		public GetExtraFeeTask(boolean showPaymentFinalized) {
			this.showPaymentFinalized = showPaymentFinalized;
		}
		
		@Override
		protected ExtraFee doInBackground(Integer... params) {
			ExtraFee oFee;
			String userID = null;

			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getLoginID(mContext);
			}

			ShopAPIHelper shopHelper = new ShopAPIHelper();
			boolean isPointCart = !textCashCart.isSelected();

			// shipping method 1 is self pick-up
			if (deliverInfo != null && deliverInfo.shippingMethod != 1) {
				oFee = shopHelper.getExtraFee(userID, deliverInfo.getRegion(), deliverInfo.getShippingMethodName(), DataManager.mShopCurrency.getCurrency(),
						String.valueOf(mAdapter.getCartTotalWeight(textCashCart.isSelected()  ? "CART_TYPE_CASH" : "CART_TYPE_POINT")), isPointCart);

			} else {
				oFee = shopHelper.getExtraFeeSelfPick(userID, DataManager.mShopCurrency.getCurrency(), isPointCart);
			}

			return oFee;
		}

		@Override
		protected void onPostExecute(ExtraFee result) {
			// A null result or non-numeric text leaves the fee at 0. For example, "30" is parsed
			// to 30.0 and shown as "30.00".
			double deliverFee = 0;
			try {
				String delFee = result.getDelivery_fee();
				deliverFee = Double.parseDouble(delFee);
			} catch (Exception e) {
			}

			String supChar = result != null ? result.getSupplier_charge() : null;

			double serviceCharge = 0;
			try {
				serviceCharge = Double.parseDouble(supChar);
			} catch (Exception e) {
				e.printStackTrace();
			}

			txtDeliveryFee.setText(
					new StringBuilder(getResources().getString(R.string.shopDeliveryFee))
					.append(DataManager.mShopCurrency.getCurrency().toUpperCase())
					.append(String.format("%.2f", deliverFee))
					.toString());
			
			txtSupplierCharge.setText(
					new StringBuilder(getResources().getString(R.string.shopSupplierCharge))
					.append(DataManager.mShopCurrency.getCurrency().toUpperCase())
					.append(String.format("%.2f", serviceCharge))
					.toString());

			if (mDialog.isShowing())
				mDialog.dismiss();

			try {
				// Overwrites the subtotal written by calculateTotal with the subtotal plus both
				// fees, for example 100 + 30 + 5 is shown as "135.00".
				double totalAmount = mAdapter.getCartTotalAmount(textCashCart.isSelected() ? "CART_TYPE_CASH" : "CART_TYPE_POINT");
				totalAmount += deliverFee + serviceCharge;
				txtAllprice.setText(
						new StringBuilder(getResources().getString(R.string.shopTotalPrice))
						.append(DataManager.mShopCurrency.getCurrency().toUpperCase())
						.append(String.format("%.2f", totalAmount))
						.toString());
			} catch (Exception e) {
			}

			if (showPaymentFinalized) {
				showPaymentFinalizedDialog();
			}
		}

	}

	// handles currency switching and checkout
	private class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Toggles the shared currency, swaps which button is visible, and reloads through
			// show() so prices and fees come back in the new currency.
			case R.id.imgCurrencyHKD:
			case R.id.imgCurrencyUSD:
				DataManager.mShopCurrency.changeCurrency();
				if (DataManager.mShopCurrency.getCurrency().equals("hkd")) {
					imgCurrencyUSD.setVisibility(View.VISIBLE);
					imgCurrencyHKD.setVisibility(View.INVISIBLE);
				} else {
					imgCurrencyHKD.setVisibility(View.VISIBLE);
					imgCurrencyUSD.setVisibility(View.INVISIBLE);
				}

				show();
				break;
			case R.id.imgCheckout:
				// Checkout does nothing when there is no adapter or it has no rows. It is blocked
				// with an alert when the adapter reports out-of-stock products.
				if (mAdapter != null && mAdapter.getCount() != 0) {
					if (mAdapter.isProductsOutOfStock()) {
						DialogUtils.showAlertDialog(mContext, mContext.getString(R.string.product_out_of_stock), null);
					} else {
						showDeliverInformationDialog();
					}
				}
				break;
			}
		}

	}

	/**
	 * The host fragment is passed to the adapter on the first successful load and is hidden and
	 * replaced when checkout returns a URL, so it must be set before either happens.
	 */
	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public void onDeliverInfoConfirmed(DeliverInfo deliverInfo) {
		Log.d("TEST", deliverInfo.toJson().toString());
		
		this.deliverInfo = deliverInfo;
		calculateTotal();
		
		mDialog.show();
		new GetExtraFeeTask(true).execute(0);
	}
}
