/*
 * Shows clsPointHistory records as JiFenItemView rows, with the row position as the item id. The
 * list passed to the constructor is the only data source, and no setter replaces it. It must be
 * non-null because getCount calls size() on it.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.JiFenItemView;
import com.fenrono.app.dbclass.clsPointHistory;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class JiFenADT  extends BasicAdapter{
	private Context mContext;
	private List<clsPointHistory> mClsPoint;

	@Override
	public int getCount() {
		// Both branches yield size(), so an empty list gives 0 and a null list throws.
		return mClsPoint.size()>0 ? mClsPoint.size():0;
	}

	public JiFenADT(Context context, List<clsPointHistory> cls) {
		super();
		mContext = context;
		mClsPoint = cls;
	}

	@Override
	public clsPointHistory getItem(int position) {
		return mClsPoint.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id; for example, row 3 reports 3.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		clsPointHistory item = mClsPoint.get(position);
		JiFenItemView itemView = null;
		if(convertView!=null){
			JiFenItemView oItemView = (JiFenItemView) convertView;
			clsPointHistory oitem = oItemView.getData();
			// Rows are matched by the item itself. A recycled view holding another item is
			// destroyed and replaced, never rebound.
			if(oitem != item){
				oItemView.destroyView();
				itemView = new JiFenItemView(mContext);
				itemView.setData(item);
			}else{
				oItemView.reloadView();
				itemView = oItemView;
			}
		}else{
			itemView = new JiFenItemView(mContext);
			itemView.setData(item);
		}
		
		return itemView;
	}

}
