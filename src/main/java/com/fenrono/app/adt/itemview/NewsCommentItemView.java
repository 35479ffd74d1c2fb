/*
 * Shows one news comment as an avatar, a "nickname(author)" line, the text and the date, and
 * caches the avatar as a file in the app cache directory. setData picks the cache file name from
 * the avatar URL, and reloadView either decodes that file or starts a DownloadImage task for the
 * URL. The task downloads and decodes the bitmap off the UI thread. Back on the UI thread it
 * writes the file and shows the picture only if this view still points at that file.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsComment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsCommentItemView extends LinearLayout
{
	private Context		mContext;
	private clsComment	mclsComment;
	
	private ImageView	imgUserPic;
	private TextView	txtUserName;
	private TextView	txtContent;
	private TextView 	txtDate;
	
	/**
	 * cacheImage is replaced on each setData, and DownloadImage compares against it to tell
	 * whether the view was rebound in the meantime.
	 */
	private File cacheDir;
	private File cacheImage;

	public NewsCommentItemView(Context context)
	{
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews()
	{
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_news_comment, this);

		imgUserPic = (ImageView) findViewById(R.id.imgUserPic);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtDate = (TextView) findViewById(R.id.txtDate);
		cacheDir = mContext.getCacheDir();
	}

	public void setData(clsComment pclsComment)
	{
		mclsComment = pclsComment;
		
		// The cache name comes from the "u" query parameter, so "...?u=42&s=9" gives
		// "profile_42.jpg", and the last "u" wins. Without it, the name comes from a hash of the
		// whole URL.
		String fileName = "profiletemp_" + Integer.toHexString(String.valueOf(pclsComment.getUser_pic()).hashCode()) + ".jpg";
		try {
			URL url = new URL(mclsComment.getUser_pic());
			// A URL with no query makes getQuery return null, so this line throws and the catch
			// below keeps the hashed name. A "u" with nothing after "=" also throws, on args[1].
			Log.d("TEST", url.getQuery());
			String[] params = url.getQuery().split("&");
			
			for (int i = 0; i < params.length; i++) {
				String[] args = params[i].split("=");
				if (args[0].equals("u"))
					fileName = "profile_" + args[1] + ".jpg";
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// ignored: a URL without a usable query keeps the default file name
		}

		cacheImage = new File(cacheDir, fileName);

		reloadView();
	}

	public void reloadView()
	{
		String strUserName = String.format("%1$s(%2$s)", mclsComment.getNickName(), mclsComment.getAuthor());
		txtUserName.setText(strUserName);
		txtContent.setText(mclsComment.getContent());
		txtDate.setText(mclsComment.getDate());

		// A zero-length file counts as missing, so an empty cache file leads to a fresh download.
		if (cacheImage.exists() && cacheImage.length() != 0) {
			imgUserPic.setImageBitmap(BitmapFactory.decodeFile(cacheImage.getAbsolutePath()));
			Log.d("TEST", "cached: " + cacheImage.getAbsolutePath());
		}
		else {
			Log.d("TEST", "new download, url is " + mclsComment.getUser_pic());
			new DownloadImage(imgUserPic).execute(mclsComment.getUser_pic());
		}
	}
	
	public void destroyView()
	{
	}

	public clsComment getData()
	{
		return mclsComment;
	}
	
	private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
		ImageView mImageView;
		String tempUrl;
		/**
		 * Captured when the task is created, so a late result is still written under the file name
		 * of the comment that started it.
		 */
		File mCacheImage = cacheImage;

		public DownloadImage(ImageView mImageView) {
			this.mImageView = mImageView;
		}

		protected Bitmap doInBackground(String... URL) {

			String imageURL = URL[0];
			tempUrl = imageURL;
			Bitmap bitmap = null;

			InputStream input = null;
			try {
				input = new java.net.URL(imageURL).openStream();
				// Any network or decode failure leaves bitmap null, and the stream is closed in
				// every case.
				bitmap = BitmapFactory.decodeStream(input);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (input != null) {
					try {
						input.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			FileOutputStream f = null;
			try {
				if (result.getByteCount() != 0) {
					if (result != null) {
						f = new FileOutputStream(mCacheImage);
						// Stored as PNG at quality 100. BitmapFactory.decodeFile in reloadView
						// detects the format from the file's bytes, not from its name.
						result.compress(Bitmap.CompressFormat.PNG, 100, f);
					}
				}
				else {
					try {
						result.recycle();
						result = null;
					}
					catch (Exception e) {
						
					}
				}
			}
			catch (Exception e) 
			{
				
			}
			finally
			{
				if (f != null) {
					try {
						f.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}				
			}

			// With no bitmap, the cache file is deleted so the next reload tries again. The
			// watermark is shown only if the view still belongs to this download.
			if (result == null) {
				mCacheImage.delete();
				if (mCacheImage.equals(cacheImage))
					mImageView.setImageResource(R.drawable.awc_watermark);
			}
			else if (mCacheImage.equals(cacheImage))
				mImageView.setImageBitmap(result);
		}
	}
}
