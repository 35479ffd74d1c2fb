/*
 * Binds clsOnline records to MinfomationItemView rows for a list view. The list comes only from
 * the constructor. getCount returns 0 when it is null, while getItem and getView index it, so they
 * need it set. Each row's id is its position.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.MinfomationItemView;
import com.fenrono.app.dbclass.clsOnline;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class MinfomationADT extends BasicAdapter{
	private Context mContext;
	private List<clsOnline> mclsOnline;
	@Override
	public int getCount() {
		// A null list reads as empty, so the list view shows no rows instead of failing.
		return mclsOnline!=null ? mclsOnline.size(): 0;
	}
	public MinfomationADT(Context context, List<clsOnline> cls) {
		super();
		mContext = context;
		mclsOnline = cls;
	}
	@Override
	public clsOnline getItem(int position) {
		return mclsOnline.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched first so it can be compared with whatever the recycled view already
		// holds.
		clsOnline item = mclsOnline.get(position);
		MinfomationItemView itemView = null;
		if(convertView!=null){
			MinfomationItemView oItemView = (MinfomationItemView) convertView;
			clsOnline oitem = oItemView.getData();
			// The match key is the item itself, so a recycled view is only reloaded when it
			// already holds this row's item.
			if(oitem != item){
				oItemView.destroyView();
				itemView = new MinfomationItemView(mContext);
				itemView.setData(item);
			}else{
				oItemView.reloadView();
				itemView = oItemView;
			}
		}else{
			itemView = new MinfomationItemView(mContext);
			itemView.setData(item);
		}

		return itemView;
	}

}
