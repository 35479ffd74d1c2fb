/*
 * Shows the logged-in user's points, their expiry date and the point history list. setupView hides
 * the header, sets up the title bar and reads the stored user. With no user it triggers the home
 * action and removes itself. Otherwise AsynUserPoint fetches the history by member ID off the UI
 * thread. A non-empty history puts the header view above an adapter in the list. An empty one
 * places the header inside the head layout with margins and shows the empty-state text.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.JiFenADT;
import com.fenrono.app.dbclass.clsPointHistory;
import com.fenrono.app.dbclass.clsUser;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.UserWSHelper;

import java.util.List;

import sanvio.libs.util.DialogUtils;

public class JiFenFragment extends AWCFragment {

	private ListView jifenList;
	private RelativeLayout headLayout;
	private RelativeLayout head;
	private TextView numDetail;
	private TextView deadLine;
	private TextView nowNo;
	private JiFenADT jifenadt;
	private clsUser mclsUser;
	private List<clsPointHistory> mclsPoint;
	private ProgressDialog mDialog;
	private LinearLayout linear;
	/**
	 * Inflated separately from mBaseView. Each load places it either as the list header or inside
	 * head, depending on whether the history is empty.
	 */
	private View mHeadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_jifen, container, false);
		// attachToRoot is false, so the header is not attached until setData or onPostExecute adds
		// it.
		mHeadView = inflater.inflate(R.layout.fragment_jifen_head, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		jifenList = (ListView) mBaseView.findViewById(R.id.jifenList);
		head = (RelativeLayout) mBaseView.findViewById(R.id.head);
		// These four views come from mHeadView, not mBaseView, so they exist even before the
		// header is attached.
		numDetail = (TextView) mHeadView.findViewById(R.id.numDetail);
		deadLine = (TextView) mHeadView.findViewById(R.id.deadLine);
		nowNo = (TextView) mHeadView.findViewById(R.id.nowNo);
		linear = (LinearLayout) mHeadView.findViewById(R.id.linear);
		headLayout = (RelativeLayout) mHeadView.findViewById(R.id.headLayout);
	}

	@Override
	protected void setupView() {
		// Kept hidden until the history load finishes; onPostExecute makes it visible.
		headLayout.setVisibility(View.GONE);
		titleBarView.setTitle(R.string.str_jifenbar);
		titleBarView.setupImgBarLeft(0, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);
		// Created once here and reused by the task for showing and dismissing.
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
		mclsUser = UserKeeper.getClsUser(mContext);
		// With no stored user, a throwaway Button runs homeClickListener through performClick,
		// then this fragment removes itself.
		if (mclsUser == null) {
			Button btn = new Button(mContext);
			btn.setOnClickListener(homeClickListener);
			btn.performClick();
			ft = fm.beginTransaction();
			ft.remove(this);
			ft.commitAllowingStateLoss();
		} else {
			new AsynUserPoint().execute();
		}
	}

	private class AsynUserPoint extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int result = 0;
			// Runs off the UI thread and writes the shared mclsPoint field that onPostExecute
			// reads. The returned value is always 1.
			mclsPoint = new UserWSHelper(mContext)
					.getUserPointHistory(mclsUser.getMemberID());
			result = 1;
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Checks isShowing first, so an already closed dialog is not dismissed again.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			headLayout.setVisibility(View.VISIBLE);
			// A null or empty history both take the else branch.
			if (mclsPoint != null && mclsPoint.size() > 0) {
				setData();
			} else {
				numDetail.setText(mclsUser.getClsUserInfo().getPoints() + " pts");
				deadLine.setText(mContext.getString(R.string.str_jifen_detelinew)
						+ mclsUser.getClsUserInfo().getPoints_until_date());
				nowNo.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				// These margins are raw pixels, not dp, because they are set directly on the
				// layout params: 64 px on top and 8 px on each side.
				layoutParams.topMargin = 64;
				layoutParams.leftMargin = 8;
				layoutParams.rightMargin = 8;
				head.addView(mHeadView, layoutParams);
				// No adapter is set in this branch, so the ListView shows nowNo as its empty view.
				jifenList.setEmptyView(nowNo);
			}
		}
	}

	/**
	 * Needs a non-empty mclsPoint and a non-null mclsUser.
	 */
	public void setData() {
		linear.setVisibility(View.VISIBLE);
		numDetail.setText(mclsUser.getClsUserInfo().getPoints() + " pts");
		deadLine.setText(mContext.getString(R.string.str_jifen_detelinew)
				+ mclsUser.getClsUserInfo().getPoints_until_date());
		// A ListView header needs AbsListView.LayoutParams; other layout params types cause a
		// ClassCastException inside the list.
		AbsListView.LayoutParams ff = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeadView.setLayoutParams(ff);
		// The header is added before setAdapter, which older platform versions require.
		jifenList.addHeaderView(mHeadView);
		jifenadt = new JiFenADT(mContext, mclsPoint);
		jifenList.setAdapter(jifenadt);
		// Passing null removes the divider lines between rows.
		jifenList.setDivider(null);
	}
}
