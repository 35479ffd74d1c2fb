/*
 * Shows one sub comment as a row: nickname with author, content, date, a fixed count of 0, and the
 * poster's profile image. The image comes from a per-user file in the app cache directory when
 * that file exists. Otherwise a DownloadImage task fetches it, writes it there as PNG and sets it
 * on the row. The cacheImage field is shared with that task: each task keeps the file it was
 * started for and applies its result only if the row still points at that same file, so a recycled
 * row does not get another user's picture.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.blogclass.SubComment;
import com.fenrono.app.fragment.BlogCommetFragment1;
import com.fenrono.app.fragment.FaweiboFragment1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SubCommentItemView extends LinearLayout {

	FragmentManager fManager;
	FragmentTransaction transaction;
	
	FaweiboFragment1 ffg;
	
	private Context mContext;
	private SubComment mSubComment;
	private TextView txtComname;
	private TextView txtComDetail;
	private TextView txtComSubCount;
	private TextView txtComTime;
	
	private RelativeLayout lyMore;
	
	BlogCommetFragment1 bcf;
	/**
	 * File for the avatar of the user bound now, replaced on every reloadView; pending downloads
	 * compare against it to tell whether the row still belongs to them.
	 */
	private File cacheImage;
	private File cacheDir;

	public SubCommentItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	/**
	 * Inflates the layout into this view and looks up its children once; lyMore is hidden for
	 * every row.
	 */
	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.blogview2, this);
		txtComname = (TextView) findViewById(R.id.txtComname);
		txtComDetail = (TextView) findViewById(R.id.txtComDetail);
		txtComSubCount  = (TextView) findViewById(R.id.txtComSubCount);
		txtComTime = (TextView) findViewById(R.id.txtComTime);
		lyMore = (RelativeLayout) findViewById(R.id.lyMore);
		lyMore.setVisibility(GONE);
		cacheDir = mContext.getCacheDir();
	}

	/**
	 * Must be called before reloadView, which reads the bound SubComment without a null check.
	 */
	public void setData(SubComment pBlog) {
		mSubComment = pBlog;
		reloadView();
	}

	public void reloadView() {

		// Shown as nickname followed by author in parentheses, e.g. "Ann(ann01)".
		txtComname.setText(mSubComment.getNickname() + "(" + mSubComment.getComment_author() + ")");
		txtComDetail.setText(mSubComment.getComment_content());
		txtComSubCount.setText("0");
		
		txtComTime.setText(mSubComment.getComment_date());

		ImageView img_head = (ImageView) findViewById(R.id.imgCommetIcon);
		try {
			// The download URL and the cache file name both come from the user ID, so user 42 maps
			// to profile_42.jpg in the cache directory.
			URL url = new URL("http://www.fanclub.example/forum/image.php?u=" + mSubComment.getUser_id() + "&type=profile");
			String fileName = "profile_" + mSubComment.getUser_id() + ".jpg";

			cacheImage = new File(cacheDir, fileName);

			// A missing file starts a download; an existing one is decoded on the calling thread.
			if (!cacheImage.exists()) {
				Log.d("TEST", "new download, url is " + url);
				new DownloadImage(img_head).execute(url.toString());
			} else {
				img_head.setImageBitmap(BitmapFactory.decodeFile(cacheImage
						.getAbsolutePath()));
			}
		} catch (Exception e) {
			// Any exception while building the URL or file, or while decoding, falls back to the
			// default head image.
			img_head.setImageResource(R.drawable.awc_blog_head);
		}
	}

	public void destroyView() {

	}

	public SubComment getData() {
		return mSubComment;
	}

	/**
	 * Fetches one avatar off the UI thread, then saves it to the cache file of the row it was started
	 * for and shows it while the row is still bound to that file.
	 */
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

		ImageView mImageView;
		String tempUrl;
		/**
		 * Set when the task is created, so it holds the file of the row's user at that moment;
		 * rebinding the row later changes cacheImage but not this.
		 */
		File mCacheImage = cacheImage;

		public DownloadImage(ImageView mImageView) {
			this.mImageView = mImageView;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String imageURL = urls[0];
			tempUrl = urls[0];
			Bitmap bitmap = null;
			InputStream input = null;
			try {
				// Download Image from URL
				input = new java.net.URL(imageURL).openStream();
				// Decode Bitmap
				bitmap = BitmapFactory.decodeStream(input);

			} catch (Exception e) {
				// Any failure leaves bitmap null, which onPostExecute handles as a failed
				// download.
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread. A decoded bitmap is written to the captured file as PNG at
			// quality 100, and a failed compress, write or close deletes the file so the next
			// reload downloads it again.
			FileOutputStream out = null;
			try {
				try {
					// When result is null this call raises an exception, and the inner catch
					// deletes the cache file; the null check further down then shows the
					// watermark.
					if (result.getByteCount() != 0) {
						if (result != null) {
							out = new FileOutputStream(mCacheImage);
							if (!result.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								throw new IOException("compress failed");
							}
						}
					} else {
						// A bitmap with zero bytes is recycled and dropped, so it is handled below
						// like a failed download.
						try {
							result.recycle();
							result = null;
						} catch (Exception e) {

						}
					}
				} catch (Exception e) {
					mCacheImage.delete();
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					mCacheImage.delete();
					e.printStackTrace();
				}
			}

			// The image view is changed only if this row still refers to the same file; a row
			// rebound from user 3 to user 7 ignores the late result for user 3.
			if (result == null) {
				mCacheImage.delete();
				if (mCacheImage.equals(cacheImage)) {
					mImageView.setImageResource(R.drawable.awc_watermark);
				}
			} else if (mCacheImage.equals(cacheImage)) {

				mImageView.setImageBitmap(result);
			}

		}
	}

}
