/*
 * Shows a blog's comments in a pull-to-refresh list. The first show(), a refresh() or a pull-down
 * reloads from the start, and a pull-up loads the next batch. Every load runs GetDataTask, which
 * asks BlogAPIHelper for the comments after the adapter's last comment ID and appends them to the
 * static DataManager.mBlogComment list, the same list the adapter is given. Callers set the blog
 * and the count TextView, and may set the hosting fragment, before show(). Tapping one of the
 * signed-in user's own comments offers delete or hide; either runs in the background and then
 * calls refresh().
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
import com.fenrono.app.adt.BlogCommentADT;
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

public class BlogCommentView extends RelativeLayout {
	private TextView txtNoData;
	private Context mContext;
	private BlogCommentADT mAdapter;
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
	/**
	 * Filled with the reply label by GetDataTask.onPostExecute without a null check, so
	 * setCountView must be called before any load finishes.
	 */
	private TextView txtCount;

	public BlogCommentView(Context context) {
		super(context);
		CreateViews();
	}

	public BlogCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public BlogCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	/**
	 * Inflates the layout into this view itself so findView can look up its children; all three
	 * constructors run it.
	 */
	private void CreateViews() {
		mContext = getContext();

		LayoutInflater.from(mContext).inflate(R.layout.layout_blogcomment, this);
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
							// A new shared list and a cleared adapter make the fetched comments
							// replace the old ones instead of being appended after them.
							DataManager.mBlogComment = new ArrayList<BlogComment>();
							if (mAdapter != null) {
								mAdapter.clearData();
							}

							new GetDataTask().execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps the current list; GetDataTask uses the adapter's last comment ID
						// as the cursor and appends the next batch.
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
		// One progress dialog serves every load and the delete and hide tasks; each onPostExecute
		// dismisses it only if it is showing.
		this.mDialog = DialogUtils.CreateProgressDialog(mContext,
				R.string.loading);
	}

	public void show() {
		this.setVisibility(VISIBLE);
		// Only the first show loads. An offline show leaves isSetData unset, so a later show
		// tries again; after a load, only refresh or a pull loads.
		if (!isSetData) {
			int networkState = NetworkUtils.getNetWorkState(mContext);
			// Reset before the network check, so even an offline first show drops comments left in
			// the static list, which BlogDetailWithCommentView also uses.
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
	 * Reloads from the first batch. It shows the dialog and points the adapter at a new empty list
	 * so the old rows vanish at once. When online it swaps in another new list for GetDataTask to
	 * fill; offline it dismisses the dialog, stops the pull animation and leaves the list empty.
	 */
	public void refresh() {
		mDialog.show();
		DataManager.mBlogComment = new ArrayList<BlogComment>();
		if (mAdapter == null) {
			mAdapter = new BlogCommentADT(mContext, DataManager.mBlogComment);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(DataManager.mBlogComment);
			mAdapter.notifyDataSetChanged();
		}
		mAdapter.setData(DataManager.mBlogComment);
		mAdapter.notifyDataSetChanged();
		pageNum = 1;
		int networkState = NetworkUtils.getNetWorkState(mContext);

		if (networkState == 3) {
			mDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();

			SystemMethod.showNoNetwordToast(mContext);
		} else {
			// The adapter keeps the empty list set above until onPostExecute hands it this one, so
			// doInBackground reads its cursor from an adapter holding no comments.
			DataManager.mBlogComment = new ArrayList<BlogComment>();

			new GetDataTask().execute();
		}
	}

	public void hide() {
		this.setVisibility(GONE);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position counts the list's header row, so one is subtracted to get the adapter
			// index.
			final BlogComment oBlogC = mAdapter.getItem(position - 1);
			Log.w("Comment Toggle", oBlogC.getComment_author());
			// Only a signed-in user whose ID equals the comment's user ID gets the menu; any other
			// tap only logs.
			if (UserKeeper.getClsUser(mContext) != null) {
				if (oBlogC.getUser_id().equals(UserKeeper.getUID(mContext))) {
					final String[] kind = {
							getResources().getString(R.string.str_deldis),
							getResources().getString(R.string.str_hiddis) };// popup内容

					builder = new AlertDialog.Builder(mContext);
					builder.setTitle("華博");
					builder.setItems(kind, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 deletes this comment ID and item 1 toggles it hidden; both
							// tasks reload the whole list when done.
							switch (which) {
							case 0:
								GetDataTaskRefresh oGetDataTaskRefresh=new GetDataTaskRefresh();
								
								oGetDataTaskRefresh.execute(oBlogC.getComment_ID());
								
								
								break;

							case 1:
								GetDataTaskRefreshYYY oGetDataTaskRefreshYYY=new GetDataTaskRefreshYYY();
								
								oGetDataTaskRefreshYYY.execute(oBlogC.getComment_ID());
								break;

							}

						}
					});
					builder.setNegativeButton("取消", null);// 取消選項
					alert = builder.create();
					alert.show();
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
			// Cursor for the server call: 0 while no adapter exists, otherwise the adapter's last
			// comment ID.
			int lastCommentID = 0;
			if (mAdapter != null) {
				lastCommentID = mAdapter.getLastCommentID();
			}
			List<BlogComment> oBlogC;

			// Third argument to getBlogComments: Andy.userid when SHOW_ANDY_COMMENT is on, the
			// signed-in user's ID in BLOG_VIEW_MODE 2, otherwise "0". Mode 2 needs a signed-in
			// user, because getClsUser is dereferenced directly.
			if (DataManager.SHOW_ANDY_COMMENT) {
				oBlogC = blogHelper.getBlogComments(mBlog, lastCommentID,Andy.userid);
			} else {
				String myID;
				if (DataManager.BLOG_VIEW_MODE == 2) {
					myID = UserKeeper.getClsUser(mContext).getUserid();
				} else {
					myID = "0";
				}
				oBlogC = blogHelper.getBlogComments(mBlog, lastCommentID, myID );
			}

			return oBlogC;
		}

		@Override
		protected void onPostExecute(List<BlogComment> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mPullRefreshListView.onRefreshComplete();
			// A null or empty result leaves the list and adapter untouched, so pulling past the
			// last comment only stops the animation.
			if (result != null && result.size() > 0) {

				DataManager.mBlogComment.addAll(result);
Log.d("TEST","asdasd: "+result.size());
				// The first non-empty load creates the adapter over the shared list; later loads
				// hand it the current list, which is a new object after any reset.
				if (mAdapter == null) {
					mAdapter = new BlogCommentADT(mContext,
							DataManager.mBlogComment);

					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(DataManager.mBlogComment);
					mAdapter.notifyDataSetChanged();
				}
			}
			StringBuilder messages = new StringBuilder();
			// Outside mode 2 the label is the blog's comment count, a space and the reply string;
			// a count of 12 gives "12 " plus the reply text. Any exception reading the count, such
			// as no blog set, writes "0". In mode 2 only the reply string is shown.
			if (DataManager.BLOG_VIEW_MODE != 2) {
				try {
					messages.append(mBlog.getComments_count());
				} catch (Exception e) {
					messages.append("0");
				}
				messages.append(" ");
			}

			messages.append(getResources().getString(R.string.str_reply));
			txtCount.setText(messages);
			// Shows the fragment's textAndyComment only when the blog reports at least one Andy
			// comment; skipped if the fragment, its view or that child is absent.
			if (mFragment != null) {
				if (mFragment.getView() != null) {
					if (mFragment.getView().findViewById(R.id.textAndyComment) != null) {
						TextView textAndyComment = (TextView) mFragment
								.getView().findViewById(R.id.textAndyComment);
						if (mBlog.getAndyCommentCount() > 0) {
							textAndyComment.setVisibility(VISIBLE);

						} else {
							textAndyComment.setVisibility(GONE);

						}
					}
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
	 * Needed before a load: doInBackground sends it to getBlogComments and onPostExecute reads its
	 * counts.
	 */
	public void setBlog(Blog blog) {
		mBlog = blog;
	}

	public void setCountView(TextView txtCount) {
		this.txtCount = txtCount;

	}
}
