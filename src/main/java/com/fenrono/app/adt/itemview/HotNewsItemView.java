/*
 * Shows one news headline and its date as a list row. setData stores the item, and reloadView
 * fills the two text views, colouring any bracketed prefix of the title.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsNews;

public class HotNewsItemView extends LinearLayout {
		
	private Context mContext;
	private clsNews mclsNews;
	
	private TextView txtTitle;
	private TextView txtDisplayDate;
	
	public HotNewsItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}
	
	private void createViews(){
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_event, this);
		
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtDisplayDate = (TextView)findViewById(R.id.txtDisplayDate);
	}
	
	public void setData(clsNews pclsNews) {
		mclsNews = pclsNews;
		reloadView();
	}

	public void reloadView() {
		// Everything up to and including the first "]" gets the fixed colour: "[Hot] Sale" has i =
		// 4, so characters 0 to 4 are coloured. A "]" at index 0, or no "]" at all, leaves the
		// title plain.
		int i = mclsNews.getTitle().indexOf("]");
		if (i > 0){
			Spannable wordtoSpan = new SpannableString(mclsNews.getTitle());
	        wordtoSpan.setSpan(new ForegroundColorSpan(0xFFFF9800), 0, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        txtTitle.setText(wordtoSpan);
		}else
			txtTitle.setText(mclsNews.getTitle());
		txtDisplayDate.setText(mclsNews.getDate());
	}	

	public void destroyView()
	{
	}

	public clsNews getData() {
		return mclsNews;
	}
}
