/*
 * Shows one activity highlight in full: title, date, HTML body with inline images, a like count
 * and a grid of attachment thumbnails. The item arrives as a parcelable argument. When a network
 * is available, setupView shows a progress dialog and GetDataTask fetches a fresh copy by ID and
 * stores it in DataManager before bindData renders it; otherwise the passed copy is rendered at
 * once. mclsActivityHighlight is shared by every path and is replaced by the fetch and by the
 * comment click. The like button posts a like in the background, and the comment button opens
 * NewsCommentFragment over this fragment.
 */
package com.fenrono.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.adt.itemview.FlowItemView;
import com.fenrono.app.dbclass.clsActivityHighlight;
import com.fenrono.app.dbclass.clsAttachment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.PageSize;
import com.fenrono.app.unit.SystemMethod;
import com.fenrono.app.unit.URLImageParser;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.FlowLayout;
import com.fenrono.app.view.TitleBarView;
import com.fenrono.app.webservice.NewsWSHelper;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DialogUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.util.NetworkUtils;

public class ActivityHighlightDetailFragment extends AWCFragment {

	private FlowLayout lyAttachment;
	private ScrollView scrollView;
	private TextView txtTitle;
	private TextView txtDisplayDate;
	private TextView txtContent;
	private ProgressDialog mDialog;
	/**
	 * The item on screen; it starts as the argument copy and is swapped for the fetched or
	 * DataManager copy, so later handlers always read the latest one.
	 */
	private clsActivityHighlight mclsActivityHighlight;
	private TextView txtLike;
	private ImageView imgLike;
	private Button imgComment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must be in mBaseView before the superclass call, because findView looks views
		// up in it.
		mBaseView = inflater.inflate(R.layout.f_news_detal, container, false);
		Bundle oArguments = getArguments();
		if (oArguments != null) {
			mclsActivityHighlight = oArguments.getParcelable("clsActivityHighlight");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setLevel() {
		mBaseActivity.setLevel(1, this);
	}

	@Override
	protected void findView() {
		titleBarView = (TitleBarView) mBaseView.findViewById(R.id.titleBarView1);
		scrollView = (ScrollView) mBaseView.findViewById(R.id.scrollView);
		txtTitle = (TextView) mBaseView.findViewById(R.id.txtTitle);
		txtDisplayDate = (TextView) mBaseView.findViewById(R.id.txtDisplayDate);
		txtContent = (TextView) mBaseView.findViewById(R.id.txtContent);
		txtLike = (TextView) mBaseView.findViewById(R.id.txtLike);
		imgLike = (ImageView) mBaseView.findViewById(R.id.imgLike);
		imgComment = (Button) mBaseView.findViewById(R.id.imgComment);
		lyAttachment = (FlowLayout) mBaseView.findViewById(R.id.lyAttachment);
	}

	@Override
	protected void setupView() {
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);
		titleBarView.setTitle(R.string.activity_highlights);
		titleBarView.setupImgBarLeft(View.VISIBLE, R.drawable.awc_back, backClickListener);
		titleBarView.setupImgBarRight(View.GONE, null);
		// state 3: no network, show the data passed in
		if (NetworkUtils.getNetWorkState(mContext) == 3) {
			bindData();
		} else {
			mDialog.show();
			new GetDataTask().execute();
		}
	}

	/**
	 * Also runs when the fetch returned nothing, so the screen then falls back to the item passed
	 * in as an argument.
	 */
	private void bindData() {
		scrollView.setVisibility(View.VISIBLE);
		txtTitle.setText(mclsActivityHighlight.getTitle());
		txtDisplayDate.setText(mclsActivityHighlight.getDate());
		URLImageParser p = new URLImageParser(mContext, txtContent);
		// URLImageParser is handed txtContent so images in the HTML can be loaded into that view.
		Spanned htmlSpan = Html.fromHtml(mclsActivityHighlight.getContent(), p, null);
		txtContent.setText(htmlSpan);
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());
		String res = mContext.getString(R.string.str_zan);
		// The like count fills the format placeholder in str_zan.
		txtLike.setText(String.format(res, mclsActivityHighlight.getLike_count()));
		// wait for layout so the attachment area has a measured width
		lyAttachment.post(new Runnable() {
			@Override
			public void run() {
				bindAttachment(lyAttachment.getWidth());
			}
		});
		// An item already liked gets the filled icon and a disabled button, so it cannot be liked
		// twice.
		if (mclsActivityHighlight.getIs_like() == 0) {
			imgLike.setImageResource(R.drawable.awc_assist05);
		} else {
			imgLike.setImageResource(R.drawable.awc_assist03);
			imgLike.setEnabled(false);
		}
		imgLike.setOnClickListener(imgLikeClickListener);
		imgComment.setOnClickListener(imgCommentListener);
	}

	/**
	 * Tiles are a quarter of the container width, so four square tiles fit on a row; for example,
	 * a maxWidth of 720 gives itemW 180 and itemW2 360.
	 */
	private void bindAttachment(int maxWidth) {
		List<clsAttachment> oColAttachments = mclsActivityHighlight.getAttachments();
		// Collects only the type 0 attachments, and that same list is given to every tile.
		List<clsAttachment> oAlbums = new ArrayList<clsAttachment>();
		clsAttachment ophoto1;
		for (clsAttachment oAttachment : oColAttachments) {
			if (oAttachment.getType() == 0) {
				ophoto1 = oAttachment;
				oAlbums.add(ophoto1);
			}
		}
		ImageCache oImageCache = new ImageCache();
		String pPhotoRootPath = FileUtils.getFileRootDir(mContext) + "HotNews/";
		int itemW, itemH, itemW2;
		if (oColAttachments.size() > 0) {
			itemW = maxWidth / 4;
			itemW2 = itemW * 2;
			// One params object is reused by every square tile and another by every wide tile; a
			// wide tile is itemW2 wide and itemW high, for example 360 by 180.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(itemW, itemW);
			ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(itemW2, itemW);
			FlowItemView flowItemView;
			for (clsAttachment oAttachment : oColAttachments) {
				itemH = itemW;
				flowItemView = new FlowItemView(mContext);
				// type 1 attachments take double width
				if (oAttachment.getType() == 1) {
					// Wide tiles pass itemW2 as itemH to setData, for example 360 instead of 180.
					itemH = itemW2;
					flowItemView.setLayoutParams(params2);
				} else {
					flowItemView.setLayoutParams(params);
				}
				flowItemView.setData(oAlbums, oAttachment, itemH, itemW, pPhotoRootPath, oImageCache);
				lyAttachment.addView(flowItemView);
			}
		} else {
			// With no attachments the empty area is removed from the layout.
			lyAttachment.setVisibility(View.GONE);
		}
	}

	private class GetDataTask extends AsyncTask<Integer, Void, List<clsActivityHighlight>> {

		@Override
		protected List<clsActivityHighlight> doInBackground(Integer... params) {
			NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
			// Asks for the item by its ID and uses only the first element of the result.
			return oNewsWSHelper.getActivitiesHighlight(PageSize.PAGE_SIZE, 0, 0, 0, mclsActivityHighlight.getID(),
					UserKeeper.getLoginID(mContext));
		}

		@Override
		protected void onPostExecute(List<clsActivityHighlight> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The cached and shown item is replaced only when the first element exists; a null or
			// empty result keeps the current one.
			if (result != null && result.size() > 0 && result.get(0) != null) {
				mclsActivityHighlight = result.get(0);
				DataManager.updateActivityHighlights(mclsActivityHighlight);
			}
			bindData();
		}
	}

	View.OnClickListener imgCommentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the item back from DataManager by ID so the comment screen gets the stored
			// comment list.
			mclsActivityHighlight = DataManager.getActivityHighlight(mclsActivityHighlight.getID());
			FragmentTransaction ft;
			ft = getFragmentManager().beginTransaction();
			SystemMethod.setFragmentAnim(ft);
			NewsCommentFragment fragment = new NewsCommentFragment();
			Bundle oArguments = new Bundle();
			oArguments.putParcelableArrayList("CommentList", (ArrayList) mclsActivityHighlight.getCommentList());
			oArguments.putString("PID", mclsActivityHighlight.getID());
			oArguments.putInt("Type", 1);
			fragment.setArguments(oArguments);
			ft.add(R.id.lyFragment, fragment);
			// Hiding instead of replacing keeps this fragment and its state alive; the back stack
			// entry makes Back remove the comment screen and show this fragment again.
			ft.hide(ActivityHighlightDetailFragment.this);
			ft.addToBackStack("");
			ft.commit();
		}
	};
	View.OnClickListener imgLikeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Liking needs login status 1; any other value only shows the login notice.
			if (UserKeeper.GetLoginStatus(mContext) != 1) {
				MessageUtils.showMessageDialog(mContext, -1, R.string.logcheck, R.string.ok, -1, null, null);
			} else {
				// Disabled before the request so repeated taps cannot send duplicate likes; it is
				// enabled again only if the request fails.
				imgLike.setEnabled(false);
				AsyncTask<String, Integer, Integer> asycLike = new AsyncTask<String, Integer, Integer>() {
					@Override
					protected Integer doInBackground(String... params) {
						NewsWSHelper oNewsWSHelper = new NewsWSHelper(mContext);
						int count = oNewsWSHelper.likePost(mclsActivityHighlight.getID(), UserKeeper.getLoginID(mContext));
						return count;
					}

					@Override
					protected void onPreExecute() {
						mDialog.show();
					}

					@Override
					protected void onPostExecute(Integer result) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// -1 means the like request failed
						if (result != -1) {
							imgLike.setImageResource(R.drawable.awc_assist03);
							// Only this in-memory item is updated; DataManager is not called here.
							mclsActivityHighlight.setIs_like(1);
							// The server's returned count replaces the local count instead of
							// adding one to it.
							mclsActivityHighlight.setLike_count(result);
							String res = mContext.getString(R.string.str_zan);
							txtLike.setText(String.format(res, result));
						} else {
							imgLike.setEnabled(true);
						}
					}
				};
				asycLike.execute("");
			}
		}
	};
}
