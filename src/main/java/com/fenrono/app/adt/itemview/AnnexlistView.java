/*
 * Single-line list row: it inflates a layout holding one text view, and setData shows the stored
 * clsAnnexlist's post title there. getData hands back the same object.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsAnnexlist;

public class AnnexlistView extends LinearLayout{
	
	private clsAnnexlist cal;
	private Context mContext;
	private TextView listID;
	
	public AnnexlistView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	public void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_annexlist, this);
		listID = (TextView)findViewById(R.id.listID);
	}

	public void setData(clsAnnexlist pclsComment) {
		this.cal = pclsComment;
		reloadView();
	}

	/**
	 * Needs setData first; with cal null this throws a NullPointerException.
	 */
	public void reloadView() {
		listID.setText(cal.getPost_title());
	}

	public void destroyView() {
	}

	public clsAnnexlist getData() {
		return this.cal;
	}

}
