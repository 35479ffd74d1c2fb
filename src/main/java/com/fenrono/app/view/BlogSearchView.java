/*
 * Shows keyword search results as a pull-to-refresh list of blog entries of one of four kinds,
 * fetched through getAllBlogsByFilter, getArticleBlogsByFilter, getPhotoBlogsByFilter or
 * getVideoBlogsByFilter, and opens a detail fragment when a row is tapped. The show and refresh
 * methods set the mode and page, replace the shared DataManager.mBlog list, show the progress
 * dialog and start the matching AsyncTask. Pulls restart or continue paging in that same mode.
 * Each task fetches one page off the main thread using entriesPerPage, pageNum and mKeyword. Back
 * on the main thread, it closes the dialog and the pull indicator and appends the page to
 * DataManager.mBlog, which the adapter displays. The tasks read mKeyword when they run, and the
 * click handler needs mFragment, so setKeyword and setFragment come before fetching and tapping.
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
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
import com.fenrono.app.adt.BlogADT;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.fragment.BlogDetailFragment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class BlogSearchView extends RelativeLayout {

    private Context                     mContext;
    /**
     * Shown by the show and refresh methods before a fetch and dismissed by whichever task
     * finishes. Pulls start tasks without showing it, which is why each task checks isShowing
     * first.
     */
    private ProgressDialog              mDialog;
    private ListView                    listView;
    private PullToRefreshListView       mPullRefreshListView;
    /**
     * Created by the first task that returns a non-null page and reused after that, so it stays
     * null until a page has loaded.
     */
    private BlogADT                     mAdapter;
    private TextView                    txtNoData;
	/**
	 * Passed as the last filter argument to every BlogAPIHelper call. Tasks read it at run time,
	 * so set it before a show or refresh starts a fetch.
	 */
	private String						mKeyword;

    /**
     * The host fragment: the click handler uses its FragmentManager and hides it, so setFragment
     * must run before any row can be tapped.
     */
    private Fragment                    mFragment;

    private String                      userid;
    /**
     * Page number requested from the API, starting at 1. Each show, refresh and pull down resets
     * it to 1, and each pull up that fetches raises it by one.
     */
    private int                         pageNum;
    /**
     * Page size for every request; every show method sets it back to 10.
     */
    private int                         entriesPerPage = 10;
    // searchMode: 0 all, 1 word, 2 photo, 3 video; pulling fetches this type again
    private int                         searchMode;
    /**
     * One flag shared by all four show methods. Once any of them has fetched, the others only
     * switch searchMode and visibility without loading their own kind.
     */
    private boolean                     isSetData = false;

    public BlogSearchView(Context context) {
        super(context);
        CreateViews();
    }

    public BlogSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CreateViews();
    }

    public BlogSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CreateViews();
    }

    /**
     * Inflates R.layout.layout_blog into this layout; findView must run before setupView, which
     * uses the views it looks up.
     */
    private void CreateViews() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.layout_blog, this);
        findView();
        setupView();
    }

    private void findView() {
        txtNoData             = (TextView) findViewById(R.id.txtNoData);
        mPullRefreshListView  = (PullToRefreshListView) findViewById(R.id.listView1);
        // The click listener and empty view go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        listView              = mPullRefreshListView.getRefreshableView();
    }

    private void setupView() {
        // txtNoData is displayed whenever the list has no adapter or the adapter is empty.
        listView.setEmptyView(txtNoData);
        listView.setOnItemClickListener(mItemClickListener);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pulling down restarts at page 1 with a new, empty shared list. Pulling up fetches the
        // next page of the same type and keyword and appends it, for example page 2 after the
        // first 10 entries.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // In state 3 the indicator is closed here at once, because no task will run to
                // close it.
                if (NetworkUtils.getNetWorkState(mContext) == 3) {
                    mPullRefreshListView.onRefreshComplete();
                    SystemMethod.showNoNetwordToast(mContext);
                } else {
                    // The old list object is replaced, not cleared; the task's onPostExecute hands
                    // the new one to the adapter through setData.
                    DataManager.mBlog = new ArrayList<Blog>();
                    executeTask();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances only when the fetch runs.
                if (NetworkUtils.getNetWorkState(mContext) == 3) {
                    mPullRefreshListView.onRefreshComplete();
                    SystemMethod.showNoNetwordToast(mContext);
                } else {
                    pageNum++;
                    executeTask();
                }
            }
        });

        // ProgressDialog
        mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
    }

    /**
     * Resets mode, page and size before the fetch so the task reads page 1 of all entries. The
     * four show methods differ only in searchMode and in which task class they start.
     */
    public void showAll() {
        searchMode = 0;
        userid = "12047";
        entriesPerPage = 10;
        pageNum = 1;
        setVisibility(VISIBLE);

        // Only the first show call fetches. Later calls just make the view visible and keep the
        // loaded list. The flag stays unset when the fetch was skipped for state 3, so a later
        // show retries.
        if (!isSetData) {
            if (NetworkUtils.getNetWorkState(mContext) == 3) {
                SystemMethod.showNoNetwordToast(mContext);
                return;
            } else {
                DataManager.mBlog = new ArrayList<Blog>();
                // The dialog is shown before execute, so the task's onPostExecute finds it showing
                // and dismisses it.
                mDialog.show();
                new GetDataTask().execute();
            }
            isSetData = true;
        }
    }

    public void showWord() {
        searchMode = 1;
        userid = "12047";
        entriesPerPage = 10;
        pageNum = 1;
        setVisibility(VISIBLE);

        if (!isSetData) {
            if (NetworkUtils.getNetWorkState(mContext) == 3) {
                SystemMethod.showNoNetwordToast(mContext);
                return;
            } else {
                DataManager.mBlog = new ArrayList<Blog>();
                mDialog.show();
                // GetWordTask fetches through getArticleBlogsByFilter.
                new GetWordTask().execute();
            }
            isSetData = true;
        }
    }

    public void showPhoto() {
        searchMode = 2;
        userid = "12047";
        entriesPerPage = 10;
        pageNum = 1;
        setVisibility(VISIBLE);

        if (!isSetData) {
            if (NetworkUtils.getNetWorkState(mContext) == 3) {
                SystemMethod.showNoNetwordToast(mContext);
                return;
            } else {
                DataManager.mBlog = new ArrayList<Blog>();
                mDialog.show();
                new GetPhotoTask().execute();
            }
            isSetData = true;
        }
    }

    public void showVideo() {
        searchMode = 3;
        userid = "12047";
        entriesPerPage = 10;
        pageNum = 1;
        setVisibility(VISIBLE);

        if (!isSetData) {
            if (NetworkUtils.getNetWorkState(mContext) == 3) {
                SystemMethod.showNoNetwordToast(mContext);
                return;
            } else {
                DataManager.mBlog = new ArrayList<Blog>();
                mDialog.show();
                new GetVideoTask().execute();
            }
            isSetData = true;
        }
    }

    /**
     * Only hides the view; the list, page and mode are kept, so a later show call displays the
     * same rows without fetching.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Unlike showAll, this always fetches, whatever isSetData holds, and leaves userid and
     * entriesPerPage unchanged; it reloads after a show has already loaded. In state 3 it also
     * closes any open pull indicator.
     */
    public void refreshAll() {
        searchMode = 0;
        pageNum = 1;
        if (NetworkUtils.getNetWorkState(mContext) == 3) {
            mPullRefreshListView.onRefreshComplete();
            SystemMethod.showNoNetwordToast(mContext);
        } else {
            DataManager.mBlog = new ArrayList<Blog>();
            mDialog.show();
            new GetDataTask().execute();
        }
    }

    /**
     * Switches to word mode, so later pulls fetch words too. For example, refreshWord followed by
     * two pull ups requests pages 1, 2 and 3 of word entries.
     */
    public void refreshWord() {
        searchMode = 1;
        pageNum = 1;
        if (NetworkUtils.getNetWorkState(mContext) == 3) {
            mPullRefreshListView.onRefreshComplete();
            SystemMethod.showNoNetwordToast(mContext);
        } else {
            DataManager.mBlog = new ArrayList<Blog>();
            mDialog.show();
            new GetWordTask().execute();
        }
    }

    public void refreshPhoto() {
        searchMode = 2;
        pageNum = 1;
        if (NetworkUtils.getNetWorkState(mContext) == 3) {
            mPullRefreshListView.onRefreshComplete();
            SystemMethod.showNoNetwordToast(mContext);
        } else {
            DataManager.mBlog = new ArrayList<Blog>();
            mDialog.show();
            new GetPhotoTask().execute();
        }
    }

    public void refreshVideo() {
        searchMode = 3;
        pageNum = 1;
        if (NetworkUtils.getNetWorkState(mContext) == 3) {
            mPullRefreshListView.onRefreshComplete();
            SystemMethod.showNoNetwordToast(mContext);
        } else {
            DataManager.mBlog = new ArrayList<Blog>();
            mDialog.show();
            new GetVideoTask().execute();
        }
    }

    /**
     * Starts the task of the type that the last show or refresh call chose.
     */
    private void executeTask() {
        // Any value other than 1, 2 or 3 falls through to GetDataTask, just as 0 does.
        switch (searchMode) {
            case 1:
                new GetWordTask().execute();
                break;
            case 2:
                new GetPhotoTask().execute();
                break;
            case 3:
                new GetVideoTask().execute();
                break;
            default:
                new GetDataTask().execute();
                break;
        }
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }
    
    public void setKeyword(String keyword) {
    	mKeyword = keyword;
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The pull-to-refresh list places its header row before the data, so the adapter index
            // is one less than the clicked position: position 1 opens item 0.
            Blog oBlog = mAdapter.getItem(position - 1);
            if (oBlog != null) {
                // Private entries open only when GetLoginStatus returns 1; any other status gets
                // an alert whose button just closes it.
                if (UserKeeper.GetLoginStatus(mContext) != 1
                        && oBlog.getPost_status().equals("private")) {

                    new AlertDialog.Builder(mContext).setMessage(R.string.str_not_login)
                            .setPositiveButton(R.string.str_not_login_ok, null).show();
                } else {

                    // The detail fragment is added to R.id.lyFragment and the host is hidden, not
                    // removed. Back then pops the transaction and shows the host with this list as
                    // it was.
                    FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                    BlogDetailFragment fragment = new BlogDetailFragment();
                    Bundle oArguments = new Bundle();
                    // The whole Blog is passed as a Serializable under the key mBlog.
                    oArguments.putSerializable("mBlog", oBlog);
                    fragment.setArguments(oArguments);
                    ft.add(R.id.lyFragment, fragment);
                    ft.hide(mFragment);
                    ft.addToBackStack("");
                    ft.commit();
                }
            }
        }
    };

    /**
     * Fetches one page of all entries, for searchMode 0 or any unknown mode. Page, size and
     * keyword come from the outer fields as they are when doInBackground runs.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, List<Blog>> {
        @Override
        protected List<Blog> doInBackground(Integer... id) {
            // Recreates the shared list if it is null, so onPostExecute can append to it.
            if (DataManager.mBlog == null) {
                DataManager.mBlog = new ArrayList<Blog>();
            }
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            // The third filter argument is null for every kind of fetch.
            List<Blog> oBlog = blogHelper.getAllBlogsByFilter(entriesPerPage, pageNum, null, mKeyword);
            return oBlog;
        }

        @Override
        protected void onPostExecute(List<Blog> result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Ends a pull in progress; this is needed after pulls and does no harm after a show or
            // refresh.
            mPullRefreshListView.onRefreshComplete();

            // A null page leaves the shared list and adapter untouched, so the rows already shown
            // stay. An empty first page shows as empty.
            if (result != null) {
                // Appending keeps earlier pages; the list is emptied only by replacing it before
                // page 1. With 10 entries per page, page 1 and then page 2 leave 20 entries.
                DataManager.mBlog.addAll(result);

                if (mAdapter == null) {
                    // The first non-null result binds a new adapter to the shared list and
                    // attaches it to the ListView.
                    mAdapter = new BlogADT(mContext, DataManager.mBlog);
                    listView.setAdapter(mAdapter);
                } else {
                    // DataManager.mBlog is passed again because a pull down or refresh may have
                    // replaced the list object since the adapter was made.
                    mAdapter.setData(DataManager.mBlog);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * Same flow as GetDataTask but fetches through getPhotoBlogsByFilter; started for searchMode
     * 2.
     */
    private class GetPhotoTask extends AsyncTask<Integer, Void, List<Blog>> {
        @Override
        protected List<Blog> doInBackground(Integer... id) {
            if (DataManager.mBlog == null) {
                DataManager.mBlog = new ArrayList<Blog>();
            }
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            List<Blog> oBlog = blogHelper.getPhotoBlogsByFilter(entriesPerPage, pageNum, null, mKeyword);
            return oBlog;
        }

        @Override
        protected void onPostExecute(List<Blog> result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mPullRefreshListView.onRefreshComplete();

            if (result != null) {
                DataManager.mBlog.addAll(result);

                if (mAdapter == null) {
                    mAdapter = new BlogADT(mContext, DataManager.mBlog);
                    listView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(DataManager.mBlog);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * Same flow as GetDataTask but fetches through getVideoBlogsByFilter; started for searchMode
     * 3.
     */
    private class GetVideoTask extends AsyncTask<Integer, Void, List<Blog>> {
        @Override
        protected List<Blog> doInBackground(Integer... id) {
            if (DataManager.mBlog == null) {
                DataManager.mBlog = new ArrayList<Blog>();
            }
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            List<Blog> oBlog = blogHelper.getVideoBlogsByFilter(entriesPerPage, pageNum, null, mKeyword);
            return oBlog;
        }

        @Override
        protected void onPostExecute(List<Blog> result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mPullRefreshListView.onRefreshComplete();

            if (result != null) {
                DataManager.mBlog.addAll(result);

                if (mAdapter == null) {
                    mAdapter = new BlogADT(mContext, DataManager.mBlog);
                    listView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(DataManager.mBlog);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * Same flow as GetDataTask but fetches through getArticleBlogsByFilter; started for searchMode
     * 1.
     */
    private class GetWordTask extends AsyncTask<Integer, Void, List<Blog>> {
        @Override
        protected List<Blog> doInBackground(Integer... id) {
            if (DataManager.mBlog == null) {
                DataManager.mBlog = new ArrayList<Blog>();
            }
            BlogAPIHelper blogHelper = new BlogAPIHelper();
            List<Blog> oBlog = blogHelper.getArticleBlogsByFilter(entriesPerPage, pageNum, null, mKeyword);
            return oBlog;
        }

        @Override
        protected void onPostExecute(List<Blog> result) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mPullRefreshListView.onRefreshComplete();

            if (result != null) {
                DataManager.mBlog.addAll(result);

                if (mAdapter == null) {
                    mAdapter = new BlogADT(mContext, DataManager.mBlog);
                    listView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(DataManager.mBlog);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
