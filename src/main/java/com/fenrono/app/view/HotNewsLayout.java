/*
 * Shows a pull-to-refresh list of news for one of five categories, switched by tapping tab text
 * views, and opens a detail fragment for a tapped row. show() or a tab tap first reads the cached
 * list for the current category from DataManager. If that list is empty and the device is online,
 * GetDataTask fetches news with NewsWSHelper, appends and date-sorts the rows, saves them back to
 * the cache and binds them into HotNewsADT. mColNews and mCategory are shared between the UI
 * thread and the background task. setFragment must be called before a row can be tapped.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.HotNewsADT;
import com.fenrono.app.dbclass.clsNews;
import com.fenrono.app.fragment.HotNewsDetalFragment;
import com.fenrono.app.unit.DataManager;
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

public class HotNewsLayout extends RelativeLayout{
    
    private Context mContext;
    /**
     * ORANGE marks the selected category tab and BLACK the others, both as opaque ARGB values.
     */
    private final int ORANGE = 0xFFFF9800, BLACK = 0xFF000000;
    private TextView txtNoData;
    private ListView listView;
    private List<clsNews> mColNews;
    private Fragment mFragment;
    private boolean isSetData = false;
    private HotNewsADT mAdapter;
    /**
     * Key for both the DataManager cache and the web request; it starts as "news", which matches
     * the All tab.
     */
    private String mCategory = "news";
    private ProgressDialog mDialog;
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout lyCategory;
    private TextView tabAll, tabMovie, tabMusic, tabMagazine, tabOther;

    public HotNewsLayout(Context context) {
        super(context);
        CreateViews();
    }

    public HotNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        CreateViews();
    }

    public HotNewsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CreateViews();
    }

    /**
     * All three constructors call this, and the order matters: findView needs the inflated layout,
     * and setupView needs the views it found.
     */
    private void CreateViews() {
        // Get context
        mContext = getContext();
        // Inflate layout
        LayoutInflater.from(mContext).inflate(R.layout.layout_hot_news, this);
        // Find view
        findView();
        // Setup view
        setupView();
    }

    private void findView() {
        lyCategory    = (LinearLayout)findViewById(R.id.lyCategory);
        tabAll        = (TextView)findViewById(R.id.tabAll);
        tabMovie      = (TextView)findViewById(R.id.tabMovie);
        tabMusic      = (TextView)findViewById(R.id.tabMusic);
        tabMagazine   = (TextView)findViewById(R.id.tabMagazine);
        tabOther      = (TextView)findViewById(R.id.tabOther);
        txtNoData     = (TextView)findViewById(R.id.txtNoData);
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listView1);
        // Listeners and the adapter go on this inner ListView, while the refresh mode and refresh
        // completion go on the wrapper.
        listView = mPullRefreshListView.getRefreshableView();
    }

    private void setupView() {
        listView.setEmptyView(txtNoData);
        listView.setOnItemClickListener(mItemClickListener);
        // PullToRefresh
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // state 3: no network connection
                if(NetworkUtils.getNetWorkState(mContext) == 3){
                    // Completing the refresh even though nothing loads clears the refresh
                    // indicator.
                    mPullRefreshListView.onRefreshComplete();
                    SystemMethod.showNoNetwordToast(mContext);
                }else{
                    // A fresh empty list makes the task pass size 0, so the result replaces the
                    // old rows instead of extending them.
                    mColNews = new ArrayList<clsNews>();
                    new GetDataTask().execute();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(NetworkUtils.getNetWorkState(mContext) == 3){
                    mPullRefreshListView.onRefreshComplete();
                    SystemMethod.showNoNetwordToast(mContext);
                }else{
                    // The current list is kept, so the task passes its size and new rows are
                    // appended to it.
                    new GetDataTask().execute();
                }
            }
        });
        tabAll.setOnClickListener(categoryTabListener);
        tabMovie.setOnClickListener(categoryTabListener);
        tabMusic.setOnClickListener(categoryTabListener);
        tabMagazine.setOnClickListener(categoryTabListener);
        tabOther.setOnClickListener(categoryTabListener);
        // Created once; it is shown only for loads into an empty list and dismissed in
        // onPostExecute.
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
    }

    public void show(){
        setVisibility(View.VISIBLE);
        // Loads only on the first show. An offline show leaves the flag unset, so a later show
        // tries again.
        if(!isSetData){
            // This reads the cache before the network check. Offline, the method returns before
            // binding, so no rows are bound on this show.
            mColNews = DataManager.getNewsData(mCategory);
            if(NetworkUtils.getNetWorkState(mContext) == 3){
                SystemMethod.showNoNetwordToast(mContext);
                return;
            }else{
            if(mColNews != null && mColNews.size() > 0){
                bindList();
            }else{
                mColNews = new ArrayList<clsNews>();
                mDialog.show();
                // doInBackground ignores the 0 argument and reads mColNews.size(), which is 0 here
                // because the list was just emptied.
                new GetDataTask().execute(0);
            }
            }
            isSetData = true;
        }
    }

    public void hide(){
        setVisibility(View.GONE);
    }

    public void setFragment(Fragment fragment){
        this.mFragment = fragment;
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Shifted by one to skip the header row that the pull-to-refresh list places at
            // position 0.
            clsNews oclsNews = mAdapter.getItem(position - 1);
            if(oclsNews != null){
                // Uses the host fragment's manager, so mFragment must already be set through
                // setFragment.
                FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                SystemMethod.setFragmentAnim(ft);

                HotNewsDetalFragment fragment = new HotNewsDetalFragment();
                Bundle oArguments = new Bundle();
                // The detail fragment receives the row's ID and the category the row was loaded
                // under.
                oArguments.putString("ID", oclsNews.getID());
                oArguments.putString("Category", mCategory);
                fragment.setArguments(oArguments);
                ft.add(R.id.lyFragment, fragment);

                // Hiding the host and adding to the back stack lets Back remove the detail
                // fragment and show the host again.
                ft.hide(mFragment);
                ft.addToBackStack("");
                ft.commit();
            }
        }
    };

    /**
     * Only recolors the tabs. bindList calls it once, when it first creates the adapter.
     */
    private void setupLyCategory(){
        resetCatgory();
    }

    private OnClickListener categoryTabListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Taps are ignored during a pull-to-refresh, so mCategory can't change while that task
            // is reading it.
            if(!mPullRefreshListView.isRefreshing()){
                switch (v.getId()) {
                case R.id.tabMovie:
                    mCategory = "news_movie";
                    break;
                case R.id.tabMusic:
                    mCategory = "news_music";
                    break;
                case R.id.tabMagazine:
                    mCategory = "news_magazine";
                    break;
                case R.id.tabOther:
                    mCategory = "news_other";
                    break;
                default:
                    mCategory = "news";
                    break;
                }
                // The cached list is read for the new category before the tab colors and the list
                // are updated.
                mColNews = DataManager.getNewsData(mCategory);
                resetCatgory();
                if(NetworkUtils.getNetWorkState(mContext) == 3){
                    SystemMethod.showNoNetwordToast(mContext);
                    // Offline, the tab still switches to whatever the cache returned for it.
                    bindList();
                }else{
                if(mColNews != null && mColNews.size() > 0){
                    bindList();
                }else{
                    mColNews = new ArrayList<clsNews>();
                    mDialog.show();
                    // Same empty-list path as show(): the task is sent with an empty list, so it
                    // loads from size 0.
                    new GetDataTask().execute(0);
                }
                }
            }
        }
    };

    /**
     * Highlights only the tab that matches mCategory; any other value leaves the colors unchanged.
     */
    private void resetCatgory(){
        if(mCategory.equals("news")){
            tabAll.setTextColor(ORANGE);
            tabMovie.setTextColor(BLACK);
            tabMusic.setTextColor(BLACK);
            tabMagazine.setTextColor(BLACK);
            tabOther.setTextColor(BLACK);
        }else if(mCategory.equals("news_movie")){
            tabAll.setTextColor(BLACK);
            tabMovie.setTextColor(ORANGE);
            tabMusic.setTextColor(BLACK);
            tabMagazine.setTextColor(BLACK);
            tabOther.setTextColor(BLACK);
        }else if(mCategory.equals("news_music")){
            tabAll.setTextColor(BLACK);
            tabMovie.setTextColor(BLACK);
            tabMusic.setTextColor(ORANGE);
            tabMagazine.setTextColor(BLACK);
            tabOther.setTextColor(BLACK);
        }else if(mCategory.equals("news_magazine")){
            tabAll.setTextColor(BLACK);
            tabMovie.setTextColor(BLACK);
            tabMusic.setTextColor(BLACK);
            tabMagazine.setTextColor(ORANGE);
            tabOther.setTextColor(BLACK);
        }else if(mCategory.equals("news_other")){
            tabAll.setTextColor(BLACK);
            tabMovie.setTextColor(BLACK);
            tabMusic.setTextColor(BLACK);
            tabMagazine.setTextColor(BLACK);
            tabOther.setTextColor(ORANGE);
        }
    }

    /**
     * The first call creates the adapter and colors the tabs. Later calls pass the current list to
     * the existing adapter and notify it, for example when switching from the cached "news" rows
     * to "news_movie".
     */
    private void bindList(){
        if(mAdapter == null){
            setupLyCategory();
            mAdapter = new HotNewsADT(mContext, mColNews);
            listView.setAdapter(mAdapter);
        }else{
            mAdapter.setData(mColNews);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The Integer parameters are unused; the task reads mColNews and mCategory from the layout
     * when it runs.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, List<clsNews>> {
        @Override
        protected List<clsNews> doInBackground(Integer... params) {
            // The first argument is the current list size: 0 after a reset, or 20 on pull-up after
            // a first page of 20.
            List<clsNews> ocolNews = new NewsWSHelper(mContext).getNews(mColNews.size(), mCategory, UserKeeper.getLoginID(mContext));
            return ocolNews;
        }
        @Override
        protected void onPostExecute(List<clsNews> result) {
            // The dialog is open only for loads started by show() or a tab tap, so this check
            // skips pull-to-refresh loads.
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            mPullRefreshListView.onRefreshComplete();
            // New rows are appended and then the whole list is sorted by date, so pages merge by
            // date and not by arrival order. The full list is cached under the current category.
            if(result != null && result.size() > 0){
                mColNews.addAll(result);
                Collections.sort(mColNews, clsNews.SORT_BY_DATE);
                DataManager.saveNewsData(mCategory, mColNews);
                bindList();
            }else if(mColNews.isEmpty()){
                // An empty first page shows as empty (the no-data text), not the previous tab's rows.
                bindList();
            }
        }
    }

}
