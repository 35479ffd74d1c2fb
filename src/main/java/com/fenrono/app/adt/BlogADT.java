/*
 * Turns a list of Blog posts into BlogItemView rows for a list view. getView reuses a recycled row
 * when it holds a post with the same ID. Otherwise it destroys that row and builds a new one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.BlogItemView;
import com.fenrono.app.blogclass.Blog;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class BlogADT extends BasicAdapter
{
	private Context context = null;

	private List<Blog> listItems = null;

	public BlogADT(Context pContext, List<Blog> rlistItems)
	{
		super();

		context = pContext;
		listItems = rlistItems;
	}

	public void setData(List<Blog> rlistItems)
	{
		listItems = rlistItems;
	}

	@Override
	public int getCount()
	{
		// The list must not be null when the view asks for the count.
		return listItems.size();
	}

	@Override
	public Blog getItem(int pLocation)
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
		BlogItemView oListItemView = null;

		Blog oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			BlogItemView oBlogItemView = (BlogItemView)convertView;

			Blog oBlog = oBlogItemView.getData();

			// IDs are compared with equals. The recycled view must therefore hold a post whose ID
			// is non-null.
			if(oBlog.getID().equals(oItem.getID()) == false)
			{
				oBlogItemView.destroyView();

				oListItemView = new BlogItemView(context);
				oListItemView.setData(oItem);
			}
			else
			{
				// On a matching ID the view is rebound with the current object rather than
				// reloaded, so changed fields on a post with the same ID still appear.
				oBlogItemView.setData(oItem);

				oListItemView = oBlogItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			oListItemView = new BlogItemView(context);
			oListItemView.setData(oItem);
		}

		return oListItemView;
	}
}
