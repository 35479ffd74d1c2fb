/*
 * Renders one tile of a photo/video grid. setData stores the album list, this tile's attachment,
 * its size, the local image root and a shared image cache, then calls reloadView to draw it.
 * reloadView shows a play badge for type 1 attachments and loads the thumbnail into a
 * SanvioImageView; for type 0 it also fetches the full image on a background AsyncTask. The click
 * listener is attached on every reload and requires login status 1. It then either opens the video
 * URL in an external viewer or opens PhotoAlbumsActivity on the whole list, positioned at this
 * attachment.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrono.app.PhotoAlbumsActivity;
import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAttachment;
import com.fenrono.app.unit.MessageUtils;
import com.fenrono.app.unit.UserKeeper;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.ImageCache;
import sanvio.libs.view.SanvioImageView;

public class FlowItemView extends FrameLayout
{
	private SanvioImageView imgPhoto;
	private ImageView		imgPlay;
	private ImageCache		moImageCache;

	/**
	 * mAlbums must be the list this attachment came from: the click handler sends it to the album
	 * screen and finds the start position with indexOf.
	 */
	private clsAttachment mClsAttachment;
	private List<clsAttachment> mAlbums;

	private Context					mContext;
	private String					mPhotoPath;
	private String					mPhotoDownLoadPath;
	
	private int width;
	private int height;

	public FlowItemView(Context context)
	{
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews()
	{
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_flow, this);

		imgPhoto = (SanvioImageView) findViewById(R.id.imgPhoto);
		imgPlay = (ImageView) findViewById(R.id.imgPlay);
	}

	public void setData(List<clsAttachment> albums, clsAttachment pClsAttachment, int w, int h, String pPhotoRootPath, ImageCache oImageCache)
	{
		mAlbums = albums;
		mClsAttachment = pClsAttachment;
		moImageCache = oImageCache;
		mPhotoPath = pPhotoRootPath;
		// Trimming 4 dp from each side length leaves a margin inside the tile; for example, 200 px
		// at density 2 gives 200 - 8 = 192 px.
		width = w - DisplayUtils.dip2px(mContext, 4);
		height = h - DisplayUtils.dip2px(mContext, 4);
		reloadView();
	}

	public void reloadView()
	{		
		if(mClsAttachment.getType() == 1)
			imgPlay.setVisibility(View.VISIBLE);
		else
			imgPlay.setVisibility(View.GONE);
		
		imgPhoto.setViewStatus();
		imgPhoto.setImageViewSize(width, height);
		imgPhoto.setDefaultImage(R.drawable.awc_watermark);
		imgPhoto.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// The thumbnail is loaded only when the image view does not report status "3", but the
		// click listener is attached either way.
		if (!imgPhoto.getStatus().equals("3")){
			
			String strPhoto = mClsAttachment.getThumbnail();
			int i = 0;
			// lastIndexOf + 1 is 0 when there is no slash. So "a/b/c.jpg" splits into the download
			// directory "a/b/" and the name "c.jpg", while a null name or one without a slash
			// shows the watermark.
			if (strPhoto != null && (i = strPhoto.lastIndexOf("/") + 1) > 0) {
				mPhotoDownLoadPath = strPhoto.substring(0, i);
				strPhoto = strPhoto.substring(i);
				imgPhoto.LoadImage(mPhotoPath, mPhotoDownLoadPath, strPhoto, null, moImageCache);
			}else
				imgPhoto.LoadImgFromRes(R.drawable.awc_watermark);
			
			if(mClsAttachment.getType() == 0)
			{
				strPhoto = mClsAttachment.getImage();
				i = strPhoto.lastIndexOf("/") + 1;
				if (i > 0) {
					mPhotoDownLoadPath = strPhoto.substring(0, i);
					strPhoto = strPhoto.substring(i);				
					// Copying into finals fixes the values for the background task, so a later
					// reloadView that rebinds this view cannot change which file it fetches.
					final String name = strPhoto;
					final String downloadPath = mPhotoDownLoadPath;
					final String rootPath = mPhotoPath;
					
					AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {		
						
						@Override
						protected String doInBackground(String... params) {
							try {
								// The local path comes first and the remote path second, each
								// ending in the same file name. A failure is only printed, and the
								// task still returns the local path, which onPostExecute only
								// logs.
								FileUtils.LoadImage(rootPath + name, downloadPath + name);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return rootPath + name;
						}
						
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							Log.d("", "DonwLoad Image:" + result);
						}
					};
					
					task.execute("");
				}
			}
		}
		
		setOnClickListener(mOnClickListener);
	}
	
	public void destroyView()
	{
		imgPhoto.DestoryImageView();
	}

	OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{			
			if (UserKeeper.GetLoginStatus(mContext) != 1){
				MessageUtils.showMessageDialog(mContext, -1, R.string.logcheck, R.string.ok, -1, null, null);
			}
			else {
				if(mClsAttachment.getType() == 1)
				{
					String video = mClsAttachment.getVideo();
					if(TextUtils.isEmpty(video) == false){
						Intent intent = new Intent(Intent.ACTION_VIEW); 
						Uri uri = Uri.parse(video);
						intent.setDataAndType(uri, "video/*"); 
						mContext.startActivity(intent);
					}
				}else{
					Intent intent = new Intent(mContext, PhotoAlbumsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The cast needs mAlbums to be an ArrayList of Parcelable items at run time;
					// indexOf gives -1 if this attachment is not in the list.
					intent.putParcelableArrayListExtra("ColAttachments", (ArrayList<? extends Parcelable>) mAlbums);
					intent.putExtra("Current", mAlbums.indexOf(mClsAttachment));
					mContext.startActivity(intent);
				}			
			}
		}
	};
}
