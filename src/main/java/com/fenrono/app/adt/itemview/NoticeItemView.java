/*
 * Shows one notice as a list row of post title and display date. setData stores the item,
 * reloadView copies both fields into their text views, and getData returns the stored item.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsNotice;

public class NoticeItemView extends LinearLayout {
		
	/**
	 * createViews resets mContext to getContext(), so it always holds the view's own context.
	 */
	private Context mContext;
	private clsNotice mclsNotice;
	
	private TextView txtTitle;
	private TextView txtDisplayDate;
	
	public NoticeItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}
	
	private void createViews(){
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_notice, this);
		
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtDisplayDate = (TextView)findViewById(R.id.txtDisplayDate);
	}
	
	public void setData(clsNotice pclsNotice) {
		mclsNotice = pclsNotice;
		reloadView();
	}

	public void reloadView() {
		txtTitle.setText(mclsNotice.getPost_title());
		txtDisplayDate.setText(mclsNotice.getDisplay_date());
	}	

	public void destroyView()
	{
	}

	public clsNotice getData() {
		return mclsNotice;
	}
}
