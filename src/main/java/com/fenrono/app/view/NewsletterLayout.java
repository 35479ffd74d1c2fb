/*
 * Shows the newsletter list in a pull-to-refresh list and opens a tapped entry in a web view
 * fragment. Items live in the shared DataManager.mColNewsletters list, so a later instance reuses
 * what an earlier one loaded. show() loads on first display. Pulling down clears the list and
 * reloads from offset zero, and pulling up fetches the next page, using the current list size as
 * the offset. Each fetched page is appended, the whole list is resorted by date and the adapter is
 * refreshed.
 */
package com.fenrono.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.NewsletterADT;
import com.fenrono.app.dbclass.clsNewsletter;
import com.fenrono.app.fragment.WebViewFragment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.webservice.NewsWSHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class NewsletterLayout extends RelativeLayout {
	private ProgressDialog mDialog;
	private Context mContext;
	/**
	 * Set once show() has either bound cached items or started the first load.
	 */
	private boolean isSetData = false;
	private TextView txtNoData;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private NewsletterADT mAdapter;
	/**
	 * Host fragment, set through setFragment; it must be set before any item is tapped, because
	 * the click handler uses its fragment manager and hides it.
	 */
	private Fragment mFragment;

	public NewsletterLayout(Context context) {
		super(context);
		CreateViews();
	}

	public NewsletterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public NewsletterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	private void CreateViews() {
		mContext = getContext();
		// Inflating with this as root adds the layout's children straight into this
		// RelativeLayout.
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
		// txtNoData is shown whenever the list has no adapter or an empty one.
		listView.setEmptyView(txtNoData);
		listView.setOnItemClickListener(mItemClickListener);
		// BOTH enables pull-down reload and pull-up paging.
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
							// A fresh list makes GetDataTask request offset 0, so the reload
							// starts from the first page.
							DataManager.mColNewsletters = new ArrayList<clsNewsletter>();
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
							// Keeps the list, so the request offset equals the number of items
							// already loaded and the result is the next page.
							new GetDataTask().execute();
						}
					}

				});
		// Created once and reused; only the first load in show() displays it, while refreshes rely
		// on the pull indicator.
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Loads at most once per instance. An offline show leaves isSetData unset, so a later
		// show tries again.
		if (!isSetData) {
			// The network check comes before the cache check, so cached items are not bound while
			// offline either.
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				// Items already in the shared list, for example from an earlier instance, are
				// bound without a network call.
				if (DataManager.mColNewsletters != null
						&& DataManager.mColNewsletters.size() > 0) {
					mAdapter = new NewsletterADT(mContext,
							DataManager.mColNewsletters);
					listView.setAdapter(mAdapter);
				} else {
					DataManager.mColNewsletters = new ArrayList<clsNewsletter>();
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
			clsNewsletter oClsNewsletter = mAdapter.getItem(position - 1);
			if (oClsNewsletter != null) {

				FragmentTransaction ft = mFragment.getFragmentManager()
						.beginTransaction();
				SystemMethod.setFragmentAnim(ft);

				WebViewFragment fragment = new WebViewFragment();

				Bundle oArguments = new Bundle();
				// The web view gets the entry's link for the current language; the title is always
				// the str_meeting string, not the entry's own title.
				oArguments.putString("Url",
						oClsNewsletter.getUrl(LanguageSetting.mCurLanguage));
				oArguments.putString("Title",
						mContext.getString(R.string.str_meeting));
				fragment.setArguments(oArguments);

				// Adding and hiding instead of replacing keeps the list fragment's views alive,
				// and addToBackStack lets Back undo the whole transaction and show the list again.
				ft.add(R.id.lyFragment, fragment);
				ft.hide(mFragment);
				ft.addToBackStack("");
				ft.commit();
			}
		}
	};

	/**
	 * Fetches one page on a background thread and merges it into the shared list on the UI thread.
	 */
	private class GetDataTask extends
			AsyncTask<Integer, Void, List<clsNewsletter>> {

		@Override
		protected List<clsNewsletter> doInBackground(Integer... params) {

			// Creates the shared list if none exists, since its size is the request offset.
			if (DataManager.mColNewsletters == null) {
				DataManager.mColNewsletters = new ArrayList<clsNewsletter>();
			}

			// The offset is the current list size: 0 after a reset, or 20 when 20 items are
			// already loaded.
			List<clsNewsletter> ocolProductInfos = new NewsWSHelper(mContext)
					.getNewsletter(DataManager.mColNewsletters.size());

			for (int i = 0; i < ocolProductInfos.size(); i++) {
				Log.v("cls", ocolProductInfos.get(i).toString());
			}

			return ocolProductInfos;
		}

		@Override
		protected void onPostExecute(List<clsNewsletter> result) {
			// Only the first load shows the dialog, so the check skips dismissing one that was
			// never shown.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mPullRefreshListView.onRefreshComplete();

			// A null or empty page changes nothing, so the list and the adapter stay as they were.
			if (result != null && result.size() > 0) {
				DataManager.mColNewsletters.addAll(result);
				// Sorting after every append keeps the whole list in SORT_BY_DATE order, not just
				// each page.
				Collections.sort(DataManager.mColNewsletters,
						clsNewsletter.SORT_BY_DATE);
				// The first results create the adapter; later ones hand it the shared list again
				// and redraw.
				if (mAdapter == null) {
					mAdapter = new NewsletterADT(mContext,
							DataManager.mColNewsletters);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(DataManager.mColNewsletters);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
