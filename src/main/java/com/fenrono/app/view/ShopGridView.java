/*
 * Shows a pull-to-refresh grid of products. A background task loads the products for the current
 * viewMode and appends them to the shared DataManager.mProduct list, and tapping a product opens a
 * detail fragment over the host fragment. show() and pull-down both replace that shared list with
 * a new empty one and start GetDataTask only when mTask is null. onPostExecute binds the results
 * and clears mTask, so only one load from these paths runs at a time. The task reads setViewMode,
 * setKeyword and setCurrency, and the click handler needs setFragment, so call these before
 * show().
 */
package com.fenrono.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.ProductsADT;
import com.fenrono.app.fragment.ProductDetailFragment;
import com.fenrono.app.shopclass.Product;
import com.fenrono.app.shophelper.ShopAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class ShopGridView extends RelativeLayout {

	private Context mContext;
	private ProgressDialog mDialog;
	private PullToRefreshGridView mPullRefreshGridView;

	private TextView txtNoData;
	private int entriesPerPage;
	private int pageNum;
	/**
	 * Non-null while a load started by show or pull-down is running; both check it to avoid a
	 * second task, and onPostExecute sets it back to null.
	 */
	private GetDataTask mTask;
	private ProductsADT mAdapter;
	/**
	 * Holds the detail fragment most recently opened by a grid tap.
	 */
	private ProductDetailFragment pdf;
	private Fragment mFragment;
	private boolean isSetData = false;

	/** view mode:
	 *  0.latest
	 *  1.point
	 *  2.hot
	 *  3.discount
	 *  4.all
	 *  5.all_souvenir
	 *  6.all_andox_counter
	 *  7.all_photo
	 *  8.all_concert_souvenir
	 *  9.bookmark
	 *  10.search
	 **/
	private int viewMode;

	private GridView gridView;

	private String keyword;
	private String currency;

	public ShopGridView(Context context) {
		super(context);
		CreateViews();
	}

	public ShopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public ShopGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	private void CreateViews() {
		// init
		mContext = getContext();

		// load layout view
		LayoutInflater.from(mContext).inflate(R.layout.layout_shop, this);

		// find view and setting view
		findView();
		setupView();
	}

	private void findView() {
		// find no data text view
		txtNoData = (TextView) findViewById(R.id.txtNoData);

		// find pull to refresh grid view
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView1);
		gridView = mPullRefreshGridView.getRefreshableView();
	}

	private void setupView() {
		// set view mode
		viewMode = 0;

		// set "no data" view for gridView
		gridView.setEmptyView(txtNoData);

		// set grid view item click event
		gridView.setOnItemClickListener(mItemClickListener);

		// set pull to refresh
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageNum = 1;
						// 3 = no network connection
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							// The refresh indicator has to be ended by hand here, because no task
							// will run to end it in onPostExecute.
							mPullRefreshGridView.onRefreshComplete();
							SystemMethod.showNoNetwordToast(mContext);
						} else if (mTask == null) {
							// A new empty list is installed first because onPostExecute appends
							// into DataManager.mProduct, so the results replace the old contents
							// instead of adding to them.
							DataManager.mProduct = new ArrayList<Product>();
							mTask = new GetDataTask();
							mTask.execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up loads nothing; completing at once just hides the footer
						// indicator that the BOTH mode shows.
						mPullRefreshGridView.onRefreshComplete();
					}

				});

		// setup progress dialog
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
	}

	/**
	 * Each call reloads from scratch unless the device is offline or a task is already running;
	 * unlike pull-down, it shows the progress dialog.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		if (NetworkUtils.getNetWorkState(mContext) == 3) {
			SystemMethod.showNoNetwordToast(mContext);
		} else if (mTask == null) {
			
			DataManager.mProduct = new ArrayList<Product>();
			mDialog.show();
			mTask = new GetDataTask();
			mTask.execute(0);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	/**
	 * Expected values are 0 to 10, as in the viewMode field comment. Any other value leaves
	 * doInBackground returning null, which onPostExecute treats as empty and clears the list.
	 */
	public void setViewMode(int mode) {
		viewMode = mode;
	}
	
	/**
	 * Used only by search mode 10.
	 */
	public void setKeyword(String input) {
		keyword = input;
	}

	/**
	 * Passed to every API call and to the adapter, and upper-cased as the prefix of the non-member
	 * price when a product is tapped.
	 */
	public void setCurrency(String cur) {
		currency = cur;
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Product oProduct = mAdapter.getItem(position);
			if (mFragment != null) {
				String productID = oProduct.getId();
				FragmentTransaction transaction = mFragment
						.getFragmentManager().beginTransaction();
				// Stays null unless the product has a positive non-member price; with currency
				// "usd" it becomes "USD" followed by displayNonMemberPrice(). If building it
				// throws, the empty catch leaves it null.
				String nonMemberPrice = null;
				try {
					if ( oProduct.getNonMemberPrice() > 0 ) {
						nonMemberPrice = currency.toUpperCase()
								+ oProduct.displayNonMemberPrice();
					}
				} catch (Exception e) {
					;
				}
				// bookmark mode
				if ( viewMode == 9 ) {
					// The second argument is 1 in bookmark mode and 0 in every other mode.
					pdf = new ProductDetailFragment(productID, 1, nonMemberPrice);
				} else {
					pdf = new ProductDetailFragment(productID, 0, nonMemberPrice);
				}	
				// The host fragment is hidden, not replaced, and the back-stack entry lets Back
				// remove the detail and show the grid again. commitAllowingStateLoss lets the
				// commit run even after state has been saved.
				transaction.hide(mFragment);
				transaction.add(R.id.lyFragment, pdf);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		}
	};

	// private class
	private class GetDataTask extends AsyncTask<Integer, Void, List<Product>> {

		@Override
		protected List<Product> doInBackground(Integer... params) {

			if (DataManager.mProduct == null) {
				DataManager.mProduct = new ArrayList<Product>();
			}
			List<Product> oProduct = null;
			String userID = null;
			// userID is set only for a logged-in user and is used only by bookmark mode 9; the
			// other modes pass getLoginID directly.
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getLoginID(mContext);
			} else {
				((TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
			}

			ShopAPIHelper shopHelper = new ShopAPIHelper();
			switch ( viewMode ) {
				case 0:
					oProduct = shopHelper.getLatestProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, UserKeeper.getLoginID(mContext));
					break;
				case 1:
					oProduct = shopHelper.getPointProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, UserKeeper.getLoginID(mContext));
					break;
				case 2:
					oProduct = shopHelper.getHotProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, UserKeeper.getLoginID(mContext));
					break;
				case 3:
					oProduct = shopHelper.getDiscountProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, UserKeeper.getLoginID(mContext));
					break;
				case 4:
					// Modes 4 to 8 all call getAllProducts and differ only in the category key
					// string.
					oProduct = shopHelper.getAllProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, "os_all", UserKeeper.getLoginID(mContext));
					break;
				case 5:
					oProduct = shopHelper.getAllProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, "os_all_souvenir", UserKeeper.getLoginID(mContext));
					break;
				case 6:
					oProduct = shopHelper.getAllProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, "os_all_andox_counter", UserKeeper.getLoginID(mContext));
					break;
				case 7:
					oProduct = shopHelper.getAllProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, "os_all_photo", UserKeeper.getLoginID(mContext));
					break;					
				case 8:
					oProduct = shopHelper.getAllProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, "os_all_concert_souvenir", UserKeeper.getLoginID(mContext));
					break;					
				case 9:
					oProduct = shopHelper.getBookmarkProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, userID);
					break;
				case 10:
					oProduct = shopHelper.searchProducts(
							LanguageSetting.getRemoteLanguage(),
							currency, keyword, UserKeeper.getLoginID(mContext));
					break;					
			}

			// Null when viewMode matches no case or when the helper itself returns null.
			return oProduct;
		}

		@Override
		protected void onPostExecute(List<Product> result) {

			// The dialog is showing only for loads started by show(); pull-down loads skip it.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mPullRefreshGridView.onRefreshComplete();
			if (result != null && result.size() > 0) {
				
				// The list was emptied before the task started, so this fills it with the new
				// results, and a new adapter is bound on each non-empty load.
				DataManager.mProduct.addAll(result);
				mAdapter = new ProductsADT(mContext,
						DataManager.mProduct, currency);
				gridView.setAdapter(mAdapter);
			} else {

				// A null or empty result clears the shared list, and an existing adapter is
				// updated so the grid falls back to txtNoData.
				DataManager.mProduct.clear();
				if (mAdapter != null) {
					mAdapter.setData(DataManager.mProduct);
					mAdapter.notifyDataSetChanged();
				}
			}

			// Releases the guard so the next show or pull-down can start a load.
			mTask = null;
		}

	}

}
