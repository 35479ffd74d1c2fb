/*
 * Shows the logged-in user's order history in a list. setupView starts a background fetch only
 * when a stored user exists. The task loads orders by login ID and hands them to setData on the UI
 * thread, which creates the adapter the first time it is called. Tapping an order opens a dialog
 * listing its products.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrono.app.R;
import com.fenrono.app.adt.OrderHistoryADT;
import com.fenrono.app.dbclass.OrderHistory;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.shophelper.ShopAPIHelper;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;

import java.util.List;

import sanvio.libs.util.DialogUtils;

public class OrderHistoryFragment extends AWCFragment {

	/**
	 * Created on the first setData and kept with the fragment, so a rebuilt view can reattach it
	 * in findView.
	 */
	private OrderHistoryADT mAdpter;
	private ListView jifenList;
	private clsUser mclsUser;
	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_order_history, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		jifenList = (ListView) mBaseView.findViewById(R.id.listView1);
		jifenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderHistory orderHistory = (OrderHistory) parent.getItemAtPosition(position);
				if (orderHistory != null) {
					AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
					builderSingle.setTitle(R.string.cart_cash);
					// Each product is a dialog row; tapping any row just closes the dialog.
					builderSingle.setItems(orderHistory.getProducts(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builderSingle.show();
				}

			}
		});
		// When the view is recreated after data has loaded, this reattaches the existing adapter
		// without fetching again.
		if (mAdpter != null){
			jifenList.setAdapter(mAdpter);
			jifenList.setDivider(null);
		}
	}
	/**
	 * Creates and attaches the adapter on first use, then replaces its data and refreshes the
	 * rows.
	 */
	public void setData(List<OrderHistory> mData) {
		if (mAdpter == null) {
			mAdpter = new OrderHistoryADT();
			jifenList.setAdapter(mAdpter);
			jifenList.setDivider(null);
		}
		mAdpter.setData(mData);
		mAdpter.notifyDataSetChanged();
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.str_orderhistory);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
		mclsUser = UserKeeper.getClsUser(mContext);
		// Without a stored user nothing is fetched, and the list stays empty.
		if (mclsUser != null) {
			new GetOrderHistoryTask().execute();
		}
	}


	private class GetOrderHistoryTask extends AsyncTask<Integer, Integer, Integer> {
		List<OrderHistory> mData;

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			int result = -1;
			String userID = "";
			// userID stays empty when no user is stored.
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getLoginID(mContext);
			}
			mData = new ShopAPIHelper().getOrderHistory(userID);
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// onPostExecute runs on the UI thread, so setData can touch the list view here.
			setData(mData);
		}
	}
}
