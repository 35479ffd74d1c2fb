/*
 * Stands in for the sanvio.libs library (no registry serves it): an image area that shows a
 * placeholder and a spinner while its picture loads through an ImageCache.
 */
package sanvio.libs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import sanvio.libs.util.ImageCache;

public class SanvioImageView extends FrameLayout implements ImageCache.OnLoadListener {

	/** Drawable of the spinner shown while an image loads; 0 keeps the system one. */
	public static int ProgressBarDrawable;

	/** "3" once the loaded image is shown. */
	private static final String STATUS_NEW = "0", STATUS_LOADING = "1", STATUS_SHOWN = "3";

	private ImageView mImage;
	private ProgressBar mProgress;
	private int mDefaultResId;
	private int mWidth = LayoutParams.MATCH_PARENT;
	private int mHeight = LayoutParams.MATCH_PARENT;
	private String mStatus = STATUS_NEW;
	/** Local path of the image wanted now; a late result for another one is dropped. */
	private String mPath;

	public SanvioImageView(Context context) {
		this(context, null);
	}

	public SanvioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImage = new ImageView(context);
		addView(mImage, new LayoutParams(mWidth, mHeight, Gravity.CENTER));
		mProgress = new ProgressBar(context);
		if (ProgressBarDrawable != 0) {
			mProgress.setIndeterminateDrawable(context.getDrawable(ProgressBarDrawable));
		}
		mProgress.setVisibility(View.GONE);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** The placeholder shown until an image is loaded; 0 for none. */
	public void setDefaultImage(int resId) {
		mDefaultResId = resId;
		if (!STATUS_SHOWN.equals(mStatus)) {
			mImage.setImageResource(resId);
		}
	}

	/** Pixel size of the image; a height of 0 follows the image's aspect ratio. */
	public void setImageViewSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		setImageSize(null);
	}

	public void setImageScaleType(ImageView.ScaleType scaleType) {
		mImage.setScaleType(scaleType);
	}

	public String getStatus() {
		return mStatus;
	}

	public void setViewStatus() {
		mStatus = STATUS_NEW;
	}

	/**
	 * Shows localDir + fileName, downloading remoteDir + fileName there first if missing.
	 * A non-null onClick handles taps on this view.
	 */
	public void LoadImage(String localDir, String remoteDir, String fileName, View.OnClickListener onClick, ImageCache cache) {
		if (onClick != null) {
			setOnClickListener(onClick);
		}
		mPath = null;
		mProgress.setVisibility(View.GONE);
		if (TextUtils.isEmpty(fileName)) {
			mImage.setImageResource(mDefaultResId);
			return;
		}
		mPath = localDir + fileName;
		Bitmap bitmap = cache.get(mPath);
		if (bitmap != null) {
			onLoad(mPath, bitmap);
			return;
		}
		mStatus = STATUS_LOADING;
		mImage.setImageResource(mDefaultResId);
		mProgress.setVisibility(View.VISIBLE);
		cache.load(mPath, remoteDir + fileName, this);
	}

	@Override
	public void onLoad(String localPath, Bitmap bitmap) {
		if (!localPath.equals(mPath)) {
			return;
		}
		mProgress.setVisibility(View.GONE);
		if (bitmap == null) {
			mStatus = STATUS_NEW;
			return;
		}
		mStatus = STATUS_SHOWN;
		setImageSize(bitmap);
		mImage.setImageBitmap(bitmap);
	}

	public void LoadImgFromRes(int resId) {
		mPath = null;
		mProgress.setVisibility(View.GONE);
		mImage.setImageResource(resId);
	}

	/** Drops a pending load and the picture shown. */
	public void DestoryImageView() {
		mPath = null;
		mStatus = STATUS_NEW;
		mProgress.setVisibility(View.GONE);
		mImage.setImageDrawable(null);
	}

	private void setImageSize(Bitmap bitmap) {
		ViewGroup.LayoutParams lp = mImage.getLayoutParams();
		lp.width = mWidth;
		lp.height = mHeight != 0 ? mHeight
				: bitmap != null && mWidth > 0 ? mWidth * bitmap.getHeight() / bitmap.getWidth()
				: LayoutParams.WRAP_CONTENT;
		mImage.setLayoutParams(lp);
	}
}
