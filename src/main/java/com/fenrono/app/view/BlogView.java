/*
 * Shows a pull-to-refresh blog list that can load one of five server queries, chosen by viewMode.
 * Each show method sets the mode, resets pageNum to 1 and entriesPerPage to 10, copies the mode
 * into DataManager.BLOG_VIEW_MODE, and may start the first fetch behind the progress dialog.
 * Pull-down calls doRefresh and pull-up asks for the next page; both read viewMode to pick the
 * same AsyncTask again. Every task reads the shared fields on a background thread, appends its
 * result to mBlog on the UI thread, and either builds the single BlogADT adapter or pushes the
 * list into it.
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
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

/**
 * Blog list with pull-to-refresh in both directions. viewMode picks the server query, and every
 * mode appends its results to this view's own mBlog list, apart from other lists and the search.
 */
public class BlogView extends RelativeLayout {

	public final static String ACTION_UPDATE_BLOG_VIEW = "ACTION_UPDATE_BLOG_VIEW";

	private BlogADT mAdapter;
	/**
	 * Rows for the current mode. doRefresh and the show methods replace it with a new list before
	 * they fetch, and each task's onPostExecute appends to it.
	 */
	private List<Blog> mBlog;
	private Context mContext;
	private ListView listView;
	/**
	 * Host fragment given by setFragment. A row tap uses its FragmentManager and hides it behind
	 * the detail fragment.
	 */
	private Fragment mFragment;
	private TextView txtNoData;
	/**
	 * Built once in setupView. Only the show methods display it, and every task dismisses it if it
	 * is showing, so pull refreshes run without it.
	 */
	private ProgressDialog mDialog;
	private PullToRefreshListView mPullRefreshListView;

	// viewMode: 0 all, 1 collected, 2 commented, 3 member, 4 hidden
	private int viewMode, entriesPerPage;

	/**
	 * Page number, counted from 1, sent to the paged queries (modes 0, 1 and 3). Example: after
	 * show, two pull-ups request pages 2 and 3.
	 */
	private int pageNum;
	/**
	 * One flag for all modes. Once any show call starts a fetch, later show calls for any mode
	 * only switch viewMode and visibility; only doRefresh reloads after that.
	 */
	private boolean isSetData = false;

	public BlogView(Context context) {
		super(context);
		CreateViews();
	}

	public BlogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public BlogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CreateViews();
	}

	/**
	 * Every constructor ends here, so inflation, view lookup and listener setup run once per
	 * instance in this order; setupView needs the views that findView looked up.
	 */
	private void CreateViews() {
		mContext = this.getContext();
		LayoutInflater.from(mContext).inflate(R.layout.layout_blog, this);
		findView();
		setupView();
	}

	private void findView() {
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		mPullRefreshListView = ((PullToRefreshListView) findViewById(R.id.listView1));
		// The inner ListView gets the adapter, empty view and click listener; the wrapper handles
		// only the pull gestures.
		listView = mPullRefreshListView.getRefreshableView();
	}

	private void setupView() {
		viewMode = 0;

		// The ListView shows txtNoData while the adapter is null or empty, so it is visible before
		// the first result arrives.
		listView.setEmptyView(txtNoData);
		listView.setOnItemClickListener(mItemClickListener);

		// BOTH turns on both gestures, which OnRefreshListener2 reports separately: pull-down
		// restarts at page 1 and pull-up fetches the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						doRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page advances only after the network check passes. Tasks read
						// pageNum on the background thread when they run.
						// A network state of 3 is the one this class treats as offline: it ends
						// the refresh spinner and shows the no-network toast.
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							mPullRefreshListView.onRefreshComplete();
							SystemMethod.showNoNetwordToast(mContext);
						} else {
							pageNum++;
							switch (viewMode) {
							case 0:
								new GetDataTask().execute();
								break;
							case 1:
								new GetCollectTask().execute();
								break;
							case 2:
							case 4:
								// Replied and hidden blogs come as one list with no pages, so there
								// is no next page to append.
								mPullRefreshListView.onRefreshComplete();
								break;
							case 3:
								// The member query needs a stored user; without one only the
								// spinner stops, but pageNum has already gone up.
								if (UserKeeper.getClsUser(mContext) == null) {
									mPullRefreshListView.onRefreshComplete();
								} else {
									new GetMemberTask().execute();
								}
								break;
							default:
								break;
							}
						}
					}
				});

		mDialog = DialogUtils.CreateProgressDialog(mContext,
				R.string.loading);
	}

	/**
	 * Restarts the current mode at page 1 without the progress dialog and without changing
	 * isSetData; a pull-down runs this too.
	 */
	public void doRefresh() {
		pageNum = 1;
		if (NetworkUtils.getNetWorkState(mContext) == 3) {
			mPullRefreshListView.onRefreshComplete();
			SystemMethod.showNoNetwordToast(mContext);
		} else {
			// Replaces the list before the fetch, because every task appends to it rather than
			// replacing it.
			mBlog = new ArrayList<Blog>();
			switch (viewMode) {
			case 0:
				new GetDataTask().execute();
				break;
			case 1:
				// Collected and member lists need a stored user; without one the query is skipped
				// and only the spinner stops.
				if (UserKeeper.getClsUser(mContext) == null) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					new GetCollectTask().execute();
				}
				break;
			case 2:
				new GetCommentTask().execute();
				break;
			case 3:
				if (UserKeeper.getClsUser(mContext) == null) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					new GetMemberTask().execute();
				}
				break;
			case 4:
				// Hidden posts load only when this UserKeeper check passes; otherwise only the
				// spinner stops.
				if (UserKeeper.IsAndyLau(mContext)) {
					new GetHiddenPostTask().execute();
				} else {
					mPullRefreshListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	}

	public void show() {
		entriesPerPage = 10;
		pageNum = 1;
		viewMode = 0;
		DataManager.BLOG_VIEW_MODE = viewMode;
		setVisibility(View.VISIBLE);

		// Only the first show call loads data. An offline call leaves isSetData unset, so a later
		// call fetches.
		if (!isSetData) {
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				mBlog = new ArrayList<Blog>();
				mDialog.show();
				// The argument 0 is never read: doInBackground uses the pageNum field, which is 1
				// here.
				new GetDataTask().execute(0);
			}
			isSetData = true;
		}
	}

	/**
	 * Mode 1. Unlike show, a login status other than 1 returns before isSetData is set, so a call
	 * after login still fetches.
	 */
	public void showCollect() {
		entriesPerPage = 10;
		pageNum = 1;
		viewMode = 1;
		DataManager.BLOG_VIEW_MODE = viewMode;
		setVisibility(View.VISIBLE);

		if (!isSetData) {
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				if (UserKeeper.GetLoginStatus(mContext) != 1) {
					return;
				}

				mBlog = new ArrayList<Blog>();
				mDialog.show();
				new GetCollectTask().execute(0);
			}
			isSetData = true;
		}
	}

	/**
	 * Mode 2, the replied blogs. There is no login check here, and the list arrives whole rather
	 * than by page.
	 */
	public void showComment() {
		entriesPerPage = 10;
		pageNum = 1;
		viewMode = 2;
		DataManager.BLOG_VIEW_MODE = viewMode;
		setVisibility(View.VISIBLE);

		if (!isSetData) {
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				mBlog = new ArrayList<Blog>();
				mDialog.show();
				new GetCommentTask().execute(0);
			}
			isSetData = true;
		}
	}

	/**
	 * Mode 4, fetched as one list without pages; the task gets no arguments because none are read.
	 */
	public void showHiddenPost() {
		entriesPerPage = 10;
		pageNum = 1;
		viewMode = 4;
		DataManager.BLOG_VIEW_MODE = viewMode;
		setVisibility(View.VISIBLE);

		if (!isSetData) {
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				mBlog = new ArrayList<Blog>();
				mDialog.show();
				new GetHiddenPostTask().execute();
			}
			isSetData = true;
		}
	}

	/**
	 * Mode 3. Like showCollect, it needs login status 1 before it fetches or sets isSetData.
	 */
	public void showMember() {
		entriesPerPage = 10;
		pageNum = 1;
		viewMode = 3;
		DataManager.BLOG_VIEW_MODE = viewMode;
		setVisibility(View.VISIBLE);

		if (!isSetData) {
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				if (UserKeeper.GetLoginStatus(mContext) != 1) {
					return;
				}

				mBlog = new ArrayList<Blog>();
				mDialog.show();
				new GetMemberTask().execute(0);
			}
			isSetData = true;
		}
	}

	/**
	 * Only hides the view; mBlog, viewMode and isSetData keep their values for the next show call.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	// Listener
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is shifted down by one before the adapter lookup, so the row at
			// position 1 opens adapter item 0.
			Blog oBlog = mAdapter.getItem(position - 1);

			if (oBlog != null) {
				// Private posts need login status 1; a logged-out tap shows a dialog and opens
				// nothing, while any other post status opens for everyone.
				if (UserKeeper.GetLoginStatus(mContext) != 1
						&& oBlog.getPost_status().equals("private")) {
					new AlertDialog.Builder(mContext)
							.setMessage(R.string.str_not_login)
							.setPositiveButton(R.string.str_not_login_ok, null)
							.show();
					return;
				}

				// The detail receives the blog twice: its ID through DataManager.mBlogID and the
				// whole Blog as the serializable "mBlog" argument.
				DataManager.mBlogID = oBlog.getID();
				FragmentTransaction ft = mFragment.getFragmentManager()
						.beginTransaction();
				BlogDetailFragment fragment = new BlogDetailFragment();
				Bundle oArguments = new Bundle();
				oArguments.putSerializable("mBlog", oBlog);
				// Only mode 2 passes ARG_MY_COMMENT_ONLY as true; the other modes leave it out.
				if (viewMode == 2)
					oArguments.putBoolean("ARG_MY_COMMENT_ONLY", true);
				fragment.setArguments(oArguments);
				// Adding and hiding, rather than replacing, keeps the list fragment's views alive.
				// Popping the back stack entry reverses both steps and shows the list again.
				ft.add(R.id.lyFragment, fragment);
				ft.hide(mFragment);
				ft.addToBackStack("");
				ft.commit();
			}
		}
	};

	/**
	 * Must be called before any row is tapped, since onItemClick uses mFragment without a null
	 * check.
	 */
	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	/**
	 * Fetches one page of all blogs and appends it to mBlog. A null result only ends the dialog and
	 * spinner, leaving the list as it was; an empty first page shows as empty.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, List<Blog>> {
		@Override
		protected List<Blog> doInBackground(Integer... params) {
			// Creates the list if no show or refresh call has made one yet.
			if (mBlog == null) {
				mBlog = new ArrayList<Blog>();
			}

			String userID = null;
			String deviceID = null;
			// Only one ID is filled: a stored user sends its UID, otherwise the device ID from
			// TelephonyManager is sent and userID stays null.
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getUID(mContext);
			} else {
				TelephonyManager tm = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = tm.getDeviceId();
			}

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			// Example: with entriesPerPage 10 and pageNum 3, this asks for the third page of ten
			// blogs.
			List<Blog> oBlog = blogHelper.getAllBlogs(userID, deviceID,
					entriesPerPage, pageNum);

			return oBlog;
		}

		@Override
		protected void onPostExecute(List<Blog> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mPullRefreshListView.onRefreshComplete();

			if (result != null) {
				// Appending works for both paths: after a refresh mBlog is a new empty list, so
				// page 1 stands alone, and after a pull-up, page 2 follows page 1.
				mBlog.addAll(result);

				// The adapter is created on the first result and reused after that, so the ListView
				// keeps one adapter.
				if (mAdapter == null) {
					mAdapter = new BlogADT(mContext, mBlog);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same flow as GetDataTask, but it asks for the bookmarked blogs one page at a time.
	 */
	private class GetCollectTask extends AsyncTask<Integer, Void, List<Blog>> {

		@Override
		protected List<Blog> doInBackground(Integer... params) {
			if (mBlog == null) {
				mBlog = new ArrayList<Blog>();
			}

			String userID = null;
			String deviceID = null;
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getUID(mContext);
			} else {
				TelephonyManager tm = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = tm.getDeviceId();
			}

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			List<Blog> oBlog = blogHelper.getBookmarkedBlogs(userID, deviceID,
					entriesPerPage, pageNum);

			return oBlog;
		}

		@Override
		protected void onPostExecute(List<Blog> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mPullRefreshListView.onRefreshComplete();

			if (result != null) {
				mBlog.addAll(result);

				if (mAdapter == null) {
					mAdapter = new BlogADT(mContext, mBlog);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Fetches the replied blogs as one list. Only userID is passed, and it stays null when no user
	 * is stored.
	 */
	private class GetCommentTask extends AsyncTask<Integer, Void, List<Blog>> {

		@Override
		protected List<Blog> doInBackground(Integer... params) {
			if (mBlog == null) {
				mBlog = new ArrayList<Blog>();
			}

			String userID = null;
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getUID(mContext);
			} else {
				TelephonyManager tm = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				tm.getDeviceId();
			}

			BlogAPIHelper blogHelper = new BlogAPIHelper();

			List<Blog> oBlog = blogHelper.getRepliedBlogs(userID);

			return oBlog;
		}

		@Override
		protected void onPostExecute(List<Blog> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mPullRefreshListView.onRefreshComplete();

			if (result != null) {
				mBlog.addAll(result);

				if (mAdapter == null) {
					mAdapter = new BlogADT(mContext, mBlog);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Same flow as GetDataTask against the member query; the closing false argument is the same
	 * for every page.
	 */
	private class GetMemberTask extends AsyncTask<Integer, Void, List<Blog>> {
		@Override
		protected List<Blog> doInBackground(Integer... params) {
			if (mBlog == null) {
				mBlog = new ArrayList<Blog>();
			}

			String userID = null;
			String deviceID = null;
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getUID(mContext);
			} else {
				TelephonyManager tm = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = tm.getDeviceId();
			}

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			List<Blog> oBlog = blogHelper.getMemberBlogs(userID, deviceID,
					entriesPerPage, pageNum, false);

			return oBlog;
		}

		@Override
		protected void onPostExecute(List<Blog> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mPullRefreshListView.onRefreshComplete();

			if (result != null) {
				mBlog.addAll(result);

				if (mAdapter == null) {
					mAdapter = new BlogADT(mContext, mBlog);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Fetches the hidden blogs as one list, with the user or device ID and no page values.
	 */
	private class GetHiddenPostTask extends
			AsyncTask<Integer, Void, List<Blog>> {
		@Override
		protected List<Blog> doInBackground(Integer... params) {
			if (mBlog == null) {
				mBlog = new ArrayList<Blog>();
			}

			String userID = null;
			String deviceID = null;
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getUID(mContext);
			} else {
				TelephonyManager tm = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = tm.getDeviceId();
			}

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			List<Blog> oBlog = blogHelper.getHiddenBlogs(userID, deviceID);

			return oBlog;
		}

		@Override
		protected void onPostExecute(List<Blog> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mPullRefreshListView.onRefreshComplete();

			if (result != null) {
				// doRefresh empties mBlog before this task runs, so a refreshed hidden list
				// replaces the old rows instead of doubling them.
				mBlog.addAll(result);

				if (mAdapter == null) {
					mAdapter = new BlogADT(mContext, mBlog);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
