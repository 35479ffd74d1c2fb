/*
 * Shows one privilege as a title and a thumbnail scaled from 50 units, loaded through
 * SanvioImageView using a shared ImageCache. setData must supply that cache before reloadView
 * runs.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsPrivilege;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class PrivilegeItemView extends LinearLayout {
		
	private Context mContext;
	private ImageCache		moImageCache;
	
	private clsPrivilege mclsPrivilege;
	
	private TextView txtTitle;
	private SanvioImageView  imgPhoto;
	
	public PrivilegeItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}
	
	private void createViews(){
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_privilege, this);
		
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		imgPhoto = (SanvioImageView)findViewById(R.id.imgPhoto);
	}
	
	public void setData(clsPrivilege pclsPrivilege, ImageCache imageCache) {
		mclsPrivilege = pclsPrivilege;
		moImageCache = imageCache;
		reloadView();
	}

	public void reloadView() {
		txtTitle.setText(mclsPrivilege.getTitle());
		
		int pWidth = DisplayUtils.getScaledValue(50);
		int pHeight = DisplayUtils.getScaledValue(50);
		imgPhoto.setImageViewSize(pWidth, pHeight);
		imgPhoto.setDefaultImage(R.drawable.awc_watermark);
		imgPhoto.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// No load is started while the image view reports status "3".
		if (!imgPhoto.getStatus().equals("3")){
			// The array must hold at least two entries: the first is passed as the download
			// location and the second as the file name.
			String[] url = mclsPrivilege.getImgeUrl();
			if (url != null) {
				// Each privilege gets its own local folder under the app file root, so ID 7 stores
				// into ".../Privilege/7/".
				final String mPhotoPath = FileUtils.getFileRootDir(mContext) + "Privilege/" + mclsPrivilege.getID() + "/";
				imgPhoto.LoadImage(mPhotoPath, url[0], url[1], null, moImageCache);
			}else
				imgPhoto.LoadImgFromRes(R.drawable.awc_watermark);
		}		
	}

	public void destroyView()
	{
	}

	public clsPrivilege getData() {
		return mclsPrivilege;
	}
}
