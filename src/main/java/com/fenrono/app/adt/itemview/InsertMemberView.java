/*
 * Shows one member record as a horizontal row of four text cells: ID, name, car and e-mail.
 * setData stores the record, reloadView copies its four fields into the cells, and getData hands
 * the bound record back.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsInsertMember;

public class InsertMemberView extends LinearLayout
{
	private Context				mContext;
	private clsInsertMember mclsInsertMember;

	private TextView list_emenberId;
	private TextView list_emenberName;
	private TextView list_emenberCar;
	private TextView list_emenberEamil;

	public InsertMemberView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	public void createViews() {
		mContext = getContext();
		// Orientation is set before inflating so the inflated cells lay out side by side in this
		// LinearLayout.
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(mContext).inflate(R.layout.item_insertmemberlist, this);

		list_emenberId = (TextView) findViewById(R.id.list_emenberId);
		list_emenberName = (TextView) findViewById(R.id.list_emenberName);
		list_emenberCar = (TextView) findViewById(R.id.list_emenberCar);
		list_emenberEamil = (TextView) findViewById(R.id.list_emenberEamil);
	}

	public void setData(clsInsertMember pclsComment) {
		mclsInsertMember = pclsComment;
		reloadView();
	}

	public void reloadView() {
		list_emenberId.setText(mclsInsertMember.getEmenberId());
		list_emenberName.setText(mclsInsertMember.getEmenbersName());
		list_emenberCar.setText(mclsInsertMember.getEmenberCar());
		list_emenberEamil.setText(mclsInsertMember.getEmenberEamil());
	}

	public void destroyView()
	{

	}

	/**
	 * Returns the record last passed to setData, or null before the first call.
	 */
	public clsInsertMember getData() {
		return mclsInsertMember;
	}

}
