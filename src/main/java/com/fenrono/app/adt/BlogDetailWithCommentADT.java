/*
 * Shows one blog post followed by its comments in a single list. Position 0 is the post, drawn as
 * a BlogDetailItemView, and position n is comment n-1, drawn as a BlogCommentItemView. Because
 * rows of both kinds pass through the same recycler, getView checks the recycled view's class
 * before reusing it. setData replaces the post and the comment list together, and clear empties
 * only the comments.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.BlogCommentItemView;
import com.fenrono.app.adt.itemview.BlogDetailItemView;
import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogComment;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class BlogDetailWithCommentADT extends BasicAdapter
{
	private Context context = null;

	private Blog blog = null;
	private List<BlogComment> listItems = null;

	public BlogDetailWithCommentADT(Context pContext, Blog prblog, List<BlogComment> prlistItems)
	{
		super();

		context = pContext;

		blog = prblog;
		listItems = prlistItems;
	}

	public void setData(Blog prblog, List<BlogComment> prlistItems)
	{
		blog = prblog;
		listItems = prlistItems;
	}

	public void clear()
	{
		// Only the comment list is emptied, so the post row at position 0 stays.
		if(listItems != null)
		{
			listItems.clear();
		}
	}

	public int getLastCommentID()
	{
		int llastCommentID = 0;

		try
		{
			// This works as in BlogCommentADT: the last comment's ID is parsed, and 0 is returned
			// for an empty list, a null list or a non-numeric ID.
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
		// The extra row is the post. With 3 comments the count is 4, and a null comment list
		// throws here.
		return listItems.size() + 1;
	}

	@Override
	public Object getItem(int pLocation)
	{
		// Positions are shifted by one: position 2 returns listItems.get(1).
		if(pLocation == 0)
		{
			return blog;
		}
		else
		{
			return listItems.get(pLocation-1);
		}
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View oListItemView = null;

		if(position == 0)
		{
			BlogDetailItemView oBlogItemDetailView = null;

			Blog oItem = blog;

			// The instanceof test stops a recycled comment row from being cast to the post row
			// type. Any other view falls through to creating a new post row.
			if(convertView != null && convertView instanceof BlogDetailItemView)
			{
				// Reuse ConvertView
				BlogDetailItemView oconvertBlogDetailItemView = (BlogDetailItemView)convertView;
				Blog oconvertBlog = oconvertBlogDetailItemView.getData();

				// The post IDs are compared with equals. The same ID reloads the existing view,
				// and a different ID destroys it and builds a new view for the current post.
				if(blog.getID().equals(oconvertBlog.getID()) == false)
				{
					oconvertBlogDetailItemView.destroyView();

					oBlogItemDetailView = new BlogDetailItemView(context, blog);
					oListItemView = oBlogItemDetailView;

					oBlogItemDetailView.setData(oItem);
				}
				else
				{
					oconvertBlogDetailItemView.reloadView();

					oListItemView = oconvertBlogDetailItemView;
				}
			}
			else
			{
				// Create a new ConvertView
				oBlogItemDetailView = new BlogDetailItemView(context, blog);
				oListItemView = oBlogItemDetailView;

				oBlogItemDetailView.setData(oItem);
			}
		}
		else if(position > 0)
		{
			BlogCommentItemView oBlogItemCommentView = null;

			BlogComment oItem = listItems.get(position-1);

			// This mirrors the post branch, so only a recycled comment row is reused here. A post
			// row falls through and a new comment view is created.
			if(convertView != null && convertView instanceof BlogCommentItemView)
			{
				// Reuse ConvertView
				BlogCommentItemView oBlogItemView = (BlogCommentItemView)convertView;

				BlogComment oBlog = oBlogItemView.getData();

				// A matching Comment_ID reloads the recycled row. Otherwise it is destroyed and
				// replaced.
				if(oBlog.getComment_ID().equals(oItem.getComment_ID()) == false)
				{
					oBlogItemView.destroyView();

					oBlogItemCommentView = new BlogCommentItemView(context);
					oListItemView = oBlogItemCommentView;

					oBlogItemCommentView.setData(oItem);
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
				oBlogItemCommentView = new BlogCommentItemView(context);
				oListItemView = oBlogItemCommentView;

				oBlogItemCommentView.setData(oItem);
			}
		}

		return oListItemView;
	}
}
