/*
 * Shows one blog's detail followed by its comments in a pull-to-refresh list, handing both the
 * blog and the static DataManager.mBlogComment list to BlogDetailWithCommentADT. The first show(),
 * a refresh() or a pull-down reloads from the start, and a pull-up fetches the next batch onto the
 * current list. GetDataTask fetches the comments after the adapter's last comment ID and appends
 * them to the shared list. The myCommentOnly flag limits the fetch to the signed-in user's
 * comments. Tapping one of that user's own comments offers delete or hide, each followed by
 * refresh().
 */
package com.fenrono.app.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.BlogDetailWithCommentADT;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.Andy;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class BlogDetailWithCommentView extends RelativeLayout {
	private TextView txtNoData;
	private Context mContext;
	private BlogDetailWithCommentADT mAdapter;
	private ProgressDialog mDialog;
	private int pageNum;
	private Blog mBlog;
	private String userid;
	private AlertDialog alert = null;

	private ListView listView;
	private PullToRefreshListView mPullRefreshListView;
	private AlertDialog.Builder builder = null;
	private int entriesPerPage;
	private Fragment mFragment;
	private boolean isSetData = false;
	private TextView txtCount;
	/**
	 * Read only by GetDataTask, so a change applies from the next fetch; setting it does not
	 * reload by itself.
	 */
	private boolean myCommentOnly = false;

	public BlogDetailWithCommentView(Context context) {
		super(context);
		CreateViews();
	}

	public BlogDetailWithCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public BlogDetailWithCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	private void CreateViews() {
		mContext = getContext();

		LayoutInflater.from(mContext).inflate(R.layout.blog_detail_with_comment_view,
				this);
		findView();
		setupView();
	}

	private void findView() {
		this.txtNoData = (TextView) findViewById(R.id.txtNoData);
		this.mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView = mPullRefreshListView.getRefreshableView();
	}

	private void setupView() {

		listView.setEmptyView(this.txtNoData);
		listView.setOnItemClickListener(mItemClickListener);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pageNum = 1;
						int networkState = NetworkUtils
								.getNetWorkState(mContext);

						// 3 means no network connection
						if (networkState == 3) {
							mPullRefreshListView.onRefreshComplete();

							SystemMethod.showNoNetwordToast(mContext);
						} else {
							// refresh() has no network check of its own, so the pull handler
							// checks first.
							refresh();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps the loaded comments; the next batch starts after the adapter's
						// last comment ID.
						pageNum++;
						int networkState = NetworkUtils
								.getNetWorkState(mContext);

						if (networkState == 3) {
							mPullRefreshListView.onRefreshComplete();

							SystemMethod.showNoNetwordToast(mContext);
						} else {

							new GetDataTask().execute();
						}
					}

				});
		this.mDialog = DialogUtils.CreateProgressDialog(mContext,
				R.string.loading);
	}

	public void show() {
		this.setVisibility(VISIBLE);
		// Only the first show loads. An offline show leaves isSetData unset, so a later show
		// tries again.
		if (!isSetData) {
			int networkState = NetworkUtils.getNetWorkState(mContext);
			// The list is static and shared with BlogCommentView, so resetting it here also drops
			// whatever that view loaded.
			DataManager.mBlogComment = new ArrayList<BlogComment>();

			if (networkState == 3) {

				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {

				mDialog.show();
				new GetDataTask().execute(0);
			}
			isSetData = true;
		}
	}

	/**
	 * Clears the adapter and the shared list, shows the dialog and fetches from the start. It
	 * checks no network state, so the delete and hide tasks reload even offline. A null or empty
	 * result then leaves only the blog detail.
	 */
	public void refresh() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		pageNum = 1;
		mDialog.show();
		DataManager.mBlogComment = new ArrayList<BlogComment>();
		new GetDataTask().execute();

	}

	public void hide() {
		this.setVisibility(GONE);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// the first rows are the pull header and the blog detail, not comments
			if (position > 1) {
				// The adapter index is the position minus one for the header row; positions 0 and
				// 1 never reach here.
				final BlogComment oBlogC = (BlogComment) mAdapter.getItem(position - 1);
				Log.w("Comment Toggle", oBlogC.getComment_author());
				if (UserKeeper.getClsUser(mContext) != null) {
					// Only a signed-in user whose ID equals the comment's user ID gets the delete
					// and hide menu.
					if (oBlogC.getUser_id().equals(UserKeeper.getUID(mContext))) {
						final String[] kind = {
								getResources().getString(R.string.str_deldis),
								getResources().getString(R.string.str_hiddis) };// popup内容

						builder = new AlertDialog.Builder(mContext);
						builder.setTitle("華博");
						builder.setItems(kind,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// Item 0 deletes the comment and item 1 toggles it hidden;
										// both reload through refresh() when done.
										switch (which) {
										case 0:
											GetDataTaskRefresh oGetDataTaskRefresh = new GetDataTaskRefresh();

											oGetDataTaskRefresh
													.execute(oBlogC
															.getComment_ID());

											break;

										case 1:
											GetDataTaskRefreshYYY oGetDataTaskRefreshYYY = new GetDataTaskRefreshYYY();

											oGetDataTaskRefreshYYY
													.execute(oBlogC
															.getComment_ID());
											break;

										}

									}
								});
						// A null listener makes the negative button only close the dialog.
						builder.setNegativeButton("取消", null);// 取消選項
						alert = builder.create();
						alert.show();
					}
				}
			}

		}
	};

	public void setFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	/**
	 * The Class GetDataTask fetches a page of data to show in the ListView.
	 */
	private class GetDataTask extends
			AsyncTask<Integer, Void, List<BlogComment>> {

		public GetDataTask() {
			super();
		}

		@Override
		protected List<BlogComment> doInBackground(Integer... params) {
			if (DataManager.mBlogComment == null) {
				DataManager.mBlogComment = new ArrayList<BlogComment>();
			}

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			int lastCommentID = 0;
			if (mAdapter != null) {
				lastCommentID = mAdapter.getLastCommentID();
			}
			List<BlogComment> oBlogC;

			// Third argument to getBlogComments: Andy.userid when SHOW_ANDY_COMMENT is set, the
			// signed-in user's ID when myCommentOnly is set, otherwise "0". myCommentOnly
			// therefore needs a signed-in user, since getClsUser is dereferenced directly.
			if (DataManager.SHOW_ANDY_COMMENT) {
				oBlogC = blogHelper.getBlogComments(mBlog, lastCommentID, Andy.userid);
			} else {
				String myID;
				if (myCommentOnly) {
					myID = UserKeeper.getClsUser(mContext).getUserid();
				} else {
					myID = "0";
				}
				oBlogC = blogHelper.getBlogComments(mBlog, lastCommentID, myID);
			}

			return oBlogC;
		}

		@Override
		protected void onPostExecute(List<BlogComment> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mPullRefreshListView.onRefreshComplete();
			// A non-empty result is appended to the shared list before the adapter is created or
			// updated.
			if (result != null && result.size() > 0) {

				DataManager.mBlogComment.addAll(result);
				if (mAdapter == null) {
					mAdapter = new BlogDetailWithCommentADT(mContext,mBlog,
							DataManager.mBlogComment);

					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog,DataManager.mBlogComment);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// A null or empty result still creates or updates the adapter. The blog detail
				// then shows with no comments, and after refresh() the adapter holds the new empty
				// list instead of stale rows.
				if (mAdapter == null) {
					mAdapter = new BlogDetailWithCommentADT(mContext,mBlog,
							DataManager.mBlogComment);

					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mBlog,DataManager.mBlogComment);
					mAdapter.notifyDataSetChanged();

				}
			}
		}

	}

	/**
	 * Deletes the comment whose ID is the first parameter, then reloads through refresh(); it
	 * always returns true, whatever deleteComment does.
	 */
	private class GetDataTaskRefresh extends AsyncTask<String, Void, Boolean> {

		public GetDataTaskRefresh() {
			super();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			Log.v("del com", params[0]);
			blogHelper.deleteComment(params[0]);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			refresh();
		}

	}

	/**
	 * Toggles the hidden state of the comment with the given ID, then reloads the same way as the
	 * delete task.
	 */
	private class GetDataTaskRefreshYYY extends AsyncTask<String, Void, Boolean> {

		public GetDataTaskRefreshYYY() {
			super();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			Log.v("Hide com", params[0]);

			blogHelper.commentHiddenToggle(params[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			refresh();
		}

	}

	/**
	 * Set this before show(), since both the fetch and the adapter receive this blog.
	 */
	public void setBlog(Blog blog) {
		mBlog = blog;
	}

	public void setCountView(TextView txtCount) {
		this.txtCount = txtCount;

	}

	public boolean isMyCommentOnly() {
		return myCommentOnly;
	}

	public void setMyCommentOnly(boolean myCommentOnly) {
		this.myCommentOnly = myCommentOnly;
	}
}
