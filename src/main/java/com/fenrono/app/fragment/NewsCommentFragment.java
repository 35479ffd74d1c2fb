/*
 * Lists the comments on one item (activity highlight, news, or clsAndyTrack entry) and lets a
 * logged-in user post another. The initial list, item ID, news category and item type come from
 * the fragment arguments. After a post succeeds, GetDataTask fetches the item again, takes its new
 * comment list and updates the matching DataManager cache. The header count and adapter are then
 * rebuilt from that list.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.NewsCommentADT;
import com.fenrono.app.dbclass.clsActivityHighlight;
import com.fenrono.app.dbclass.clsAndyTrack;
import com.fenrono.app.dbclass.clsComment;
import com.fenrono.app.dbclass.clsNews;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.PageSize;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.NewsWSHelper;

import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.ToastUtils;

public class NewsCommentFragment extends AWCFragment {

	/**
	 * Taken from the "CommentList" argument; setupView calls size() on it for the header.
	 */
	private List<clsComment> mColComments = null;

	private TextView txtHead;
	private EditText editContent;
	private Button imgSend;
	private ListView listView;
	private NewsCommentADT mCommentADT;
	private ProgressDialog mDialog;
	private String mPID;
	// 1:activity Higlight 2:news 3:ANDY TRACK
	private int mType;
	private String mCategory = "news";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.f_news_comment, container, false);

		Bundle oArguments = getArguments();
		if (oArguments != null){
			mColComments = oArguments.getParcelableArrayList("CommentList");
			mPID=oArguments.getString("PID");	
			// Replaces the "news" default with the argument value, which is null if the key is
			// absent.
			mCategory=oArguments.getString("Category");
			mType=oArguments.getInt("Type", 1);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);

	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView);
		editContent = (EditText) mBaseView.findViewById(R.id.editContent);
		imgSend = (Button) mBaseView.findViewById(R.id.imgSend);
		txtHead = (TextView) mBaseView.findViewById(R.id.txtHead);
		listView = (ListView) mBaseView.findViewById(R.id.listView1);

	}

	@Override
	protected void setupView() {
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

		titleBarView.setTitle(R.string.str_comment);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);

		// The header reads the count, a space, then the comment label, e.g. 3 comments gives "3 "
		// followed by the label.
		txtHead.setText(new StringBuilder().append(mColComments.size()).append(" ").append(getString(R.string.str_comment)).toString());
		
		mCommentADT = new NewsCommentADT(mContext, mColComments);
		listView.setAdapter(mCommentADT);
		imgSend.setOnClickListener(imgSendListener);

	}

	View.OnClickListener imgSendListener = new View.OnClickListener() {
		public void onClick(View v) {

			SystemMethod.hideSoftInput(mContext);
			String strContent = editContent.getText().toString();
			// Empty text only returns focus to the input. Whitespace-only text is not empty to
			// TextUtils.isEmpty, so it goes on to be posted.
			if (TextUtils.isEmpty(strContent)) {
				editContent.requestFocus();
				editContent.requestFocusFromTouch();
			} else {
				// Any login status other than 1 shows the logcheck message instead of posting.
				if (UserKeeper.GetLoginStatus(mContext) != 1) {
					MessageUtils.showMessageDialog(mContext, -1, R.string.logcheck, R.string.ok, -1, null, null);
				} else {
					new GetDataTask().execute(strContent);
				}

			}

		}
	};

	private class GetDataTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;

			NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
			boolean blnSuccess = oNewsWSHelper.AddComment(mPID, "", params[0], UserKeeper.getLoginID(mContext), UserKeeper.getMemberName(mContext), UserKeeper.getUID(mContext));
			if (blnSuccess) {
				// Types 1 and 2 both re-fetch through getActivitiesHighlight by mPID and use the
				// first element. Type 1 refreshes DataManager's highlight cache, and type 2 copies
				// the list onto the cached clsNews found by category and ID. Any other type still
				// returns 1 but keeps the old list.
				if (mType==1){
					clsActivityHighlight oclsActivityHighlight =(clsActivityHighlight) oNewsWSHelper.getActivitiesHighlight(PageSize.PAGE_SIZE, 0, 0, 0, mPID, UserKeeper.getLoginID(mContext)).get(0);
					mColComments=oclsActivityHighlight.getCommentList();
					DataManager.updateActivityHighlights(oclsActivityHighlight);
				}
				else if (mType==2){
					clsActivityHighlight oclsActivityHighlight = (clsActivityHighlight) oNewsWSHelper.getActivitiesHighlight(PageSize.PAGE_SIZE, 0, 0, 0, mPID, UserKeeper.getLoginID(mContext)).get(0);
					mColComments=oclsActivityHighlight.getCommentList();
					clsNews mclsNews=DataManager.getNews(mCategory,mPID);
					mclsNews.setCommentList(mColComments);
				}
				else if (mType==3){
					clsAndyTrack oclsAndyTrack=(clsAndyTrack) oNewsWSHelper.getAndyTrack(PageSize.PAGE_SIZE, 0, 0, 0, mPID, UserKeeper.getLoginID(mContext)).get(0);
					mColComments=oclsAndyTrack.getCommentList();
					DataManager.updateAndyTracks(oclsAndyTrack);
					}
				// Set after the refresh, so 0 is returned only when AddComment reports failure,
				// which leads to the toast.
				result = 1;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (mDialog.isShowing())
				mDialog.dismiss();

			switch (result) {
			case 1:
				txtHead.setText(new StringBuilder().append(mColComments.size()).append(" ").append(getString(R.string.str_comment)).toString());

				// A new adapter is built because mColComments now refers to a different list
				// object than the old adapter holds.
				mCommentADT = new NewsCommentADT(mContext, mColComments);
				listView.setAdapter(mCommentADT);
				// The input is cleared only on success, so failed text remains for a retry.
				editContent.setText("");
				break;
			case 0:
				ToastUtils.showToast(mContext, R.string.comment_error);
				break;
			}

		}

	}

}
