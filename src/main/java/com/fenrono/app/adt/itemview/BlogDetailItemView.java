/*
 * Displays one blog post as a list row and keeps its like and comment state in step with the
 * server. The constructor inflates the layout and fills every widget from the held Blog. It also
 * starts background tasks: one downloads the first attachment's thumbnail into the app cache, and
 * one fetches sub-blogs when the post has some that are not yet loaded. The like and unlike tasks
 * change the shared Blog object, then call reloadView to redraw the counters and the like icon.
 * One progress dialog is shared by the sub-blog, like and unlike tasks; each task's onPostExecute
 * closes it.
 */
package com.fenrono.app.adt.itemview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogAttachment;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.bloghelper.BlogAPIHelper;
import com.fenrono.app.bloghelper.PhotoViewerActivity;
import com.fenrono.app.fragment.FaweiboFragment1;
import com.fenrono.app.fragment.SubCommetFragment;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.UserKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import sanvio.libs.util.DialogUtils;

public class BlogDetailItemView extends LinearLayout {
	private Context mContext;
	private View blogview;
	private ImageView imgSend;
	private ImageView img_menu;
	private ImageView imgThumb;
	private ImageView imgVIP;
	private TextView img_more;
	private TextView txtDate;
	private TextView txtContent;
	private TextView txtPinglun;
	private TextView txtZan;
	private TextView txtKeyword;
	private TextView textAndyComment;
	private TextView txt_name, txtLike;
	private RelativeLayout block_Like;
	private ImageView icon_Like;
	/**
	 * Attachment list taken from the blog; only its first entry drives the thumbnail.
	 */
	private ArrayList<BlogAttachment> BAttach;
	private File cacheDir;
	/**
	 * Target file in the cache directory, set in createViews before DownloadImage starts;
	 * onPostExecute writes the decoded bitmap to it.
	 */
	private File cacheImage;
	private Blog mBlog;
	private ProgressDialog mDialog;
	
	FaweiboFragment1 ffg;
	FragmentTransaction transaction;
	FragmentManager fManager;
	SubCommetFragment scf;
	
	

	/**
	 * mBlog is assigned before createViews runs because createViews reads it at once, so blog must
	 * not be null.
	 */
	public BlogDetailItemView(Context context, Blog blog) {
		super(context);
		mBlog = blog;
		mContext = context;
		createViews();
	}

	private void createViews() {
		// Overwrites the constructor's assignment with the context the view was built with, which
		// is the same one passed to super.
		mContext = getContext();
		blogview = LayoutInflater.from(mContext).inflate(R.layout.blogview3,
				this);
		mDialog = DialogUtils.CreateProgressDialog(mContext, R.string.loading);

		imgVIP = (ImageView) blogview.findViewById(R.id.imgVIP);

		// The status must be non-null, and only the exact lowercase string "private" shows the VIP
		// badge.
		if (mBlog.getPost_status().equals("private")) {
			imgVIP.setVisibility(View.VISIBLE);
		} else {
			imgVIP.setVisibility(View.GONE);
		}

		img_more = (TextView) blogview.findViewById(R.id.imgMore);
		txt_name = (TextView) blogview.findViewById(R.id.txt_name);
		txtLike = (TextView) blogview.findViewById(R.id.txtLike);
		block_Like = (RelativeLayout) blogview.findViewById(R.id.block_Like);
		icon_Like = (ImageView) blogview.findViewById(R.id.icon_Like);

		txtDate = (TextView) blogview.findViewById(R.id.txtDate);

		txtContent = (TextView) blogview.findViewById(R.id.txtContent);

		txtPinglun = (TextView) blogview.findViewById(R.id.txtPinglun);
		txtPinglun.setOnClickListener(switchCommentMode);
		txtZan = (TextView) blogview.findViewById(R.id.txtZan);
		textAndyComment = (TextView) blogview
				.findViewById(R.id.textAndyComment);
		textAndyComment.setOnClickListener(switchCommentMode);

		if (mBlog.getAndyCommentCount() > 0) {
			textAndyComment.setVisibility(View.VISIBLE);
		} else {
			textAndyComment.setVisibility(View.GONE);
		}

		imgThumb = (ImageView) blogview.findViewById(R.id.imgThumb);

		txt_name.setText(mBlog.getPost_title());
		txtLike.setText(mBlog.getLike_count()
				+ getResources().getString(R.string.str_likedblog));
		if (mBlog.isIs_like()) {
			icon_Like.setImageDrawable(getResources().getDrawable(
					R.drawable.awc_like1));
		} else {
			icon_Like.setImageDrawable(getResources().getDrawable(
					R.drawable.awc_like));
		}
		block_Like.setOnClickListener(likeClickListener);
		txtDate.setText(mBlog.getPost_date());

		txtContent.setText(Html.fromHtml(mBlog.getPost_content()));

		StringBuilder sb = new StringBuilder();
		// View mode 2 leaves out the count: with 3 comments and mode 1 the label is "3 " plus the
		// reply string, and in mode 2 it is the reply string alone.
		if(DataManager.BLOG_VIEW_MODE!=2)
		{
			sb.append(mBlog.getComments_count());
			sb.append(" ");
		}
		sb.append(getResources().getString(R.string.str_reply));
		txtPinglun.setText(sb);

		StringBuilder sb2 = new StringBuilder();
		sb2.append(mBlog.getLike_count());
		sb2.append(" ");
		sb2.append(getResources().getString(R.string.str_zan2));
		txtZan.setText(sb2);

		BAttach = mBlog.getAttachments();

		// The first attachment's thumbnail is cached by its file name
		if (BAttach.size() > 0) {
			imgThumb.setVisibility(View.VISIBLE);
			// Keeps everything after the last slash, so ".../img/a.jpg" becomes "a.jpg"; a URL
			// with no slash gives lastIndexOf -1, so the whole string is used.
			String imageName = BAttach
					.get(0)
					.getThumbnail()
					.substring(
							BAttach.get(0).getThumbnail()
									.lastIndexOf("/") + 1);

			cacheDir = mContext.getCacheDir();
			cacheImage = new File(cacheDir, imageName);
			// A cache hit decodes from disk at once; a miss leaves imgThumb empty until
			// DownloadImage finishes and saves the file for the next time the view is built.
			if (!cacheImage.exists()) {
				new DownloadImage().execute(BAttach.get(0).getThumbnail());
			} else {
				imgThumb.setImageBitmap(BitmapFactory.decodeFile(cacheImage
						.getAbsolutePath()));
			}

			img_more.setVisibility(View.VISIBLE);
		} else {
			imgThumb.setVisibility(View.GONE);
			img_more.setVisibility(View.GONE);
		}
		img_more.setOnClickListener(moreClickListener);
		imgThumb.setOnClickListener(moreClickListener);
		
		
		
		// The fetch runs only when sub-blogs are flagged but still null; the dialog closes in
		// GetSubBlogTask.onPostExecute.
		if(mBlog.isHasSubBlog() && mBlog.getSub_blogs() ==null){
			new GetSubBlogTask().execute(mBlog.getID());
			mDialog.show();
		}
	}

	/**
	 * Only replaces the held blog. reloadView then redraws the counts and the like icon, but not
	 * the title, content, date or thumbnail.
	 */
	public void setData(Blog b) {
		mBlog = b;
	}

	public void destroyView() {

	}

	public Blog getData() {
		return mBlog;
	}

	/**
	 * Redraws only the parts a like, unlike or comment change can affect, using the same
	 * formatting as createViews.
	 */
	public void reloadView() {
		StringBuilder sb = new StringBuilder();
		if(DataManager.BLOG_VIEW_MODE!=2)
		{
			sb.append(mBlog.getComments_count());
			sb.append(" ");
		}
		sb.append(getResources().getString(R.string.str_reply));
		txtPinglun.setText(sb);
		if (mBlog.getAndyCommentCount() > 0) {
			textAndyComment.setVisibility(View.VISIBLE);
		} else {
			textAndyComment.setVisibility(View.GONE);
		}
		txtLike.setText(mBlog.getLike_count()
				+ getResources().getString(R.string.str_likedblog));
		StringBuilder sb2 = new StringBuilder();
		sb2.append(mBlog.getLike_count());
		sb2.append(" ");
		sb2.append(getResources().getString(R.string.str_zan2));
		txtZan.setText(sb2);
		if (mBlog.isIs_like()) {
			icon_Like.setImageDrawable(getResources().getDrawable(
					R.drawable.awc_like1));
		} else {
			icon_Like.setImageDrawable(getResources().getDrawable(
					R.drawable.awc_like));
		}
	}

	OnClickListener likeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String userID = null;
			String deviceID = null;

			// Logged-in users like by user ID, others by device ID
			if (UserKeeper.getClsUser(mContext) != null) {
				userID = UserKeeper.getUID(mContext);
			} else {
				deviceID = ((TelephonyManager) mContext
						.getApplicationContext().getSystemService(
								Context.TELEPHONY_SERVICE)).getDeviceId();
			}

			mDialog.show();
			// Which task runs depends on the local isIs_like flag, so a second tap after success
			// reverses the first.
			if (!mBlog.isIs_like()) {
				new LikeBlogTask().execute(mBlog.getID(), userID, deviceID);
			} else {
				new UnlikeBlogTask().execute(mBlog.getID(), userID, deviceID);
			}
			
		}
	};

	OnClickListener switchCommentMode = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Receivers get this broadcast from every click. Only a click on textAndyComment adds
			// ARG_ANDY_COMMENT, and a click on txtPinglun sends it without the extra.
			Intent intent = new Intent("ACTION_SHOW_ANDY_COMMENT");

			if (v.getId() == R.id.textAndyComment) {
				// The extra carries the inverse of the current flag. The flag itself is not
				// changed here, so the label follows its value at click time.
				if (DataManager.SHOW_ANDY_COMMENT) {

					((TextView) v).setText(R.string.andy_comment);
					
					intent.putExtra("ARG_ANDY_COMMENT",!DataManager.SHOW_ANDY_COMMENT);
				} else {
					((TextView) v).setText(R.string.all_comment);
					
					intent.putExtra("ARG_ANDY_COMMENT",!DataManager.SHOW_ANDY_COMMENT);
				}
			}
			mContext.sendBroadcast(intent);
			Log.d("TEST","switchCommentMode sendBroadcast");
		}
	};

	OnClickListener moreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] imageUrl = null, commentArray = null, videoArray = null;
			// All three arrays are built from the blog's combined lists and passed by key to
			// PhotoViewerActivity.
			imageUrl = mBlog.getAllImageForMoreView().toArray(
					new String[mBlog.getAllImageForMoreView().size()]);
			commentArray = mBlog.getAllContentForMoreView().toArray(
					new String[mBlog.getAllImageForMoreView().size()]);
			videoArray = mBlog.getAllVideoForMoreView().toArray(
					new String[mBlog.getAllVideoForMoreView().size()]);

			Intent intentMorePhoto = new Intent(mContext,
					PhotoViewerActivity.class);

			Bundle bundle = new Bundle();
			bundle.putStringArray("imageUrl", imageUrl);
			bundle.putStringArray("commentArray", commentArray);
			bundle.putStringArray("videoUrl", videoArray);
			intentMorePhoto.putExtras(bundle);

			mContext.startActivity(intentMorePhoto);
		}
	};
	
	/**
	 * Loads a post's sub-blogs by parent ID on a worker thread and stores the result on the shared
	 * Blog.
	 */
	private class GetSubBlogTask extends AsyncTask<String, Void, ArrayList<SubBlog>> {

		@Override
		protected ArrayList<SubBlog> doInBackground(String... parentBlogID) {
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			ArrayList<SubBlog> oBlogC = blogHelper
					.getSubBlogs(parentBlogID[0]);
			return oBlogC;
		}

		@Override
		protected void onPostExecute(ArrayList<SubBlog> result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// A null result is stored as is, so the next view built for this blog fetches again.
			mBlog.setSub_blogs(result);
		}
	}

	/**
	 * Sends a like, then raises the local count by one. doInBackground always returns true, so
	 * onPostExecute runs the same update whatever likeBlog does.
	 */
	private class LikeBlogTask extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... ids) {
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			blogHelper.likeBlog(ids[0], ids[1],ids[2]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			
			// The like count is kept as a string and must parse as a decimal integer: "5" becomes
			// "6".
			int oldLike = Integer.parseInt(mBlog.getLike_count());
			mBlog.setLike_count(String.valueOf(oldLike + 1));


			mBlog.setIs_like(true);
			reloadView();
		}
	}

	private class UnlikeBlogTask extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... ids) {
			BlogAPIHelper blogHelper = new BlogAPIHelper();
			blogHelper.unlikeBlog(ids[0], ids[1],ids[2]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// Same as the like path in reverse: "6" becomes "5", and the flag is cleared before
			// reloadView redraws.
			int oldLike = Integer.parseInt(mBlog.getLike_count());
			mBlog.setLike_count(String.valueOf(oldLike - 1));


			mBlog.setIs_like(false);
			reloadView();
		}
	}

	/**
	 * Fetches the thumbnail URL on a worker thread, then caches and shows it on the UI thread.
	 */
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			String imageURL = urls[0];
			Log.d("..", "DownloadImage doInBackground");
			Bitmap bitmap = null;
			try {
				// Download Image from URL
				InputStream input = new URL(imageURL).openStream();
				try {
					// Decode Bitmap
					bitmap = BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download or decode yields null, so nothing is cached or shown and the old
			// image stays.
			if (result == null) {
				return;
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(cacheImage);
				// PNG is lossless, so the quality value of 100 has no effect on the output; the
				// file name keeps the URL's extension, whatever it is.
				result.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imgThumb.setImageBitmap(result);
		}

	}
}
