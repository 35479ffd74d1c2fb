/*
 * Reads the parallel arrays from the launching intent, builds one ZoomImageView page per image
 * URL, each filled by its own background download, and keeps the index label, caption and play
 * button in step with the shown page through showPageInfo. Both the page-change listener and the
 * first call in onCreate route there. The play button opens a viewer for the video URL of the
 * pager's current item.
 */
package com.fenrono.app.bloghelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.view.ZoomImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Full-screen pager over a post's attachments. Extras: "imageUrl" (String[], the pages),
 * optional parallel "commentArray" (HTML caption of each page) and "videoUrl" (the video of a
 * page, or null for a photo), and optional "currentPhotoIndex" (first page, default 0).
 */
public class PhotoViewerActivity extends Activity {
	private String[] mImageUrls, mComments, mVideoUrls;
	private ViewPager mViewPager;
	private TextView txtPhotoIndex, txtPhotoCaption;
	private View imgPhotoPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_viewer);

		Intent intent = getIntent();
		mImageUrls = intent.getStringArrayExtra("imageUrl");
		// A missing image list becomes empty so that getCount and the index label never read a
		// null array.
		if (mImageUrls == null) {
			mImageUrls = new String[0];
		}
		mComments = intent.getStringArrayExtra("commentArray");
		mVideoUrls = intent.getStringArrayExtra("videoUrl");

		mViewPager = (ViewPager) findViewById(R.id.photoPager);
		txtPhotoIndex = (TextView) findViewById(R.id.txtPhotoIndex);
		txtPhotoCaption = (TextView) findViewById(R.id.txtPhotoCaption);
		txtPhotoCaption.setMovementMethod(new ScrollingMovementMethod());
		imgPhotoPlay = findViewById(R.id.imgPhotoPlay);

		findViewById(R.id.imgPhotoClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgPhotoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent play = new Intent(Intent.ACTION_VIEW);
				// The button is clickable only while showPageInfo has made it visible, which needs
				// a non-empty video entry at this index.
				play.setDataAndType(Uri.parse(mVideoUrls[mViewPager.getCurrentItem()]), "video/*");
				startActivity(play);
			}
		});

		mViewPager.setAdapter(new PhotoADT());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageInfo(position);
			}
		});
		// showPageInfo is also called directly so the first page gets its label, caption and play
		// button; for example, index 2 of 5 images shows "3 / 5".
		int current = intent.getIntExtra("currentPhotoIndex", 0);
		mViewPager.setCurrentItem(current);
		showPageInfo(current);
	}

	/** "n / N", the caption and the play button of the shown page. */
	private void showPageInfo(int position) {
		txtPhotoIndex.setText((position + 1) + " / " + mImageUrls.length);
		String comment = entry(mComments, position);
		// An empty or missing caption hides the text view; otherwise Html.fromHtml renders the
		// caption's markup.
		txtPhotoCaption.setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);
		txtPhotoCaption.setText(comment == null ? "" : Html.fromHtml(comment));
		// Clears any scroll left over from a longer caption on the previous page.
		txtPhotoCaption.scrollTo(0, 0);
		imgPhotoPlay.setVisibility(TextUtils.isEmpty(entry(mVideoUrls, position)) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Gives null when the optional array was not passed or is shorter than the image list; for
	 * example, three captions for five images give null at positions 3 and 4.
	 */
	private static String entry(String[] array, int position) {
		return array != null && position < array.length ? array[position] : null;
	}

	private class PhotoADT extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ZoomImageView imageView = new ZoomImageView(PhotoViewerActivity.this);
			container.addView(imageView);
			// Each page starts its own download. onPostExecute runs on the UI thread and hands the
			// bitmap to the view, whose setImageBitmap fits it; a failed load passes null.
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... urls) {
					try {
						InputStream in = new URL(urls[0]).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						return bitmap;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			}.execute(mImageUrls[position]);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mImageUrls.length;
		}
	}
}
