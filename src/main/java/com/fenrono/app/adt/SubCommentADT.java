/*
 * Feeds sub-comment rows to a list widget through SubCommentItemView. Recycled rows are matched to
 * items by comment ID rather than by object equality. The adapter also exposes the numeric ID of
 * the last comment in the list.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.SubCommentItemView;
import com.fenrono.app.blogclass.SubComment;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class SubCommentADT extends BasicAdapter
{
	private Context context;
	private List<SubComment> listItems;

	public SubCommentADT(Context context, List<SubComment> listItems) {
		this.context = context;
		this.listItems = listItems;
	}
	
	public void setData(List<SubComment> listItems){
		this.listItems = listItems;
	}
	
	/**
	 * Reads the last item's ID, so for example an ID of "42" gives 42. An empty list, a null list
	 * or an ID that is not an int yields 0.
	 */
	public int getLastCommentID(){
		int commentID = 0;
		try {
			commentID = Integer.parseInt(listItems.get(listItems.size() - 1).getComment_ID());
		} catch (Exception e) {	}
		return commentID;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public SubComment getItem(int location) {
		return listItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SubComment oItem = listItems.get(position);
		
		SubCommentItemView itemView = null;
		if (convertView != null) {
			SubCommentItemView oBlogItemView = (SubCommentItemView) convertView;
			SubComment oBlog = oBlogItemView.getData();			
			// Rows are matched by comment ID string, so a comment that has changed but keeps the
			// same ID is only reloaded in place, not rebound to the new object.
			if(!oBlog.getComment_ID().equals(oItem.getComment_ID())){	
				oBlogItemView.destroyView();
				itemView = new SubCommentItemView(this.context);
				itemView.setData(oItem);				
			} else {
				itemView = oBlogItemView;
				itemView.reloadView();
			}			
		} else {
			itemView = new SubCommentItemView(this.context);
			itemView.setData(oItem);
		}		
		return itemView;
	}
	
}
