/*
 * Shows a pull-to-refresh list of activity highlights backed by the static
 * DataManager.mColActivityHighlights, so a list loaded once is reused when the fragment is created
 * again. Pulling down empties that list and fetches from offset 0, and pulling up fetches the next
 * page using the current list size as the offset. GetDataTask appends each page, sorts the whole
 * list by date and binds or refreshes the adapter. Tapping a row opens
 * ActivityHighlightDetailFragment over this fragment with the row's item as its argument.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.ActivityHighlightADT;
import com.fenrono.app.dbclass.clsActivityHighlight;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.PageSize;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.NewsWSHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class ActivityHighlightsFragment extends AWCFragment {

	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ActivityHighlightADT mAdapter;
	private TextView txtNoData;
	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.f_activity_highlight, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(0, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView);
		txtNoData = (TextView) mBaseView.findViewById(R.id.txtNoData);
		mPullRefreshListView = (PullToRefreshListView) mBaseView.findViewById(R.id.listView1);
		// Item clicks, the adapter and the empty view are set on the inner ListView rather than
		// the pull-to-refresh wrapper.
		listView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void setupView() {
		titleBarView.setTitle(R.string.activity_highlights);
		titleBarView.setupImgBarLeft(View.VISIBLE, menuClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);
		// When the list has no rows, txtNoData is shown in its place.
		listView.setEmptyView(txtNoData);
		listView.setOnItemClickListener(mItemClickListener);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// state 3: no network
				if (NetworkUtils.getNetWorkState(mContext) == 3) {
					mPullRefreshListView.onRefreshComplete();
					SystemMethod.showNoNetwordToast(mContext);
				} else {
					// A new empty list resets the paging offset to 0; the adapter is pointed at
					// the new list only when the fetch returns items.
					DataManager.mColActivityHighlights = new ArrayList<clsActivityHighlight>();
					new GetDataTask().execute();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkUtils.getNetWorkState(mContext) == 3) {
					mPullRefreshListView.onRefreshComplete();
					SystemMethod.showNoNetwordToast(mContext);
				} else {
					// No reset here, so the request starts after the items already held.
					new GetDataTask().execute();
				}
			}
		});
		// Created here, before any task is started below; the refresh listeners run only after
		// this method returns.
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
		if (NetworkUtils.getNetWorkState(mContext) == 3) {
			SystemMethod.showNoNetwordToast(mContext);
			// Offline, the cached list is shown if it has items; otherwise the empty view stays
			// up.
			if (DataManager.mColActivityHighlights != null && DataManager.mColActivityHighlights.size() > 0) {
				mAdapter = new ActivityHighlightADT(mContext, DataManager.mColActivityHighlights);
				listView.setAdapter(mAdapter);
			}
		} else {
			// With a cached list no request is made; newer items appear only after a pull-down.
			if (DataManager.mColActivityHighlights != null && DataManager.mColActivityHighlights.size() > 0) {
				mAdapter = new ActivityHighlightADT(mContext, DataManager.mColActivityHighlights);
				listView.setAdapter(mAdapter);
			} else {
				DataManager.mColActivityHighlights = new ArrayList<clsActivityHighlight>();
				mDialog.show();
				// The progress dialog is shown only for this first load; pulls rely on the list's
				// own refresh indicator.
				new GetDataTask().execute(0);
			}
		}
	}

	private class GetDataTask extends AsyncTask<Integer, Void, List<clsActivityHighlight>> {
		@Override
		protected List<clsActivityHighlight> doInBackground(Integer... params) {
			NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
			// The offset is the current list size; for example, holding 20 items requests the page
			// that starts at 20.
			return oNewsWSHelper.getActivitiesHighlight(PageSize.PAGE_SIZE, DataManager.mColActivityHighlights.size(), 1, 0, "",
					UserKeeper.getLoginID(mContext));
		}

		@Override
		protected void onPostExecute(List<clsActivityHighlight> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Always ends the pull indicator, even when the fetch returned nothing.
			mPullRefreshListView.onRefreshComplete();
			if (result != null && result.size() > 0) {
				DataManager.mColActivityHighlights.addAll(result);
				// Sorting the whole list after each append keeps the order by date across pages.
				Collections.sort(DataManager.mColActivityHighlights, clsActivityHighlight.SORT_BY_DATE);
				if (mAdapter == null) {
					mAdapter = new ActivityHighlightADT(mContext, DataManager.mColActivityHighlights);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(DataManager.mColActivityHighlights);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the pull-to-refresh header occupies position 0
			final clsActivityHighlight oclsActivityHighlight = mAdapter.getItem(position - 1);
			// Opening the detail screen is skipped if the adapter returns null for the position.
			if (oclsActivityHighlight != null) {
				FragmentTransaction ft;
				ft = getFragmentManager().beginTransaction();
				SystemMethod.setFragmentAnim(ft);
				ActivityHighlightDetailFragment fragment = new ActivityHighlightDetailFragment();
				Bundle oArguments = new Bundle();
				oArguments.putParcelable("clsActivityHighlight", oclsActivityHighlight);
				fragment.setArguments(oArguments);
				ft.add(R.id.lyFragment, fragment);
				// Hiding keeps this list and its scroll position for when Back pops the detail
				// screen.
				ft.hide(ActivityHighlightsFragment.this);
				ft.addToBackStack("");
				ft.commit();
			}
		}
	};
}
