/*
 * Shows one online application as three columns: application date, year-from value and status.
 * setData stores the record and reloadView fills the columns.
 */
package com.fenrono.app.adt.itemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsOnline;

public class MinfomationItemView extends LinearLayout {
	private Context mContext;
	private clsOnline mclsOnline;

	private TextView date;
	private TextView year;
	private TextView status;

	public MinfomationItemView(Context context) {
		super(context);
		// The context argument is not stored here; createViews takes it from getContext instead.
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_minfomation, this);
		date = (TextView) this.findViewById(R.id.frist);
		year = (TextView) this.findViewById(R.id.second);
		status = (TextView) this.findViewById(R.id.third);
	}

	public void setData(clsOnline pclsOnline) {
		mclsOnline = pclsOnline;
		reloadView();
	}

	@SuppressLint("SimpleDateFormat")
	public void reloadView() {		
		// Only the first 10 characters of the date are shown, which keeps a year-month-day prefix
		// and drops any time part. The string must be at least 10 characters long, or substring
		// throws.
		date.setText(mclsOnline.getApp_date().substring(0, 10));
		year.setText(mclsOnline.getApp__year_from());
		status.setText(mclsOnline.getApp_status());
	}

	public void destroyView()
	{
	}
	public clsOnline getData() {
		return mclsOnline;
	}
}
