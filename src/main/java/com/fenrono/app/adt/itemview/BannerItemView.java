/*
 * Banner slide whose constructor builds no children. SetView creates a SanvioImageView and sizes
 * it to the screen width. It then starts loading the banner photo from the given local root and
 * URL root with the click listener and cache, and adds the image to fill this layout. DestroyView
 * releases that image view, so it needs SetView first.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsBannerSetting;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class BannerItemView extends RelativeLayout  {
	
	private clsBannerSetting moClsBannerSetting;
	private Context mContext;	
	private String mImageRootPath;
	private String mImageRootUrl;
	private ImageCache mImageCache;		
	private SanvioImageView image;
	private View.OnClickListener mOnClickListener;
	
	
	public BannerItemView(Context context) {
		super(context);
		mContext = context;
	}
	
	public void SetView(clsBannerSetting poClsBannerSetting,View.OnClickListener pOnClickListener,ImageCache pImageCache,String pImageRootPath,String pImageRootUrl) {
		moClsBannerSetting = poClsBannerSetting;
		mImageRootPath = pImageRootPath;
		mImageRootUrl = pImageRootUrl;
		mOnClickListener = pOnClickListener;
		mImageCache = pImageCache;
		
		// Each call creates and adds another image view; the image field refers only to the newest
		// one.
		image = new SanvioImageView(mContext);		
		image.setDefaultImage(R.drawable.awc_watermark);
		image.setImageViewSize(DisplayUtils.getScreenWidth(mContext), 0);
		image.LoadImage(mImageRootPath, mImageRootUrl, moClsBannerSetting.getPhoto(),mOnClickListener,mImageCache);
		// FIT_XY stretches the picture to fill both axes, ignoring its aspect ratio.
		image.setImageScaleType(ImageView.ScaleType.FIT_XY);   
		
		
        LayoutParams oLayoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);              
        addView(image,oLayoutParams);
        
        
        
	}

	/**
	 * Throws a NullPointerException if SetView never ran, since image is only created there.
	 */
	public void DestroyView() {
		image.DestoryImageView();
	}
}
