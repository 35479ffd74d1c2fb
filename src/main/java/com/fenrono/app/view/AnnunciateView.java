/*
 * Row view for a News1 item: it inflates its own layout, and setData stores the item and writes
 * its title and date into two text views.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.News1;

public class AnnunciateView extends LinearLayout {
	public TextView txtanntitle;
	public TextView txtanntime;
	private Context mContext;
	private News1 listItems;

	public AnnunciateView(Context aContext) {
		super(aContext);
		mContext = aContext;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		View tag = LayoutInflater.from(mContext).inflate(R.layout.annunciateitem, this);
		txtanntitle   = (TextView) findViewById(R.id.txtanntitle);
		txtanntime    = (TextView) findViewById(R.id.txtanntime);
		// inflate with a root returns that root, so the tag set here is this view itself.
		this.setTag(tag);
	}

	public void setData(News1 items) {
		listItems = items;
		reloadView();
	}

	public void reloadView() {
		// Needs setData to have run first, since listItems starts null.
		txtanntitle.setText(listItems.title);
		txtanntime.setText(listItems.date);
	}

	public void destroyView() {

	}

	public News1 getData() {
		return listItems;
	}
}
