/*
 * Shows one entry of a points history as a date, a signed change and a running total. reloadView
 * formats both point values with a " pts" suffix.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsPointHistory;

public class JiFenItemView extends LinearLayout {

	private TextView date;
	private TextView changed;
	private TextView total;

	private Context mContext;
	private clsPointHistory mclspoint;

	public JiFenItemView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	private void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_jifen, this);
		date = (TextView) findViewById(R.id.jifen_date);
		changed = (TextView) findViewById(R.id.jifen_changed);
		total = (TextView) findViewById(R.id.jifen_total);
	}

	public void setData(clsPointHistory pclspoint) {
		mclspoint = pclspoint;
		reloadView();
	}

	public void reloadView() {
		date.setText(mclspoint.getUntil_date());
		total.setText(mclspoint.getPoints_total()+" pts");
		
		// Only the action "deduct" gets a minus sign and every other action gets a plus, so a
		// change of 20 shows "-20 pts" or "+20 pts". The stored value itself is never negated.
		if(mclspoint.getAction().equals("deduct"))
			changed.setText("-"+mclspoint.getPoints_changed()+" pts");
		else
			changed.setText("+"+mclspoint.getPoints_changed()+" pts");
	}

	public void destroyView()
	{
	}

	public clsPointHistory getData() {
		return mclspoint;
	}
}
