/*
 * Turns a list of clsActivityHighlight records into ActivityHighlightItemView rows for a list
 * view. Each newly built row is bound with its item and the imageCache field inherited from
 * BasicAdapter, so all rows share one image cache. getView reuses a recycled row when its record
 * has the same ID, reloading it in place, and otherwise destroys that row and builds a new one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.ActivityHighlightItemView;
import com.fenrono.app.dbclass.clsActivityHighlight;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class ActivityHighlightADT extends BasicAdapter
{
	private Context context = null;

	private List<clsActivityHighlight> listItems = null;

	public ActivityHighlightADT(Context pContext, List<clsActivityHighlight> rlistItems)
	{
		super();

		context = pContext;
		listItems = rlistItems;
	}

	public void setData(List<clsActivityHighlight> rlistItems)
	{
		listItems = rlistItems;
	}

	@Override
	public int getCount()
	{
		// The list must be non-null, because a null list from the constructor or setData makes
		// this throw.
		return listItems.size();
	}

	@Override
	public clsActivityHighlight getItem(int pLocation)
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
		ActivityHighlightItemView oListItemView = null;

		clsActivityHighlight oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			ActivityHighlightItemView oHotActivityHighlightItemView = (ActivityHighlightItemView)convertView;

			clsActivityHighlight oclsActivityHighlight = oHotActivityHighlightItemView.getData();

			// IDs are compared with equals, so the recycled row's item must carry a non-null ID.
			if(oclsActivityHighlight.getID().equals(oItem.getID()) == false)
			{
				oHotActivityHighlightItemView.destroyView();

				oListItemView = new ActivityHighlightItemView(context);
				oListItemView.setData(oItem, imageCache);
			}
			else
			{
				oHotActivityHighlightItemView.reloadView();

				oListItemView = oHotActivityHighlightItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			oListItemView = new ActivityHighlightItemView(context);
			oListItemView.setData(oItem, imageCache);
		}

		return oListItemView;
	}
}
