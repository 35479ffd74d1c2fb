/*
 * Shows one discount-catalogue entry: setData stores a News1 item and reloadView puts its title in
 * a text view and its image resource behind a logo.
 */
package com.fenrono.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.News1;

/**
 * FavorableView即為優惠目錄中每個商標的內容顯示畫面
 */
public class FavorableView extends LinearLayout {
	public TextView txtlogo;
	public ImageView imglogo;
	private Context mContext;
	private News1 listItems;

	public FavorableView(Context context) {
		super(context);
		this.mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		final View newslistView = LayoutInflater.from(mContext).inflate(R.layout.favorableitem, this);
		txtlogo = (TextView) findViewById(R.id.txtlogo);
		imglogo = (ImageView) findViewById(R.id.imglogo);
		// Inflating with this as root returns this view, so the tag holds the row itself.
		this.setTag(newslistView);
	}

	public void setData(News1 data) {
		this.listItems = data;
		reloadView();
	}

	public void reloadView() {
		txtlogo.setText(listItems.title);
		// imgid is used as a drawable resource ID and set as the background, not as the image
		// content.
		imglogo.setBackgroundResource(listItems.imgid);
	}

	public void destroyView() {
	}

	public News1 getData() {
		return listItems;
	}

}
