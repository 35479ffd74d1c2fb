/*
 * Grid cell for one video, showing its title in the current language, its creation date and a
 * thumbnail. setData resets the image view's status and stores the video, the two photo root paths
 * and the shared ImageCache. reloadView then fills the cell, and destroyView hands cleanup to the
 * image view.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAndyVideo;
import com.fenrono.app.unit.LanguageSetting;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class VideoItemView extends LinearLayout {

	private clsAndyVideo mClsAndyVideo;
	private String mPhotoPath;
	private String mPhotoDownLoadPath;
	private ImageCache moImageCache;

	private Context mContext;

	private SanvioImageView imgPhoto;
	private TextView txtName;
	private TextView txtDate;
	private TextView txtSecond;
	
	public VideoItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_grid_video, this);
		imgPhoto = (SanvioImageView) findViewById(R.id.imgPhoto);
		txtName = (TextView) findViewById(R.id.txtName);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtSecond = (TextView) findViewById(R.id.txtSecond);
	}

	public void setData(clsAndyVideo pClsAndyVideo,String pPhotoRootPath,String pPhotoDownRootPath,
			ImageCache oImageCache) {
		// Runs before binding, so the status check in reloadView reads the value this call leaves.
		imgPhoto.setViewStatus();
		mClsAndyVideo = pClsAndyVideo;
		moImageCache = oImageCache;
		mPhotoPath = pPhotoRootPath;
		mPhotoDownLoadPath = pPhotoDownRootPath;
		reloadView();
	}

	public void reloadView() {
		txtName.setText(mClsAndyVideo.getTitle(LanguageSetting.mCurLanguage));
		txtDate.setText(mClsAndyVideo.getCreateDateTime());
		// 150 by 71 are passed through DisplayUtils.getScaledValue before sizing the image view;
		// the watermark is the default image.
		int pWidth = DisplayUtils.getScaledValue(150);
		int pHeight = DisplayUtils.getScaledValue(71);
		
		imgPhoto.setImageViewSize(pWidth, pHeight);
		imgPhoto.setDefaultImage(R.drawable.awc_watermark);
		imgPhoto.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// A photo is loaded only when the status is not "3". An empty photo name shows the
		// watermark resource instead of loading through the two paths and the cache.
		if (!imgPhoto.getStatus().equals("3")){
			String strPhoto = mClsAndyVideo.getPhoto();
			if (!strPhoto.equals("")) {
				imgPhoto.LoadImage(mPhotoPath, mPhotoDownLoadPath,
						strPhoto, null, moImageCache);
			} else {
				imgPhoto.LoadImgFromRes(R.drawable.awc_watermark);
			}
		}
	}

	public void destroyView() {
		imgPhoto.DestoryImageView();
	}

	public clsAndyVideo getData() {
		return mClsAndyVideo;
	}

}
