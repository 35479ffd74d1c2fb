/*
 * Supplies system event rows to a list widget, one SysEventItemView per clsSysEvent. A recycled
 * row is matched to its item by event ID, reloaded when the IDs match and replaced when they
 * differ.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.SysEventItemView;
import com.fenrono.app.dbclass.clsSysEvent;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class SysEventADT extends BasicAdapter
{
	private String mPhotoPath, mPhotoUrl;
	private Context context;
	private List<clsSysEvent> listItems;

	public SysEventADT(Context context, List<clsSysEvent> listItems) {
		this.context = context;
		this.listItems = listItems;
		// Both paths end in the same subfolder, one under the app's local file root and one under
		// Configure.DOWNLOAD_URL. getView does not pass either of them to the rows.
		this.mPhotoPath = FileUtils.getFileRootDir(context) + "AndyVideo/";
		this.mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public clsSysEvent getItem(int location) {
		return listItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		clsSysEvent oItem = listItems.get(position);
		
		SysEventItemView itemView = null;
		if (convertView != null) {
			SysEventItemView oSysEventItemView = (SysEventItemView) convertView;
			clsSysEvent oClsSysEvent = oSysEventItemView.getData();			
			// The IDs are compared with equals on the values getEventID returns, so a recycled row
			// is kept only when the two event IDs are equal. A different ID destroys the old row
			// and binds a new view.
			if(!oClsSysEvent.getEventID().equals(oItem.getEventID())){	
				oSysEventItemView.destroyView();
				itemView = new SysEventItemView(this.context);
				itemView.setData(oItem);				
			} else {
				itemView = oSysEventItemView;
				itemView.reloadView();
			}			
		} else {
			itemView = new SysEventItemView(this.context);
			itemView.setData(oItem);
		}		
		return itemView;
	}
	
}
