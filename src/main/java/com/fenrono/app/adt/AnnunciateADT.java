/*
 * Shows a fixed list of News1 items as AnnunciateView rows through a plain BaseAdapter. The list
 * is set once in the constructor, because no setter exists. getView decides reuse by News1.equals
 * between the recycled row's data and the item at the requested position.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrono.app.dbclass.News1;
import com.fenrono.app.view.AnnunciateView;

import java.util.List;

public class AnnunciateADT extends BaseAdapter
{
	private Context context = null;

	private List<News1> listItems = null;

	public AnnunciateADT(Context pContext, List<News1> listItems)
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
		// Every position returns null, so callers must read items from their own list, not through
		// this adapter.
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
		AnnunciateView itemView = null;

		News1 oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			AnnunciateView annunciateItemView = (AnnunciateView)convertView;

			News1 oString = (News1)annunciateItemView.getData();

			// Equal items keep and reload the recycled view. Unequal ones destroy it and create a
			// new AnnunciateView.
			if(oString.equals(oItem) == false)
			{
				annunciateItemView.destroyView();

				itemView = new AnnunciateView(context);
				itemView.setData(oItem);
			}
			else
			{
				annunciateItemView.reloadView();

				itemView = annunciateItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			itemView = new AnnunciateView(context);
			itemView.setData(oItem);
		}

		return itemView;
	}
}
