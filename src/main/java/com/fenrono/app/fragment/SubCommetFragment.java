/*
 * Shows one blog comment, passed in the arguments under "mBlogComment", with its replies, a reply
 * count and a box for posting a new reply. The comment row is filled directly, while the reply
 * list is handed to a SubCommentView that also gets the count label. A send click checks the text
 * and the login, then AddCommentTask posts the reply off the main thread. On success it clears the
 * box and refreshes the list. The author's profile picture is read from a per-user file in the app
 * cache dir or, if that file is absent, fetched by DownloadImage, which also writes the file.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.blogclass.User;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;
import com.fenrono.app.view.SubCommentView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sanvio.libs.util.DialogUtils;

public class SubCommetFragment extends Fragment {
	private BlogComment mBlogComment;
	private View blogview;
	private TextView txtPinglun;
	private TextView txtZan;
	private Button imgSend;
	private SubCommentView subCommentView;
	private TextView textAndyComment;
	private TextView txtComname;
	private TextView txtComDetail;
	private TextView txtComTime;
	private RelativeLayout lyMore;
	private TextView txtKeyword;
	private ProgressDialog mDialog;
	/**
	 * cacheDir and cacheImage are set in onCreateView; when DownloadImage finishes, it writes to
	 * or deletes whichever file cacheImage names at that moment.
	 */
	private File cacheDir;
	private File cacheImage;

	View.OnClickListener switchCommentMode = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_subcommet, container,
				false);
		Bundle oArguments = getArguments();
		if (oArguments != null) {

			mBlogComment = (BlogComment) oArguments.getSerializable("mBlogComment");

		}

		mDialog = DialogUtils.CreateProgressDialog(this.getActivity(),
				R.string.loading);
		blogview = view.findViewById(R.id.comview);

		txtComname = (TextView) blogview.findViewById(R.id.txtComname);
		txtComname.setText(mBlogComment.getNickname());
		txtComDetail = (TextView) blogview.findViewById(R.id.txtComDetail);
		// Unlimited lines and no ellipsis show the full comment text instead of a truncated
		// preview.
		txtComDetail.setMaxLines(Integer.MAX_VALUE);
		txtComDetail.setEllipsize(null);
		txtComDetail.setText(mBlogComment.getComment_content());
		txtComTime = (TextView) blogview.findViewById(R.id.txtComTime);
		txtComTime.setText(mBlogComment.getComment_date());

		lyMore = (RelativeLayout) blogview.findViewById(R.id.lyMore);
		lyMore.setVisibility(View.GONE);

		txtPinglun = (TextView) view.findViewById(R.id.txtPinglun);
		txtZan = (TextView) view.findViewById(R.id.txtZan);
		txtKeyword = (TextView) view.findViewById(R.id.txtKeyword);
		imgSend = (Button) view.findViewById(R.id.imgSend);

		StringBuilder messages = new StringBuilder();
		// The label is the reply count, a space and the reply word; for example, a count of 3
		// gives "3 " followed by the str_reply string, and a missing comment counts as 0.
		messages.append((mBlogComment != null) ? mBlogComment
				.getSubCommentCount() : 0);
		messages.append(" ");
		messages.append(this.getResources().getString(R.string.str_reply));
		txtPinglun.setText(messages);
		txtZan.setVisibility(View.GONE);

		subCommentView = (SubCommentView) view.findViewById(R.id.BlogCLayout);
		subCommentView.setFragment(this);
		subCommentView.setBlogComment(mBlogComment);
		subCommentView.setCountView(txtPinglun);
		// show() runs after the fragment, the comment and the count label are handed over, so the
		// list starts with all three in place.
		subCommentView.show();

		sendClickListener sendListener = new sendClickListener();
		imgSend.setOnClickListener(sendListener);
		ImageView img = (ImageView) view.findViewById(R.id.img_menu);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		cacheDir = this.getActivity().getCacheDir();
		final ImageView img_head = (ImageView) blogview.findViewById(R.id.imgCommetIcon);
		// Any exception while building the URL or loading the picture leaves the default head
		// drawable in place.
		try{
			URL url = new URL("http://www.fanclub.example/forum/image.php?u=" + mBlogComment.getUser_id() + "&type=profile");
			// The cache name is built from the user id; for example, id 42 gives profile_42.jpg in
			// the cache dir. An existing file is decoded directly and no download starts.
			final String fileName = "profile_" + mBlogComment.getUser_id() + ".jpg";
			cacheImage = new File(cacheDir, fileName);
			if( !cacheImage.exists() )
			{
				Log.d("TEST", "new download, url is " + url);
				new DownloadImage(img_head).execute(url.toString());
			} 
			else
			{
				img_head.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
				Log.d("TEST", "cached: " + cacheImage.getAbsolutePath());
			}
		}catch(Exception e){ img_head.setImageResource(R.drawable.awc_blog_head); }
		

		return view;
	}
	
	public void refreshComment() {
		subCommentView.refresh();
	}

	public class sendClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Text that is empty or only spaces is ignored without any message.
			if (txtKeyword.getText().toString().trim().isEmpty())
				return;

			// Only a login status of exactly 1 posts; any other value shows the not-logged-in
			// alert instead.
			if (UserKeeper.GetLoginStatus(getActivity()) == 1) {
				String mBlogID = DataManager.mBlogID;

				mDialog.show();
				// The seven strings are login id, blog id from DataManager.mBlogID, email, uid,
				// member name, reply text and parent comment id. doInBackground reads them by
				// these positions, so both orders must change together.
				new AddCommentTask().execute(UserKeeper
						.getLoginID(getActivity()), mBlogID, User
						.getEmail(getActivity()), UserKeeper
						.getUID(getActivity()), UserKeeper
						.getMemberName(getActivity()), txtKeyword.getText()
						.toString(), mBlogComment.getComment_ID());
			} else {
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.str_not_login)
						.setPositiveButton(R.string.str_not_login_ok, null)
						.show();
			}
		}
	}
	
	private class AddCommentTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... ids) {
			final String logID = (String) ids[0];
			final String blogID = (String) ids[1];
			final String email = (String) ids[2];
			final String uid = (String) ids[3];
			final String membername = (String) ids[4];
			final String content = (String) ids[5];
			final String comment_id = (String) ids[6];

			BlogAPIHelper blogHelper = new BlogAPIHelper();
			// Runs on the background thread; its boolean result reaches onPostExecute on the main
			// thread.
			return blogHelper.addSubComment(logID, blogID, email, uid
					, membername, content, comment_id);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failure is logged and reported, and the input is kept. On success the input is
			// cleared, the keyboard hidden and the list refreshed.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The dialog is dismissed before this check so it never stays up; a detached fragment
			// has no activity, so no UI is touched then.
			if (getActivity() == null) {
				return;
			}
			if (result == false) {
				Log.e("Add Sub Comment", "Error");
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.comment_error)
						.setPositiveButton(R.string.str_not_login_ok, null)
						.show();
				return;
			}
			txtKeyword.setText("");
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
			// Reloads the list through subCommentView.refresh, so the new reply shows without
			// rebuilding the fragment.
			refreshComment();
		}
	}
	
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
	    ImageView mImageView;
	    String tempUrl;
	    public DownloadImage(ImageView imageView) {
	        mImageView = imageView;
	    }
	    @Override
	    protected Bitmap doInBackground(String... urls) {
	        String imageURL = urls[0];
	        tempUrl = imageURL;
	        Bitmap bimage = null;
	        InputStream in = null;
	        // Any failure to open or decode the stream is printed and yields null; the stream is
	        // closed in finally either way.
	        try {
	            in = new java.net.URL(imageURL).openStream();
	            bimage = BitmapFactory.decodeStream(in);

	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return bimage;
	    }
	    @Override
	    protected void onPostExecute(Bitmap result) {
	    	FileOutputStream f = null;
	    	try {
	    		if( result.getByteCount()!= 0)
				{
		    		if (result != null) {
		    			// The bitmap is written as PNG to cacheImage, the file that the next
		    			// onCreateView finds and decodes instead of downloading.
		    			f = new FileOutputStream(cacheImage);
						result.compress(Bitmap.CompressFormat.PNG, 100, f);
					}
				}
	    		else
	    		{
	    			// an empty bitmap is dropped so the placeholder is shown
			    	try {
						result.recycle();
				    	result = null;
					} catch (Exception e) {
					}
	    		}
			} catch (Exception e) {

			} finally{
				if( f != null)
				{
	    			try {
						f.close();
					} catch (IOException e) {						
						e.printStackTrace();
					}
				}						
		    }
	    	 
	    	if( result == null)
	    	{
	    		// With no bitmap the cache file is removed, so a later view downloads again
	    		// instead of decoding a missing or partial image; the watermark drawable is shown
	    		// instead.
	    		cacheImage.delete();
	    		mImageView.setImageResource(R.drawable.awc_watermark);
	    	}
	    	else
	    		mImageView.setImageBitmap(result);
	    }
	}

}
