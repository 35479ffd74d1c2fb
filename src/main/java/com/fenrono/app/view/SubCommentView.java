/*
 * Lists the replies to one blog comment in a pull-to-refresh list and lets the logged-in author
 * delete or hide their own replies. Replies are kept in the shared DataManager.mSubComment list.
 * GetDataTask asks BlogAPIHelper for replies after the adapter's last comment ID, appends them,
 * and writes the reply count into an external TextView. setBlogComment and setCountView must be
 * called before any load, because the task reads mBlogComment and writes txtCount. refresh()
 * empties the list and adapter before fetching again, and the delete and hide tasks both call it
 * when they finish.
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
import com.fenrono.app.adt.SubCommentADT;
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.blogclass.SubComment;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class SubCommentView extends RelativeLayout {
	
	private Context mContext;
	private ProgressDialog mDialog;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private SubCommentADT mAdapter;

	private Fragment mFragment;
	private TextView txtNoData;
	private TextView txtCount;
	/**
	 * The parent comment: its replies are fetched, and its getSubCommentCount() feeds the count
	 * label.
	 */
	private BlogComment mBlogComment;
	private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    /**
     * Set once show() has started its first load.
     */
    private boolean isSetData = false;

	public SubCommentView(Context context) {
		super(context);
		
		CreateViews();
	}

	public SubCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		CreateViews();
	}

	public SubCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		CreateViews();
	}
	
	private void CreateViews() {
		// init
		mContext = getContext();
		
		// load layout view
		LayoutInflater.from(mContext).inflate(R.layout.layout_subcomment, this);

		// find view and setting view
		findView();
		setupView();
	}
	
	private void findView() {
		// find no data text view
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		
		// find pull to refresh list view
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
		// Pull-down reloads from the start through refresh(), and pull-up fetches the next page
		// after the last loaded comment.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 3 = no network connection
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							mPullRefreshListView.onRefreshComplete();
							SystemMethod.showNoNetwordToast(mContext);
						} else {
							refresh();
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							mPullRefreshListView.onRefreshComplete();
							SystemMethod.showNoNetwordToast(mContext);
						} else {
							// A paging load shows no dialog; GetDataTask picks up where the
							// adapter's last comment ID leaves off, and onPostExecute appends the
							// new replies.
							new GetDataTask().execute();
						}
					}
					
				});

		listView = mPullRefreshListView.getRefreshableView();
	}
	
	private void setupView() {
		// set "no data" view for listView
		listView.setEmptyView(txtNoData);
		listView.setOnItemClickListener(mItemClickListener);
		
		// setup progress dialog
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
		
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Only the first call loads. An offline call leaves isSetData unset, so the next call
		// tries again; after a load, loading happens only through pull-to-refresh or refresh().
		if (!isSetData) {
			DataManager.mSubComment = new ArrayList<SubComment>();
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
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
	 * The new empty list is bound at once (the adapter is created on first use), so the list
	 * clears immediately and getLastCommentID reads from empty data on the next fetch. When
	 * offline, the dialog and refresh indicator are ended here because no task will end them.
	 */
	public void refresh() {
		mDialog.show();
		DataManager.mSubComment = new ArrayList<SubComment>();
		if ( mAdapter == null ) {
			mAdapter = new SubCommentADT(mContext, DataManager.mSubComment);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(DataManager.mSubComment);
			mAdapter.notifyDataSetChanged();
		}
		
		if (NetworkUtils.getNetWorkState(mContext) == 3) {
			mDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			SystemMethod.showNoNetwordToast(mContext);
		} else {
			new GetDataTask().execute(0);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}
	
	public void setBlogComment(BlogComment blogComment) {
		mBlogComment = blogComment;
	}
	
	public void setCountView(TextView view) {
		txtCount = view;
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// position includes the pull-to-refresh header row
			final SubComment oBlogC = mAdapter.getItem(position-1);

			// The menu is offered only when a user is logged in and the reply's user id equals
			// that user's UID; taps on other replies do nothing.
			if ( UserKeeper.getClsUser(mContext) != null && 
				oBlogC.getUser_id().equals(UserKeeper.getUID(mContext) ) ) {
				
				final String[] kind = {getResources().getString(R.string.str_deldis),
									   getResources().getString(R.string.str_hiddis)};
	            
				builder = new AlertDialog.Builder(mContext);
				builder.setTitle("華博");
				builder.setItems(kind, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // which is the index into kind: 0 deletes the reply and 1 toggles it
						 // hidden.
						 switch (which){  
					        case 0:
					            
					        	new DeleteCommentTask().execute(oBlogC.getComment_ID());
					            break;

					        case 1:
					        	
					        	new HideCommentTask().execute(oBlogC.getComment_ID());
							    break; 
						 }
					}
				});
				builder.setNegativeButton("取消", null);
				alert = builder.create();
				alert.show();
			}
		}
	};
	
	// private class
	private class GetDataTask extends AsyncTask<Integer, Void, List<SubComment>> {

		@Override
		protected List<SubComment> doInBackground(Integer... params) {
			
			if ( DataManager.mSubComment == null ) {
				DataManager.mSubComment = new ArrayList<SubComment>();
			}
			int lastCommentID = 0;
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			// Once an adapter exists, the request continues after its last comment; before the
			// first load bound an adapter, lastCommentID stays 0.
			if ( mAdapter != null ) {
				lastCommentID = mAdapter.getLastCommentID();	
			}				
			List<SubComment> oBlogC = blogHelper.getSubComments(mBlogComment, lastCommentID);
			
			return oBlogC;
		}

		@Override
		protected void onPostExecute(List<SubComment> result) {

			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mPullRefreshListView.onRefreshComplete();
			if (result != null && result.size() > 0) {
				
				// New replies are appended, so successive pull-ups build up the list; an existing
				// adapter only gets the data set again and a change notification.
				DataManager.mSubComment.addAll(result);
				if ( mAdapter == null ) {
					mAdapter = new SubCommentADT(mContext, DataManager.mSubComment);
					listView.setAdapter(mAdapter);	
				} else {
					mAdapter.setData(DataManager.mSubComment);
					mAdapter.notifyDataSetChanged();
				}				
			}
			
			// The label is updated even for a null or empty result. It reads the reply count, a
			// space and the str_reply text, e.g. a count of 3 gives "3 " followed by that text.
			StringBuilder messages = new StringBuilder();
			messages.append(mBlogComment.getSubCommentCount())
					.append(" ")
					.append(getResources().getString(R.string.str_reply));
			txtCount.setText(messages);
			
		}
	}
	
	// private class
	private class DeleteCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... ids) {
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			Log.v("del com",ids[0]);
			blogHelper.deleteComment(ids[0]);		
			// Returns true whatever deleteComment did, and onPostExecute ignores the result.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Reloads from scratch so the deleted reply drops out of the list.
			refresh();
		}
	}
	
	// private class
	private class HideCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... ids) {
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			Log.v("Hide com",ids[0]);
			blogHelper.commentHiddenToggle(ids[0]);		
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Reloads from scratch so the list reflects the toggled hidden state.
			refresh();
		}
	}

}
