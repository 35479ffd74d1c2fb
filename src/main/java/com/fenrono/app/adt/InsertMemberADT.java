/*
 * Adapts a list of clsInsertMember entries to InsertMemberView rows. getCount treats a null list
 * as empty, but getItem and getView index it directly, so they only work while a list is set.
 * getView reuses a recycled row when its member id matches the current row's and reloads it;
 * otherwise it destroys that row and binds a new view.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.InsertMemberView;
import com.fenrono.app.dbclass.clsInsertMember;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class InsertMemberADT extends BasicAdapter {

	private Context mContext;
	private List<clsInsertMember> list;

	public InsertMemberADT(Context context, List<clsInsertMember> listitem) {
		super();
		mContext = context;
		list = listitem;
	}

	public void setData(List<clsInsertMember> listitem) {
		list = listitem;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public clsInsertMember getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		clsInsertMember item = list.get(position);
		InsertMemberView itemview = null;
		if (convertView != null) {
			InsertMemberView im = (InsertMemberView) convertView;
			clsInsertMember cm = im.getData();
			// Ids are compared with ==; for example, a recycled row holding id 7 shown again for
			// id 7 is kept and reloaded.
			if (item.getEmenberId() == cm.getEmenberId()) {
				im.reloadView();
				itemview = im;
			} else {
				im.destroyView();
				itemview = new InsertMemberView(mContext);
				itemview.setData(item);
			}
		} else {
			itemview = new InsertMemberView(mContext);
			itemview.setData(item);
		}
		return itemview;
	}

}
