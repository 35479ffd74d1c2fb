/*
 * Turns a list of clsEvent records into EventItemView rows for a list view, with a replaceable
 * list. The constructor also derives a local folder from FileUtils and a download URL from
 * Configure.DOWNLOAD_URL, both ending in "AndyVideo/". getView reuses a recycled row when its
 * event has the same ID, and otherwise destroys it and builds a new one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.EventItemView;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.unit.Configure;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.FileUtils;

public class EventADT extends BasicAdapter
{
	private Context context = null;

	private List<clsEvent> listItems = null;

	private String mPhotoPath = null;
	private String mPhotoUrl = null;

	public EventADT(Context pContext, List<clsEvent> plistItems)
	{
		super();

		context = pContext;
		listItems = plistItems;

		// The two roots share the "AndyVideo/" suffix, so a file name maps to the same relative
		// place locally and on the server.
		mPhotoPath = FileUtils.getFileRootDir(pContext) + "AndyVideo/";
		mPhotoUrl = Configure.DOWNLOAD_URL + "AndyVideo/";
	}

	public void setData(List<clsEvent> rlistItems)
	{
		listItems = rlistItems;
	}

	@Override
	public int getCount()
	{
		// The list must be non-null, because this has no null guard.
		return listItems.size();
	}

	@Override
	public clsEvent getItem(int pLocation)
	{
		return listItems.get(pLocation);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EventItemView oListItemView = null;

		clsEvent oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			EventItemView oEventItemView = (EventItemView)convertView;

			clsEvent oclsEvent = oEventItemView.getData();

			// Event IDs are compared with equals. A match reloads the row in place, and a mismatch
			// destroys the old view before a fresh one is bound.
			if(oclsEvent.getID().equals(oItem.getID()) == false)
			{
				oEventItemView.destroyView();

				oListItemView = new EventItemView(context);
				oListItemView.setData(oItem);
			}
			else
			{
				oEventItemView.reloadView();

				oListItemView = oEventItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			oListItemView = new EventItemView(context);
			oListItemView.setData(oItem);
		}

		return oListItemView;
	}
}
