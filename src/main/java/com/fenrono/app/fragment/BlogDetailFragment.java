package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogAttachment;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.blogclass.User;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.BlogCommentView;
import com.fenrono.app.view.BlogDetailWithCommentView;

import java.util.ArrayList;

import sanvio.libs.util.DialogUtils;

public class BlogDetailFragment extends Fragment {

	public static final String ARG_MY_COMMENT_ONLY = "ARG_MY_COMMENT_ONLY";
	private TextView txtKeyword;
	private TextView txtLike;
	private Button imgSend;
	private ProgressDialog mDialog;
	private Blog mBlog;
	private boolean myCommentOnly = false;
	private BlogDetailWithCommentView blogDetailWithCommentView;
	private ImageView img_menu;


	private ImageView img_more;
	private ImageView imgVIP;




	private RelativeLayout block_Like;

	private ImageView icon_Like;
	private TextView txtDate;
	private TextView txt_name;
	private ImageView imgThumb;
	private ArrayList<BlogAttachment> BAttach;
	private TextView txtContent;
	private TextView txtZan;

	private TextView txtPinglun;
	public static final String ARG_ANDY_COMMENT = "ARG_ANDY_COMMENT";
	private AlertDialog alert = null;
	private AlertDialog.Builder builder = null;
	private BlogCommentView blogCommentView;
	private View blogview;

	private BroadcastReceiver mReceiver;
	public static final String ACTION_SHOW_ANDY_COMMENT = "ACTION_SHOW_ANDY_COMMENT";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frament_blogdetail, container,
				false);

		Bundle oArguments = getArguments();
		if (oArguments != null) {
			mBlog = (Blog) oArguments.getSerializable("mBlog");
			myCommentOnly = oArguments.getBoolean(ARG_MY_COMMENT_ONLY, false);
		}

		// Reset the comment filter to all comments
		DataManager.SHOW_ANDY_COMMENT = false;
		mDialog = DialogUtils
				.CreateProgressDialog(getActivity(), R.string.loading);

		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		txtKeyword = (TextView) view.findViewById(R.id.txtKeyword);
		imgSend = (Button) view.findViewById(R.id.imgSend);

		sendClickListener sendClickListener = new sendClickListener();
		imgSend.setOnClickListener(sendClickListener);

		blogDetailWithCommentView = (BlogDetailWithCommentView) view
				.findViewById(R.id.BlogDetailWithCommentView);
		blogDetailWithCommentView.setFragment(this);
		blogDetailWithCommentView.setBlog(mBlog);
		blogDetailWithCommentView.setMyCommentOnly(myCommentOnly);
		blogDetailWithCommentView.setCountView(txtPinglun);
		blogDetailWithCommentView.show();

		img_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		return view;
	}

	@Override
	public void onPause() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("TEST", "onReceive sendBroadcast");

				if (ACTION_SHOW_ANDY_COMMENT.equals(intent.getAction())) {
					try {
						DataManager.SHOW_ANDY_COMMENT = intent
								.getBooleanExtra(ARG_ANDY_COMMENT, false);
						blogDetailWithCommentView.refresh();
					} catch (Exception e) {

					}
				}
			}
		};

		getActivity().registerReceiver(mReceiver,
				new IntentFilter(ACTION_SHOW_ANDY_COMMENT));
	}

	public void reloadView() {
		txtLike.setText(mBlog.getLike_count());
		StringBuilder messages = new StringBuilder();
		messages.append(mBlog.getLike_count());
		messages.append(" ");
		messages.append(getResources().getString(R.string.str_zan2));

		txtZan.setText(messages);

		if (mBlog.isIs_like()) {
			icon_Like.setImageDrawable(getResources().getDrawable(
					R.drawable.awc_like1));
		} else {
			icon_Like.setImageDrawable(getResources().getDrawable(
					R.drawable.awc_like));
		}
	}

	public void refreshComment() {
		blogDetailWithCommentView.refresh();
	}

	private class GetSubBlogTask extends
			AsyncTask<String, Void, ArrayList<SubBlog>> {
		@Override
		protected ArrayList<SubBlog> doInBackground(String... parentBlogID) {

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			ArrayList<SubBlog> oBlogC = blogHelper.getSubBlogs(parentBlogID[0]);
			return oBlogC;

		}

		@Override
		protected void onPostExecute(ArrayList<SubBlog> result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mBlog.setSub_blogs(result);
		}
	}

	private class AddCommentTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... ids) {
			String username = ids[0];
			String blogID = ids[1];
			String email = ids[2];
			String userID = ids[3];
			String memberName = ids[4];
			String content = ids[5];
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			boolean result = blogHelper.addComment(username, blogID, email,
					userID, memberName, content);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			if (!result) {
				Log.e("Add Comment", "Error");
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.comment_error)
						.setPositiveButton(R.string.str_not_login_ok, null)
						.show();
			} else {
				txtKeyword.setText("");
			}
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
			refreshComment();
		}
	}

	public class sendClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			String comment = txtKeyword.getText().toString().trim();

			if (!comment.isEmpty()) {
				if (comment.length() > 120) {
					new AlertDialog.Builder(getActivity())
							.setMessage(
									String.format(
											getActivity()
													.getString(
															R.string.str_comment_length_exceed),
											120))
							.setPositiveButton(R.string.str_not_login_ok, null)
							.show();
				} else if (UserKeeper.GetLoginStatus(getActivity()) == 1) {
					new AddCommentTask().execute(UserKeeper
							.getLoginID(getActivity()), mBlog.getID(), User
							.getEmail(getActivity()), UserKeeper
							.getUID(getActivity()), UserKeeper
							.getMemberName(getActivity()), comment);
					mDialog.show();
				} else {
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.str_not_login)
							.setPositiveButton(R.string.str_not_login_ok, null)
							.show();
				}

			}
		}
	}

	public static String unicodeEscaped(char ch) {
		if (ch < 0x10) {
			return "\\u000" + Integer.toHexString(ch);
		} else if (ch < 0x100) {
			return "\\u00" + Integer.toHexString(ch);
		} else if (ch < 0x1000) {
			return "\\u0" + Integer.toHexString(ch);
		}
		return "\\u" + Integer.toHexString(ch);
	}

	public static String unicodeEscaped(Character ch) {
		if (ch == null) {
			return null;
		}
		return unicodeEscaped((char) ch);
	}

}
