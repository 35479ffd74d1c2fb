/*
 * Adapts a list of clsAndyVideo records to VideoItemView rows. Each row receives its record
 * together with a local photo folder, a matching download URL and the adapter's imageCache.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.VideoItemView;
import com.fenrono.app.dbclass.clsAndyVideo;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class VideoADT extends BasicAdapter {

	private Context context;
	private List<clsAndyVideo> listItems;
	private String mPhotoPath, mPhotoUrl;
	
	public VideoADT(Context context, List<clsAndyVideo> listItems) {
		this.context = context;
		this.listItems = listItems;
		// Both are built once here, each ending in the same subfolder followed by a slash, so a
		// file name can be appended to either path directly.
		this.mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
		this.mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int location) {
		return listItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		clsAndyVideo oItem = listItems.get(position);
		
		VideoItemView itemView = null;
		if (convertView != null) {
			VideoItemView videoView = (VideoItemView) convertView;
			clsAndyVideo boundItem = videoView.getData();			
			// Uses clsAndyVideo.equals to compare records. A recycled row showing an equal record
			// is reloaded, and any other row is destroyed and replaced, never rebound.
			if(!boundItem.equals(oItem)){
				videoView.destroyView();
    			itemView = new VideoItemView(this.context);
    			itemView.setData(oItem, mPhotoPath, mPhotoUrl, imageCache);
			} else {
				itemView = videoView;
				itemView.reloadView();
			}			
		} else {
			itemView = new VideoItemView(this.context);
			itemView.setData(oItem, mPhotoPath, mPhotoUrl, imageCache);
		}		
		return itemView;
		
	}

}
