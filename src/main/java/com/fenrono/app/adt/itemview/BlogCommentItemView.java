/*
 * Row for a blog comment showing nickname with author, text, date, sub-comment count and a
 * per-user profile picture. Tapping the more area pushes a SubCommetFragment carrying the comment
 * into the activity's lyFragment container, hiding the fragment already there. Profile pictures
 * are cached as files in the app cache directory. reloadView shows a cached file directly or
 * starts a DownloadImage task, which saves the bitmap and shows it only if the row still points at
 * the same user's file.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.fragment.FaweiboFragment1;
import com.fenrono.app.fragment.SubCommetFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BlogCommentItemView extends LinearLayout {

	private BlogComment mBlogComment;
	private Context mContext;
	private TextView txtComname;
	private TextView txtComDetail;
	private TextView txtComSubCount;
	private TextView txtComTime;
	private RelativeLayout lyMore;
	/**
	 * cacheImage is the file for the user currently bound; DownloadImage compares against it to
	 * tell whether the row has been rebound.
	 */
	private File cacheDir, cacheImage;
	/**
	 * These are filled in by CommetOnClick at click time, not at construction.
	 */
	FragmentManager fManager;
	FaweiboFragment1 ffg;
	SubCommetFragment scf;
	FragmentTransaction transaction;

	public BlogCommentItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.blogview2, this);
		txtComname = (TextView) findViewById(R.id.txtComname);
		txtComDetail = (TextView) findViewById(R.id.txtComDetail);
		txtComSubCount = (TextView) findViewById(R.id.txtComSubCount);
		txtComTime = (TextView) findViewById(R.id.txtComTime);
		lyMore = (RelativeLayout) findViewById(R.id.lyMore);
		CommetOnClick CommetOnClick1 = new CommetOnClick();
		lyMore.setOnClickListener(CommetOnClick1);
		// The cache directory is looked up once; per-user file names are built in reloadView.
		cacheDir = mContext.getCacheDir();
	}

	public void setData(BlogComment pBlog) {
		mBlogComment = pBlog;
		reloadView();
	}

	public class CommetOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The cast requires the row to have been built with a FragmentActivity context,
			// otherwise it throws a ClassCastException.
			fManager = ((FragmentActivity) mContext).getSupportFragmentManager();
			scf = new SubCommetFragment();
			transaction = fManager.beginTransaction();
			Bundle oArguments = new Bundle();
			// The whole comment is passed as a Serializable under the key "mBlogComment".
			oArguments.putSerializable("mBlogComment", mBlogComment);
			scf.setArguments(oArguments);
			// The current fragment is looked up before the add, so the one hidden is the old
			// fragment, not the new one.
			Fragment curFragment = fManager.findFragmentById(R.id.lyFragment);
			transaction.add(R.id.lyFragment, scf);
			if (curFragment != null) {
				transaction.hide(curFragment);
			}
			// The back-stack entry lets Back undo the add and show the hidden fragment again.
			transaction.addToBackStack("");
			transaction.commit();

		}

	}

	public void reloadView() {
		// E.g. nickname Ann and author ann01 give "Ann(ann01)"; String.valueOf turns a null
		// nickname into "null".
		txtComname.setText(new StringBuilder(String.valueOf(mBlogComment.getNickname())).append("(")
				.append(mBlogComment.getComment_author()).append(")").toString());
		txtComDetail.setText(mBlogComment.getComment_content());
		txtComTime.setText(mBlogComment.getComment_date());
		txtComSubCount.setText(new StringBuilder(String.valueOf(mBlogComment.getSubCommentCount())).toString());

		ImageView img_head = (ImageView) findViewById(R.id.imgCommetIcon);
		try {
			URL url = new URL("http://www.fanclub.example/forum/image.php?u=" + mBlogComment.getUser_id() + "&type=profile");

			// profile pictures are cached per user in the app cache directory
			String fileName = "profile_" + mBlogComment.getUser_id() + ".jpg";
			// This field names the file for the user shown now. Each DownloadImage keeps its own
			// copy and writes to that file when the download finishes.
			cacheImage = new File(cacheDir, fileName);
			// A file already on disk is decoded directly. Otherwise a download starts, and on API
			// 11 and up the thread-pool executor lets several rows download at once.
			if (!cacheImage.exists()) {
				Log.d("TEST", "new download, url is " + url);
				if (Build.VERSION.SDK_INT >= 11)
					new DownloadImage(img_head).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
				else {
					new DownloadImage(img_head).execute(url.toString());
				}
			} else {
				img_head.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
			}
		} catch (Exception e) {
			img_head.setImageResource(R.drawable.awc_blog_head);

		}
		
	}

	public void destroyView() {
	}

	public BlogComment getData() {
		return mBlogComment;
	}

	/**
	 * Fetches a bitmap on a background thread; onPostExecute caches it to the file captured at
	 * creation and shows it if the row is still bound to that file.
	 */
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
		ImageView mImageView;
		String tempUrl;
		/**
		 * Captured when the task is created, so it names the user the row showed then, even after
		 * the outer cacheImage moves on.
		 */
		File mCacheImage = cacheImage;

		public DownloadImage(ImageView imageView) {
			this.mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String imageURL = urls[0];
			tempUrl = imageURL;
			Bitmap bimage = null;
			try {
				// The stream is closed in finally even when decoding throws; any error leaves
				// bimage null.
				InputStream in = new java.net.URL(imageURL).openStream();
				try {
					bimage = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bimage;
		}

		@SuppressWarnings("resource")
		@Override
		protected void onPostExecute(Bitmap result) {
			FileOutputStream f = null;
			try {
				// When the download failed, result is null, getByteCount throws, the empty catch
				// swallows it, and control reaches the null branch below.
				if ((result.getByteCount()) != 0) {
					if (result != null) {
						f = new FileOutputStream(mCacheImage);
						// PNG is lossless, so the quality argument of 100 has no effect.
						result.compress(Bitmap.CompressFormat.PNG, 100, f);
					}
				} else {
					try {
						result.recycle();
						result = null;
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			} finally {
				if (f != null) {
					try {
						f.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// On failure the cache file is deleted so a later reloadView tries again; the
			// placeholder is set only if the row still wants this user's picture.
			if (result == null) {
				mCacheImage.delete();
				if (mCacheImage.equals(cacheImage))
					mImageView.setImageResource(R.drawable.awc_watermark);
			} else if (mCacheImage.equals(cacheImage)) {
				mImageView.setImageBitmap(result);
			}
		}
	}
}
