/*
 * Adapts a list of BlogComment entries into BlogCommentItemView rows, reusing a recycled row when
 * the comment IDs match. It also exposes the numeric ID of the last comment, which other code can
 * use to know where the loaded comments end.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.BlogCommentItemView;
import com.fenrono.app.blogclass.BlogComment;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class BlogCommentADT extends BasicAdapter
{
	private Context context = null;

	private List<BlogComment> listItems = null;

	public BlogCommentADT(Context pContext, List<BlogComment> listItems)
	{
		super();

		this.context = pContext;
		this.listItems = listItems;
	}

	public void setData(List<BlogComment> listItems)
	{
		this.listItems = listItems;
	}

	public void clearData()
	{
		// This clears the same list object given to the constructor or setData, so the caller's
		// list is emptied too. A null list throws here.
		listItems.clear();
	}

	public int getLastCommentID()
	{
		int llastCommentID = 0;

		try
		{
			// The last entry's Comment_ID is parsed as an int. For example, a last ID of "57"
			// returns 57. An empty list (get(-1)), a null list or a non-numeric ID all fall into
			// the catch and give 0.
			llastCommentID = Integer.parseInt(listItems.get(listItems.size() - 1).getComment_ID());
		}
		catch(Exception e)
		{
			llastCommentID = 0;
		}

		return llastCommentID;
	}

	@Override
	public int getCount()
	{
		return listItems.size();
	}

	@Override
	public BlogComment getItem(int pLocation)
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
		BlogCommentItemView oListItemView = null;

		BlogComment oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			BlogCommentItemView oBlogItemView = (BlogCommentItemView)convertView;

			BlogComment oBlog = oBlogItemView.getData();

			// Comment IDs are compared with equals. A match reloads the row, and a mismatch
			// destroys it and builds a new one.
			if(oBlog.getComment_ID().equals(oItem.getComment_ID()) == false)
			{
				oBlogItemView.destroyView();

				oListItemView = new BlogCommentItemView(context);
				oListItemView.setData(oItem);
			}
			else
			{
				oBlogItemView.reloadView();

				oListItemView = oBlogItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			oListItemView = new BlogCommentItemView(context);
			oListItemView.setData(oItem);
		}

		return oListItemView;
	}
}
