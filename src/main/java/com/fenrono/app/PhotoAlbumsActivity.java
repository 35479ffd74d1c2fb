/*
 * Shows a pager of images from a list of attachments passed in the launching Intent under
 * "ColAttachments", opening at the index given under "Current". onCreate reads the extras, then
 * findView binds the controls and setupView builds the adapter and listeners; that order matters
 * because setupView uses both the list and the bound views. mCurrentItem is the shared position
 * that the page listener, the arrow buttons, the counter text and the save button all read. Each
 * page loads its bitmap through FileUtils.LoadImage from a file name under mRootPath and a remote
 * base taken from the attachment's image path.
 */
package com.fenrono.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.dbclass.clsAttachment;
import com.fenrono.app.view.ZoomImageView;

import java.util.List;

import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ToastUtils;

public class PhotoAlbumsActivity extends Activity {

	private ViewPager mViewPager;
	private ImageView imgClose;
	private ImageView imgDownLoad;
	private ImageView imgLeft;
	private ImageView imgRight;
	private TextView txtSubscript;

	/**
	 * Attachments shown, one page each; every index used below for pages, the counter and the save
	 * button is a position in this list.
	 */
	private List<clsAttachment> mColAttachments;
	/**
	 * Page views by position, so instantiateItem can store and destroyItem can later remove the
	 * view for the same position.
	 */
	private ImageView[] mImageViews;
	private String mRootPath;
	private Context mContext;

	private int mCount = 0;
	private int mCurrentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_photo_albums);
		Intent newIntent = getIntent();
		if (newIntent != null) {
			mColAttachments = newIntent.getParcelableArrayListExtra("ColAttachments");
			mCurrentItem = newIntent.getIntExtra("Current", 0);
			// The array length must match the list size because AlbumsADT writes
			// mImageViews[position] for every page the pager creates.
			mImageViews = new ImageView[mColAttachments.size()];
		}

		findView();

		setupView();
	}

	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgDownLoad = (ImageView) findViewById(R.id.imgDownLoad);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		txtSubscript = (TextView) findViewById(R.id.txtSubscript);
	}

	private void setupView() {
		// Local folder for cached album images: the FileUtils root dir with "HotNews/" appended;
		// both page loading and the save button build file paths from it.
		mRootPath = new StringBuilder().append(FileUtils.getFileRootDir(mContext)).append("HotNews/").toString();
		mCount = mColAttachments.size();
		mViewPager.setAdapter(new AlbumsADT());
		mViewPager.setCurrentItem(mCurrentItem);
		// The page listener is attached only after the starting page is set, so the save button
		// state for that page is set here.
		canDownload(mCurrentItem);
		// The counter is 1-based: with mCurrentItem 0 and 5 attachments it reads "1 / 5".
		txtSubscript.setText(new StringBuilder().append(mCurrentItem + 1).append(" / ").append(mCount).toString());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps mCurrentItem, the counter and the save button in step whether the page
				// changed by swiping or through the arrow buttons below.
				mCurrentItem = position;
				canDownload(mCurrentItem);
				txtSubscript.setText(new StringBuilder().append(mCurrentItem + 1).append(" / ").append(mCount)
						.toString());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first page; moving the pager also triggers onPageSelected, which
				// refreshes the save button for the new page.
				if (mCurrentItem - 1 >= 0) {
					mCurrentItem = mCurrentItem - 1;
					txtSubscript.setText(new StringBuilder().append(mCurrentItem + 1).append(" / ").append(mCount)
							.toString());
					mViewPager.setCurrentItem(mCurrentItem, true);
				}
			}
		});
		imgRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the last page, index mCount - 1.
				if (mCurrentItem + 1 < mCount) {
					mCurrentItem = mCurrentItem + 1;
					txtSubscript.setText(new StringBuilder().append(mCurrentItem + 1).append(" / ").append(mCount)
							.toString());
					mViewPager.setCurrentItem(mCurrentItem, true);
				}
			}
		});
		imgDownLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clsAttachment oclsAttachment = mColAttachments.get(mCurrentItem);
				String strPhoto = oclsAttachment.getImage();
				// Only the file name after the last '/' is kept and the image is saved from the
				// local copy under mRootPath; a path with no '/' gives index 0 and nothing is
				// saved.
				int index = strPhoto.lastIndexOf("/") + 1;
				if (index > 0) {
					strPhoto = strPhoto.substring(index);
					try {
						// insertImage returns null when the gallery insert fails, in which case no
						// scan broadcast or success toast follows; exceptions are only logged.
						String strUrl = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
								new StringBuilder().append(mRootPath).append(strPhoto).toString(), "", null);
						if (strUrl != null) {
							mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
									+ mRootPath + strPhoto)));
							ToastUtils.showToast(mContext, R.string.save_success);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Shows and enables the save button only when the attachment at index exists and its
	 * getIsAndyPhoto value is non-zero; otherwise it is hidden with GONE so it takes no space.
	 */
	private void canDownload(int index) {
		clsAttachment oclsAttachment = mColAttachments.get(index);
		if (oclsAttachment == null || oclsAttachment.getIsAndyPhoto() == 0) {
			imgDownLoad.setEnabled(false);
			imgDownLoad.setVisibility(View.GONE);
		} else {
			imgDownLoad.setEnabled(true);
			imgDownLoad.setVisibility(View.VISIBLE);
		}
	}

	private class AlbumsADT extends PagerAdapter {
		private String mRootUrl;

		public AlbumsADT() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			clsAttachment oclsAttachment = mColAttachments.get(position);
			String strPhoto = oclsAttachment.getImage();
			// Splits the image path at its last '/': for "a/b/c.jpg" index is 4, mRootUrl becomes
			// "a/b/" and strPhoto "c.jpg".
			int index = strPhoto.lastIndexOf("/") + 1;
			if (index > 0) {
				mRootUrl = strPhoto.substring(0, index);
				strPhoto = strPhoto.substring(index);
			}

			Bitmap bitmap = null;
			try {
				// Passes the local path under mRootPath and the remote path rebuilt from mRootUrl;
				// if loading throws, bitmap stays null and the page shows an empty ZoomImageView.
				bitmap = FileUtils.LoadImage(new StringBuilder().append(mRootPath).append(strPhoto).toString(),
						new StringBuilder().append(mRootUrl).append(strPhoto).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			ZoomImageView imageView = new ZoomImageView(mContext);
			imageView.setImageBitmap(bitmap);

			container.addView(imageView);
			mImageViews[position] = imageView;
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored for this position in instantiateItem, the same view that was
			// returned as the page object.
			container.removeView(mImageViews[position]);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, since instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public int getCount() {
			return mColAttachments.size();
		}
	}
}
