/*
 * List row for a clsAndyTrack item showing title, date and a square thumbnail. setData keeps the
 * item and a caller-supplied ImageCache, then reloadView fills the texts. It then loads the photo
 * through SanvioImageView into an AndyTrack folder, or shows the watermark drawable when the photo
 * path cannot be split.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAndyTrack;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class AndyTrackItemView extends LinearLayout  {
	
	private clsAndyTrack mClsAndyTrack;	
	private Context mContext;	
	private TextView txtTitle;
	private TextView txtDate;
	private SanvioImageView imgPhoto;
	private ImageCache moImageCache;
	
	public AndyTrackItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		// Reuses the highlight row layout, so the ids looked up below are the same ones
		// ActivityHighlightItemView uses.
		LayoutInflater.from(mContext).inflate(R.layout.item_activity_highlight, this);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtDate = (TextView) findViewById(R.id.txtDate);
		imgPhoto = (SanvioImageView) findViewById(R.id.imgPhoto);
	}
	
	public void setData(clsAndyTrack pclsAndyTrack,ImageCache imageCache){
		mClsAndyTrack = pclsAndyTrack;
		moImageCache = imageCache;
		reloadView();
	}
	
	/**
	 * Must follow setData, since every line reads mClsAndyTrack.
	 */
	public void reloadView() {
		txtTitle.setText(mClsAndyTrack.getTitle());
		txtDate.setText(mClsAndyTrack.getDate());
		
		int pWidth = DisplayUtils.getScaledValue(50); 
		int pHeight = DisplayUtils.getScaledValue(50);
		imgPhoto.setImageViewSize(pWidth, pHeight);
		imgPhoto.setDefaultImage(R.drawable.awc_watermark);
		imgPhoto.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		
		String _path = mClsAndyTrack.getPhoto();
		if (_path != null){
			// Plus one turns the slash index into the file name's start; "x/y/t.png" gives base
			// "x/y/" and name "t.png", and a path with no slash yields 0.
			int lastfilename = (_path.lastIndexOf("/"))+1;		
			if (lastfilename > 0){
				String mPhotoDownLoadPath = _path.substring(0, lastfilename);
				String pFileName = _path.substring(lastfilename,_path.length());
				// Files for this row type go under an AndyTrack subfolder of the app's file root.
				String mPhotoPath = FileUtils.getFileRootDir(mContext)+"AndyTrack/";
				imgPhoto.LoadImage(mPhotoPath, mPhotoDownLoadPath, pFileName,null,moImageCache);
				return;
			}
		}
		imgPhoto.LoadImgFromRes(R.drawable.awc_watermark);
		
		
	}

	public void destroyView() {
		
	}


	public clsAndyTrack getData() {
		return mClsAndyTrack;
	}
}
