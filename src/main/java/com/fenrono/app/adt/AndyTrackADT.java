/*
 * Turns a list of clsAndyTrack records into AndyTrackItemView rows for a list view, sharing the
 * image cache inherited from BasicAdapter among all rows. When a recycled row already holds an
 * item with the same ID, getView reloads it. Otherwise it destroys that row and binds a fresh view
 * to the item at that position.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.AndyTrackItemView;
import com.fenrono.app.dbclass.clsAndyTrack;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class AndyTrackADT extends BasicAdapter
{
	private Context context = null;

	private List<clsAndyTrack> listItems = null;

	public AndyTrackADT(Context pContext, List<clsAndyTrack> prlistItems)
	{
		super();

		context = pContext;
		listItems = prlistItems;
	}

	public void setData(List<clsAndyTrack> rlistItems)
	{
		listItems = rlistItems;
	}

	@Override
	public int getCount()
	{
		// This expects a non-null list, because nothing here guards against null.
		return listItems.size();
	}

	@Override
	public clsAndyTrack getItem(int pLocation)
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
		AndyTrackItemView oListItemView = null;

		clsAndyTrack oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			AndyTrackItemView oHotAndyTrackItemView = (AndyTrackItemView)convertView;

			clsAndyTrack oclsAndyTrack = oHotAndyTrackItemView.getData();

			// An equal ID means the same track, so the existing view is reloaded rather than
			// rebuilt.
			if(oclsAndyTrack.getID().equals(oItem.getID()) == false)
			{
				oHotAndyTrackItemView.destroyView();

				oListItemView = new AndyTrackItemView(context);
				oListItemView.setData(oItem, imageCache);
			}
			else
			{
				oHotAndyTrackItemView.reloadView();

				oListItemView = oHotAndyTrackItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			oListItemView = new AndyTrackItemView(context);
			oListItemView.setData(oItem, imageCache);
		}

		return oListItemView;
	}
}
