/*
 * Shows a fixed list of News1 items as FavorableView rows through a plain BaseAdapter, with the
 * list given only in the constructor. getView keeps a recycled row when its News1 equals the
 * requested item, and otherwise destroys it and builds a new one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrono.app.dbclass.News1;
import com.fenrono.app.view.FavorableView;

import java.util.List;

public class FavorableADT extends BaseAdapter
{
	private Context context = null;

	private List<News1> listItems = null;

	public FavorableADT(Context pContext, List<News1> listItems)
	{
		super();

		this.context = pContext;
		this.listItems = listItems;
	}

	@Override
	public int getCount()
	{	
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		// This returns null for any position, so the adapter cannot be used to look items up.
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FavorableView itemView = null;

		News1 oItem = (News1)listItems.get(position);
		if(convertView != null)
		{
			// Reuse ConvertView
			FavorableView FavorableItemView = (FavorableView)convertView;

			News1 oString = (News1)FavorableItemView.getData();

			// News1.equals decides whether the recycled view already shows this item. If it does,
			// the view is only reloaded.
			if(oString.equals(oItem) == false)
			{
				FavorableItemView.destroyView();

				itemView = new FavorableView(context);
				itemView.setData(oItem);
			}
			else
			{
				FavorableItemView.reloadView();

				itemView = FavorableItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			itemView = new FavorableView(context);
			itemView.setData(oItem);
		}

		return itemView;
	}
}
