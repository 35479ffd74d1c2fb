/*
 * List row showing a highlight's title, date and a square thumbnail. setData stores the item and a
 * caller-supplied ImageCache, then reloadView fills the text. It then either hands SanvioImageView
 * a local folder, a remote base path and a file name to load, or falls back to the watermark
 * drawable.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsActivityHighlight;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class ActivityHighlightItemView extends LinearLayout  {
	
	private clsActivityHighlight mClsActivityHighlight;	
	private Context mContext;	
	private TextView txtTitle;
	private TextView txtDate;
	private SanvioImageView imgPhoto;
	private ImageCache moImageCache;
	
	public ActivityHighlightItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_activity_highlight, this);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtDate = (TextView) findViewById(R.id.txtDate);
		imgPhoto = (SanvioImageView) findViewById(R.id.imgPhoto);
	}
	
	public void setData(clsActivityHighlight pclsActivityHighlight,ImageCache imageCache){
		mClsActivityHighlight = pclsActivityHighlight;
		moImageCache = imageCache;
		reloadView();
	}
	
	public void reloadView() {
		txtTitle.setText(mClsActivityHighlight.getTitle());
		txtDate.setText(mClsActivityHighlight.getDate());
		
		// The same scaled value for both sides gives a square image slot.
		int pWidth = DisplayUtils.getScaledValue(50); 
		int pHeight = DisplayUtils.getScaledValue(50);
		imgPhoto.setImageViewSize(pWidth, pHeight);
		imgPhoto.setDefaultImage(R.drawable.awc_watermark);
		imgPhoto.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// The photo string is split at its last slash into base and file name, e.g.
		// "img/a/pic.jpg" gives "img/a/" and "pic.jpg". With no slash, lastIndexOf returns -1, the
		// sum is 0, and the watermark is used.
		String _path = mClsActivityHighlight.getPhoto();
		if (_path != null){
			int lastfilename = (_path.lastIndexOf("/"))+1;		
			if (lastfilename > 0){
				String mPhotoDownLoadPath = _path.substring(0, lastfilename);
				String pFileName = _path.substring(lastfilename,_path.length());
				// Downloaded files are kept under an ActivityHighlight subfolder of the app's file
				// root.
				String mPhotoPath = FileUtils.getFileRootDir(mContext)+"ActivityHighlight/";
				imgPhoto.LoadImage(mPhotoPath, mPhotoDownLoadPath, pFileName,null,moImageCache);
				// Returning here skips the fallback below, which is reached only for a null path
				// or one without a slash.
				return;
			}
		}
		imgPhoto.LoadImgFromRes(R.drawable.awc_watermark);
		
		
	}

	public void destroyView() {
		
	}


	public clsActivityHighlight getData() {
		return mClsActivityHighlight;
	}
}
