/*
 * Shows one blog's comment list, with its reply and like counts, and lets a logged-in user post a
 * new comment. The Blog comes from the "mBlog" argument. onCreateView gives it, together with the
 * reply-count label, to BlogCommentView, which renders the comments. Sending goes from
 * sendClickListener, which checks the text and login and shows the progress dialog, to
 * AddCommentTask, which posts in the background and then calls refreshComment on success. The
 * filter toggle flips the static DataManager.SHOW_ANDY_COMMENT flag, which other screens can also
 * read, and reloads the list.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.User;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.BlogCommentView;

import sanvio.libs.util.DialogUtils;

public class BlogCommetFragment1 extends Fragment {

	private TextView txtPinglun;
	private TextView txtZan;
	private EditText textComment;
	private Button imgSend;
	/**
	 * Created once in onCreateView, shown by the send listener and dismissed in
	 * AddCommentTask.onPostExecute.
	 */
	private ProgressDialog mDialog;
	private Blog mBlog;
	private TextView textAndyComment;

	private BlogCommentView blogCommentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_blogcommet, container,
				false);

		Bundle oArguments = getArguments();
		if (oArguments != null) {
			// Later lines read mBlog's counts and ID directly, so the fragment relies on being
			// created with a serialized Blog under this key.
			mBlog = (Blog) oArguments.getSerializable("mBlog");
		}

		mDialog = DialogUtils
				.CreateProgressDialog(getActivity(), R.string.loading);

		txtPinglun = (TextView) view.findViewById(R.id.txtPinglun);
		txtZan = (TextView) view.findViewById(R.id.txtZan);
		textComment = (EditText) view.findViewById(R.id.editContent);
		imgSend = (Button) view.findViewById(R.id.imgSend);

		StringBuilder messages = new StringBuilder();
		// In view mode 2 the count is left out and only the label shows; in any other mode, 5
		// comments gives "5 " followed by the label.
		if (DataManager.BLOG_VIEW_MODE != 2) {
			messages.append(mBlog.getComments_count());
			messages.append(" ");
		}
		messages.append(getResources().getString(R.string.str_reply));
		txtPinglun.setText(messages);

		textAndyComment = (TextView) view.findViewById(R.id.textAndyComment);
		textAndyComment.setOnClickListener(switchCommentMode);

		StringBuilder messages1 = new StringBuilder();
		messages1.append(mBlog.getLike_count());
		messages1.append(" ");
		messages1.append(getResources().getString(R.string.str_zan2));
		txtZan.setText(messages1);

		blogCommentView = (BlogCommentView) view.findViewById(R.id.BlogCLayout);
		blogCommentView.setFragment(this);
		blogCommentView.setBlog(mBlog);
		blogCommentView.setCountView(txtPinglun);
		blogCommentView.show();

		sendClickListener sendClickListener = new sendClickListener();
		imgSend.setOnClickListener(sendClickListener);

		ImageView img = (ImageView) view.findViewById(R.id.img_menu);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow pops the fragment back stack, returning to the screen that pushed
				// this one.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		return view;
	}

	public void refreshComment() {
		blogCommentView.refresh();
	}

	View.OnClickListener switchCommentMode = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the flag was true, it becomes false and the label shows andy_comment; otherwise
			// it becomes true and the label shows all_comment.
			if (v.getId() == R.id.textAndyComment) {
				if (DataManager.SHOW_ANDY_COMMENT) {
					((TextView) v).setText(R.string.andy_comment);
					DataManager.SHOW_ANDY_COMMENT = false;
				} else {
					((TextView) v).setText(R.string.all_comment);
					DataManager.SHOW_ANDY_COMMENT = true;
				}
			}
			// Runs for any view using this listener, so the list reloads with whatever the flag
			// now holds.
			refreshComment();

			Log.d("TEST", "switchCommentMode sendBroadcast");
		}
	};

	private class AddCommentTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... ids) {
			// The six parameters are positional and must arrive in the order sendClickListener
			// passes them: login ID, blog ID, email, UID, member name, text.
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

			// The dialog is dismissed before the detached check so it cannot stay on screen after
			// the fragment leaves.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Once detached, getActivity() is null and the dialog builder and system-service
			// lookup below would fail.
			if (getActivity() == null) {
				return;
			}
			// A failed post is logged and reported. The input is kept so the typed text is not
			// lost.
			if (!result) {
				Log.e("Add Comment", "Error");
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.comment_error)
						.setPositiveButton(R.string.str_not_login_ok, null)
						.show();
				return;
			}
			// Only a successful post clears the input and hides the keyboard.
			textComment.setText("");
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textComment.getWindowToken(), 0);
			refreshComment();
		}
	}

	public class sendClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Trimmed first, so whitespace-only input counts as empty and the click does nothing.
			String comment = textComment.getText().toString().trim();

			if (!comment.isEmpty()) {
				// The limit applies to the trimmed text: 121 characters triggers the alert, 120
				// posts. The same 120 fills the message's format argument.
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
					System.out.println("BlogCommentFragment+++++: "
							+ UserKeeper.getLoginID(getActivity()));
					// Only login status 1 posts; the task runs off the main thread.
					new AddCommentTask().execute(UserKeeper
							.getLoginID(getActivity()), mBlog.getID(), User
							.getEmail(getActivity()), UserKeeper
							.getUID(getActivity()), UserKeeper
							.getMemberName(getActivity()), comment);
					// Shown right after execute; onPostExecute runs later on the main thread, so
					// it finds the dialog already showing.
					mDialog.show();
				} else {
					// Any login status other than 1 gets the not-logged-in alert instead of a
					// post.
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.str_not_login)
							.setPositiveButton(R.string.str_not_login_ok, null)
							.show();
				}
			}
		}
	}
}
