/*
 * Shows the member privilege list as a pull-to-refresh list filtered by one of three category
 * tabs, and opens a detail fragment when a row is tapped. All fetched privileges live in the
 * shared DataManager.mColPrivileges. GetDataTask asks the web service for more entries, using that
 * list's size as the offset, then appends the result and sorts it by date. bindList then copies
 * the entries of the selected category into the adapter. show() starts the first load once per
 * instance, pulling down clears the shared list and fetches from offset zero, and pulling up
 * appends the next page; setFragment must be called before a row is tapped.
 */
package com.fenrono.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.PrivilegeADT;
import com.fenrono.app.dbclass.clsPrivilege;
import com.fenrono.app.fragment.PrivilegeDetalFragment;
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

public class PrivilegeLayout extends RelativeLayout {
    /**
     * ARGB colours: ORANGE marks the selected category tab, BLACK the other two.
     */
    private final int ORANGE = 0xFFFF9800;
    private final int BLACK = 0xFF000000;

    /**
     * Set once show() has bound cached data or started the first fetch; it stays false while
     * offline, so a later show() tries again.
     */
    private boolean isSetData = false;

    private PrivilegeADT mAdapter;
    private ProgressDialog mDialog;

    private Fragment mFragment = null;
    private Context mContext;

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;

    /**
     * Category of the selected tab: 0 for tabHK, 1 for tabTW, 2 for tabCN; bindList compares it
     * with clsPrivilege.getCategory().
     */
    private int mCategory = 0;
    private LinearLayout lyCategory;
    private TextView tabHK, tabTW, tabCN;

    private TextView txtNoData;

    public PrivilegeLayout(Context ocontext) {
        super(ocontext);
        CreateViews();
    }

    public PrivilegeLayout(Context ocontext, AttributeSet oattrs) {
        super(ocontext, oattrs);
        CreateViews();
    }

    public PrivilegeLayout(Context context, AttributeSet oAttrs, int defStyle) {
        super(context, oAttrs, defStyle);
        CreateViews();
    }

    /**
     * Inflating into this layout must come first, since findView looks the children up inside it
     * and setupView uses what findView found.
     */
    private void CreateViews() {
        mContext = getContext();

        LayoutInflater.from(mContext).inflate(R.layout.layout_privilege, this);
        findView();
        setupView();
    }

    private void findView() {
        lyCategory = (LinearLayout) findViewById(R.id.lyCategory);
        tabHK = (TextView) findViewById(R.id.tabHK);
        tabTW = (TextView) findViewById(R.id.tabTW);
        tabCN = (TextView) findViewById(R.id.tabCN);

        txtNoData = (TextView) findViewById(R.id.txtNoData);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
        listView = mPullRefreshListView.getRefreshableView();
    }

    private void setupView() {
        listView.setEmptyView(txtNoData);
        listView.setOnItemClickListener(mItemClickListener);

        // BOTH enables two gestures, handled separately below: pull-down reloads from scratch and
        // pull-up loads the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // state 3: no network available
                if (NetworkUtils.getNetWorkState(mContext) == 3) {
                    // The refresh indicator has to be ended here because no task runs that would
                    // end it in onPostExecute.
                    mPullRefreshListView.onRefreshComplete();
                    SystemMethod.showNoNetwordToast(mContext);
                } else {
                    // Replacing the shared list makes the task's offset zero, so the fetch starts
                    // from the first page and its results replace the old entries instead of being
                    // added to them.
                    DataManager.mColPrivileges = new ArrayList<clsPrivilege>();
                    new GetDataTask().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtils.getNetWorkState(mContext) == 3) {
                    mPullRefreshListView.onRefreshComplete();
                    SystemMethod.showNoNetwordToast(mContext);
                } else {
                    // The shared list is kept, so its current size becomes the offset and the next
                    // page is appended; e.g. with 20 entries loaded, the request starts at offset
                    // 20.
                    new GetDataTask().execute();
                }
            }
        });

        tabHK.setOnClickListener(categoryTabListener);
        tabTW.setOnClickListener(categoryTabListener);
        tabCN.setOnClickListener(categoryTabListener);

        // Created once and reused; only the first load in show() displays it, and onPostExecute
        // dismisses it.
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
    }

    public void show() {
        setVisibility(View.VISIBLE);

        if (!isSetData) {
            if (NetworkUtils.getNetWorkState(mContext) == 3) {
                SystemMethod.showNoNetwordToast(mContext);
                return;
            } else {
                // Entries already in the shared list are shown without a network call.
                if (DataManager.mColPrivileges != null
                        && DataManager.mColPrivileges.size() > 0) {
                    bindList();
                } else {
                    DataManager.mColPrivileges = new ArrayList<clsPrivilege>();
                    mDialog.show();
                    // doInBackground ignores this argument; the offset comes from the list just
                    // cleared above, so it is 0.
                    new GetDataTask().execute(0);
                }
            }
            isSetData = true;
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setFragment(Fragment ofragment) {
        mFragment = ofragment;
    }

    private class GetDataTask extends AsyncTask<Integer, Void, List<clsPrivilege>> {

        @Override
        protected List<clsPrivilege> doInBackground(Integer... params) {
            // The shared list is recreated if null, so the size used as the request offset is 0
            // rather than a failure.
            if (DataManager.mColPrivileges == null) {
                DataManager.mColPrivileges = new ArrayList<clsPrivilege>();
            }

            List<clsPrivilege> ocolProductInfos = new NewsWSHelper(mContext).getMemberPrivilege(DataManager.mColPrivileges
                    .size());

            return ocolProductInfos;
        }

        @Override
        protected void onPostExecute(List<clsPrivilege> result) {
            // The dialog is dismissed and the refresh ended on every completion, including a null
            // or empty result; such a result leaves the shared list and the display unchanged.
            if (mDialog.isShowing())
                mDialog.dismiss();
            mPullRefreshListView.onRefreshComplete();
            if (result != null && result.size() > 0) {
                DataManager.mColPrivileges.addAll(result);
                // sort by date
                Collections.sort(DataManager.mColPrivileges, clsPrivilege.SORT_BY_DATE);

                // The whole merged list is filtered again for the current tab, so appended entries
                // of other categories stay hidden.
                bindList();
            }
        }
    }

    /**
     * Tab captions come from entries 0, 1 and 2 of DataManager.mPrivilegeHeads; an empty entry
     * keeps the caption from the layout.
     */
    private void setupLyCategory() {
        if (!TextUtils.isEmpty(DataManager.mPrivilegeHeads[0]))
            tabHK.setText(DataManager.mPrivilegeHeads[0]);
        if (!TextUtils.isEmpty(DataManager.mPrivilegeHeads[1]))
            tabTW.setText(DataManager.mPrivilegeHeads[1]);
        if (!TextUtils.isEmpty(DataManager.mPrivilegeHeads[2]))
            tabCN.setText(DataManager.mPrivilegeHeads[2]);
        resetCatgory();

    }

    /**
     * Any value other than 1 or 2 highlights tabHK, matching the default branch of the tab
     * listener.
     */
    private void resetCatgory() {
        switch (mCategory) {
            case 1:
                tabHK.setTextColor(BLACK);
                tabTW.setTextColor(ORANGE);
                tabCN.setTextColor(BLACK);
                break;
            case 2:
                tabHK.setTextColor(BLACK);
                tabTW.setTextColor(BLACK);
                tabCN.setTextColor(ORANGE);
                break;
            default:
                tabHK.setTextColor(ORANGE);
                tabTW.setTextColor(BLACK);
                tabCN.setTextColor(BLACK);
                break;
        }

    }

    /**
     * Builds a new filtered list on each call, so the adapter never holds the shared list itself;
     * e.g. shared entries with categories 0, 1, 0 and mCategory 0 give a two-item list.
     */
    private void bindList() {
        List<clsPrivilege> oColPrivileges = new ArrayList<clsPrivilege>();

        for (clsPrivilege privilege : DataManager.mColPrivileges) {
            if (privilege.getCategory() == mCategory)
                oColPrivileges.add(privilege);
        }
        // Only the first binding sets the tab captions and colours and creates the adapter; later
        // calls swap the adapter's data and notify it.
        if (mAdapter == null) {
            setupLyCategory();
            mAdapter = new PrivilegeADT(mContext, oColPrivileges);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(oColPrivileges);
            mAdapter.notifyDataSetChanged();
        }

    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // position is offset by the pull-to-refresh header
            clsPrivilege oclsPrivilege = mAdapter.getItem(position - 1);
            if (oclsPrivilege != null) {

                // The detail fragment is added into lyFragment and the host fragment is hidden;
                // the back stack entry lets Back pop the detail and show the host again.
                FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                SystemMethod.setFragmentAnim(ft);
                PrivilegeDetalFragment fragment = new PrivilegeDetalFragment();
                Bundle oArguments = new Bundle();
                // The detail fragment receives the selected item under the key "clsPrivilege" and
                // must read it with that key.
                oArguments.putParcelable("clsPrivilege", oclsPrivilege);
                fragment.setArguments(oArguments);
                ft.add(R.id.lyFragment, fragment);
                ft.hide(mFragment);
                ft.addToBackStack("");
                ft.commit();
            }
        }

    };

    private OnClickListener categoryTabListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Tab switches are ignored while a pull refresh is running; a switch only filters the
            // data already loaded and never fetches.
            if (!mPullRefreshListView.isRefreshing()) {
                switch (v.getId()) {
                    case R.id.tabTW:
                        mCategory = 1;
                        break;
                    case R.id.tabCN:
                        mCategory = 2;
                        break;
                    default:
                        mCategory = 0;
                        break;
                }

                resetCatgory();
                bindList();
            }

        }
    };

}
