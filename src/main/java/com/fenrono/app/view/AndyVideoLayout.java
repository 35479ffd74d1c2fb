/*
 * Shows a pull-to-refresh grid of clsAndyVideo items that bindGrid reads from the local database
 * through AndyVideosHandler. The first successful show() binds from the database if the list is
 * already filled; otherwise it opens a progress dialog and runs AsyncGetAndyVideos. That task
 * calls the web service with the stored update date and then rebuilds the grid from the database.
 * Pulling down runs the same task again. Tapping an item plays its video in an external player,
 * but only for a logged-in user.
 */
package com.fenrono.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenrono.app.R;
import com.fenrono.app.adt.VideoADT;
import com.fenrono.app.dbclass.clsAndyVideo;
import com.fenrono.app.dbhelper.AndyVideosHandler;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.webservice.AndyVideoWSHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.NetworkUtils;

public class AndyVideoLayout extends RelativeLayout {
	private GridView gridTrack;
	private PullToRefreshGridView mPullToRefreshGridView;
	private List<clsAndyVideo> mColAndyVideos;
	private VideoADT mAdapter;
	private Context mContext;
	private AndyVideosHandler mDBHandler;
	private ProgressDialog mDialog;
	/**
	 * Set after the first show() that passes the network check; later show() calls only change
	 * visibility.
	 */
	private boolean isSetData = false;
	private Fragment mFragment;

	public AndyVideoLayout(Context context) {
		super(context);
		CreateViews();
	}

	public AndyVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		CreateViews();
	}

	public AndyVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CreateViews();
	}

	private void CreateViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.layout_andy_video, this);
		findView();
		setupView();
	}

	private void findView() {
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridTrack);
		gridTrack = mPullToRefreshGridView.getRefreshableView();
	}

	private void setupView() {
		mDBHandler = new AndyVideosHandler(mContext);
		mDialog = DialogUtils
				.CreateProgressDialog(mContext, R.string.loading);
		// Only pull-down is enabled, so onPullUpToRefresh below is never invoked.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// When the state is 3, the indicator stops with no toast, unlike in
						// show().
						if (NetworkUtils.getNetWorkState(mContext) == 3) {
							mPullToRefreshGridView.onRefreshComplete();
						} else {
							mColAndyVideos = new ArrayList<clsAndyVideo>();
							new AsyncGetAndyVideos().execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

				});
		gridTrack.setOnItemClickListener(gridItemClickListener);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		if (!isSetData) {
			if (NetworkUtils.getNetWorkState(mContext) == 3) {
				SystemMethod.showNoNetwordToast(mContext);
				return;
			} else {
				// Binds straight from the database only when an earlier fetch has already filled
				// the list, for example after a pull-down made before this first show().
				if (mColAndyVideos != null && mColAndyVideos.size() > 0) {
					bindGrid();
				} else {
					mColAndyVideos = new ArrayList<clsAndyVideo>();
					mDialog.show();
					new AsyncGetAndyVideos().execute();
				}
			}
			isSetData = true;
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void bindGrid() {
		// Replaces the in-memory list with the published videos from the database, so the empty
		// list set before a fetch never reaches the adapter.
		mColAndyVideos = mDBHandler.getPublishAndyVideos();
		mAdapter = new VideoADT(mContext, mColAndyVideos);
		gridTrack.setAdapter(mAdapter);
	}

	class AsyncGetAndyVideos extends AsyncTask<String, Integer, Boolean> {
		String pUpdateTime;

		@Override
		protected Boolean doInBackground(String... params) {
			// The stored update date is passed to the web service. The call's result is not read
			// here, and the grid is rebuilt from the database afterwards.
			pUpdateTime = mDBHandler.getUpdateDate();
			AndyVideoWSHelper oAndyVideoWSHelper = new AndyVideoWSHelper(
					mContext);
			oAndyVideoWSHelper.getAndyVideos(pUpdateTime);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}
			mPullToRefreshGridView.onRefreshComplete();
			bindGrid();
		}
	}

	AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any login status other than 1 shows the logcheck message instead of playing.
			if (UserKeeper.GetLoginStatus(mContext) != 1) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.logcheck,
						R.string.ok, -1, null, null);
			} else {
				// GridView positions map straight to adapter indexes here, with no header offset.
				clsAndyVideo oClsAndyVideo = (clsAndyVideo) mAdapter.getItem(position);
				if (oClsAndyVideo != null
						&& !TextUtils.isEmpty(oClsAndyVideo.getVideo())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(oClsAndyVideo.getVideo()),
							"video/*");
					mContext.startActivity(intent);
				}
			}
		}
	};

	public void setFragment(Fragment m) {
		mFragment = m;
	}

}
