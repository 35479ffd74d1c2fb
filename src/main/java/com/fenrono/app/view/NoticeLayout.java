/*
 * Shows member notices in a pull-to-refresh list and opens a tapped notice in a detail fragment.
 * Items are kept in the shared DataManager.mColNotices list, which outlives any single instance.
 * show() binds cached notices or starts the first load. Pulling down clears the list and reloads
 * from offset zero, and pulling up requests the next page at an offset equal to the list size.
 * Each page is appended, sorted by date and pushed to the adapter.
 */
package com.fenrono.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.NoticeADT;
import com.fenrono.app.dbclass.clsNotice;
import com.fenrono.app.fragment.NoticeDetalFragment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.webservice.NewsWSHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class NoticeLayout extends RelativeLayout {
	private Context mContext;
	private ProgressDialog mDialog;
	/**
	 * Becomes true once show() has bound cached notices or started the first load; an offline show
	 * leaves it false so a later show tries again.
	 */
	private boolean isSetData = false;
	private TextView txtNoData;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private NoticeADT mAdapter;
	/**
	 * Host fragment from setFragment; taps need it set, because the detail fragment is added
	 * through its fragment manager and it is hidden behind the detail.
	 */
	private Fragment mFragment;

	public NoticeLayout(Context context) {
		super(context);
		CreateViews();
	}

	public NoticeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public NoticeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	private void CreateViews() {
		mContext = getContext();
		// Reuses the newsletter layout, so the list and empty-view ids are the same as in
		// NewsletterLayout.
		LayoutInflater.from(mContext).inflate(R.layout.layout_newsletter, this);
		findView();
		setupView();
	}

	private void findView() {
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView = mPullRefreshListView.getRefreshableView();
	}

	private void setupView() {
		listView.setEmptyView(txtNoData);
		listView.setOnItemClickListener(mItemClickListener);
		// BOTH turns on pull-down reload and pull-up paging.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// state 3: no network connection
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							mPullRefreshListView.onRefreshComplete();
							SystemMethod.showNoNetwordToast(mContext);
						} else {
							// Replacing the list with an empty one makes the next request start at
							// offset 0.
							DataManager.mColNotices = new ArrayList<clsNotice>();
							new GetDataTask().execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							mPullRefreshListView.onRefreshComplete();
							SystemMethod.showNoNetwordToast(mContext);
						} else {
							// The existing list is kept, so its size becomes the offset of the
							// next page.
							new GetDataTask().execute();
						}
					}

				});
		// Shown only for the first load in show(); pull refreshes show their own indicator
		// instead.
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Runs once per instance. An offline attempt leaves isSetData unset, so a later show()
		// tries again.
		if (!isSetData) {
			// Offline returns before the cache is checked, so even cached notices stay unbound
			// until a later show while online.
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				// Notices already held, for example from an earlier instance, are shown without a
				// network call.
				if (DataManager.mColNotices != null
						&& DataManager.mColNotices.size() > 0) {
					mAdapter = new NoticeADT(mContext,
							DataManager.mColNotices);
					listView.setAdapter(mAdapter);
				} else {
					DataManager.mColNotices = new ArrayList<clsNotice>();
					mDialog.show();
					new GetDataTask().execute(0);
				}
			}
			isSetData = true;
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts the pull-to-refresh header row
			clsNotice oclsNotice = mAdapter.getItem(position - 1);
			if (oclsNotice != null) {

				FragmentTransaction ft = mFragment.getFragmentManager()
						.beginTransaction();
				SystemMethod.setFragmentAnim(ft);

				NoticeDetalFragment fragment = new NoticeDetalFragment();

				Bundle oArguments = new Bundle();
				// The whole notice is passed as a Parcelable, so the detail fragment needs no
				// further lookup.
				oArguments.putParcelable("clsNotice", oclsNotice);
				fragment.setArguments(oArguments);

				// add plus hide keeps this list fragment alive underneath, and the back-stack
				// entry lets Back reverse the transaction.
				ft.add(R.id.lyFragment, fragment);
				ft.hide(mFragment);
				ft.addToBackStack("");
				ft.commit();
			}
		}
	};

	private class GetDataTask extends
			AsyncTask<Integer, Void, List<clsNotice>> {

		@Override
		protected List<clsNotice> doInBackground(Integer... params) {

			// A list must exist because its size is the offset for the request.
			if (DataManager.mColNotices == null) {
				DataManager.mColNotices = new ArrayList<clsNotice>();
			}

			// For example, with 20 notices loaded the helper is asked for notices from offset 20.
			List<clsNotice> ocolProductInfos = new NewsWSHelper(mContext)
					.getMemberNotices(DataManager.mColNotices.size());

			return ocolProductInfos;
		}

		@Override
		protected void onPostExecute(List<clsNotice> result) {
			// Dismisses only when showing, since refreshes never open the dialog.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mPullRefreshListView.onRefreshComplete();

			// A null or empty page leaves the list and the adapter untouched.
			if (result != null && result.size() > 0) {
				DataManager.mColNotices.addAll(result);
				// Sorting after appending keeps the whole shared list in SORT_BY_DATE order across
				// pages.
				Collections
						.sort(DataManager.mColNotices, clsNotice.SORT_BY_DATE);
				// The first results create and attach the adapter; later results give it the
				// shared list again and redraw.
				if (mAdapter == null) {
					mAdapter = new NoticeADT(mContext,
							DataManager.mColNotices);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(DataManager.mColNotices);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
