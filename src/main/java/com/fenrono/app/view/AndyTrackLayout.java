/*
 * Shows a pull-to-refresh list of clsAndyTrack items, fetched page by page on a background task
 * into the shared list DataManager.mColAndyTracks, which every instance reads. The first
 * successful show() binds that list if it already holds items; otherwise it empties the list and
 * starts GetDataTask behind a progress dialog. Pulling down empties the list and fetches again,
 * while pulling up appends the next page, using the list's current size as the offset. Tapping a
 * row opens AndyTrackDetailFragment over the fragment passed to setFragment, so setFragment must
 * be called before any tap.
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
import com.fenrono.app.adt.AndyTrackADT;
import com.fenrono.app.dbclass.clsAndyTrack;
import com.fenrono.app.fragment.AndyTrackDetailFragment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.PageSize;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.webservice.NewsWSHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class AndyTrackLayout extends RelativeLayout {
    private Context mContext;
    private TextView txtNoData;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private ProgressDialog mDialog;
    /**
     * Set after the first show() that passes the network check, so later show() calls only make
     * the view visible.
     */
    private boolean isSetData = false;
    private AndyTrackADT mAdapter;
    /**
     * Host fragment whose manager runs the detail transaction and which is hidden behind the
     * detail.
     */
    private Fragment mFragment;

    public AndyTrackLayout(Context context) {
        super(context);
        CreateViews();
    }

    public AndyTrackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        CreateViews();
    }

    public AndyTrackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CreateViews();
    }

    private void CreateViews() {
        mContext = getContext();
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
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 下拉事件

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // When getNetWorkState returns 3, the refresh indicator is stopped at once
                        // and a toast is shown instead of fetching.
                        if (NetworkUtils.getNetWorkState(mContext) == 3) {
                            mPullRefreshListView.onRefreshComplete();
                            SystemMethod.showNoNetwordToast(mContext);
                        } else {
                            // Emptying the shared list makes the next request start at offset 0.
                            // If that request returns nothing, the adapter keeps showing its
                            // previous list, because onPostExecute only rebinds on a non-empty
                            // result.
                            DataManager.mColAndyTracks = new ArrayList<clsAndyTrack>();
                            new GetDataTask().execute();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Do work to refresh the list here.
                        if (NetworkUtils.getNetWorkState(mContext) == 3) {
                            mPullRefreshListView.onRefreshComplete();
                            SystemMethod.showNoNetwordToast(mContext);
                        } else {
                            // The shared list is kept, so its size becomes the offset of the next
                            // page.
                            new GetDataTask().execute();
                        }
                    }
                });
        mDialog = DialogUtils
                .CreateProgressDialog(mContext, R.string.loading);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Runs only on the first show(); an offline show leaves isSetData unset, so a later call
        // tries again.
        if (!isSetData) {
            if (NetworkUtils.getNetWorkState(mContext) == 3) {
                SystemMethod.showNoNetwordToast(mContext);
                return;
            } else {
                // Items already in the shared list are bound directly, without contacting the
                // server.
                if (DataManager.mColAndyTracks != null
                        && DataManager.mColAndyTracks.size() > 0) {
                    mAdapter = new AndyTrackADT(mContext,
                            DataManager.mColAndyTracks);
                    listView.setAdapter(mAdapter);
                } else {
                    DataManager.mColAndyTracks = new ArrayList<clsAndyTrack>();
                    mDialog.show();
                    // The 0 argument is not read by doInBackground.
                    new GetDataTask().execute(0);
                }
            }
            isSetData = true;
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setFragment(Fragment m) {
        mFragment = m;
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The adapter index is the ListView position minus one, which assumes one header row
            // sits above the items in the refreshable list.
            clsAndyTrack oclsAndyTrack = mAdapter.getItem(position - 1);
            if (oclsAndyTrack != null) {
                FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                SystemMethod.setFragmentAnim(ft);
                AndyTrackDetailFragment fragment = new AndyTrackDetailFragment();
                Bundle oArguments = new Bundle();
                oArguments.putString("AndyTrackID", oclsAndyTrack.getID());
                fragment.setArguments(oArguments);
                ft.add(R.id.lyFragment,fragment);
                ft.hide(mFragment);
                // With the back-stack entry, Back undoes both the add and the hide, so the list
                // fragment shows again.
                ft.addToBackStack("");
                ft.commit();
            }
        }
    };

    private class GetDataTask extends
            AsyncTask<Integer, Void, List<clsAndyTrack>> {

        @Override
        protected List<clsAndyTrack> doInBackground(Integer... params) {
            List<clsAndyTrack> ocolProductInfos = null;

            // Guarding against a null list keeps size() below valid and gives offset 0.
            if (DataManager.mColAndyTracks == null) {
                DataManager.mColAndyTracks = new ArrayList<clsAndyTrack>();
            }
            NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
            // Requests PAGE_SIZE items starting at the current list size; for example, with 20
            // items already held, the next page starts at 20.
            ocolProductInfos = oNewsWSHelper.getAndyTrack(PageSize.PAGE_SIZE,
                    DataManager.mColAndyTracks.size(), 1, 0, "",
                    UserKeeper.getLoginID(mContext));
            return ocolProductInfos;
        }

        @Override
        protected void onPostExecute(List<clsAndyTrack> ocolProductInfos) {
            // Only the first load from show() opens the dialog; pull refreshes reach here with it
            // closed.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mPullRefreshListView.onRefreshComplete();
            if (ocolProductInfos != null && ocolProductInfos.size() > 0) {
                DataManager.mColAndyTracks.addAll(ocolProductInfos);
                // New pages are appended and the whole list is sorted again, so items from
                // different pages stay in date order.
                Collections.sort(DataManager.mColAndyTracks,
                        clsAndyTrack.SORT_BY_DATE);
                if (mAdapter == null) {
                    mAdapter = new AndyTrackADT(mContext,
                            DataManager.mColAndyTracks);
                    listView.setAdapter(mAdapter);
                } else {
                    // Later loads reuse the adapter and point it at the shared list, which may be
                    // a new object after a pull-down.
                    mAdapter.setData(DataManager.mColAndyTracks);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
