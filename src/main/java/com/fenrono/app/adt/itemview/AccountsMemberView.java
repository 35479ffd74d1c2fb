/*
 * Row view for a member list that inflates a four-field layout into itself when it is built.
 * setData stores a clsMember and copies its number, name, type and cost into the text views.
 * reloadView reads the stored member, so it must run after setData, and getData returns that same
 * object.
 */
package com.fenrono.app.adt.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.clsMember;

public class AccountsMemberView extends LinearLayout{
	
	private clsMember clsmember;
	private Context mContext;
	private TextView list_accountsid;
	private TextView list_accountsname;
	private TextView list_accountstype;
	private TextView list_accountsprice;
	
	public AccountsMemberView(Context context) {
		super(context);
		mContext = context;
		createViews();
	}

	/**
	 * Runs from the constructor; the layout is attached to this view, so the findViewById lookups
	 * resolve inside the inflated row.
	 */
	public void createViews() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.item_accountsmemberlist, this);
		list_accountsid = (TextView)findViewById(R.id.list_accountsid);
		list_accountsname =  (TextView)findViewById(R.id.list_accountsname);
		list_accountstype = (TextView)findViewById(R.id.list_accountstype );
		list_accountsprice = (TextView)findViewById(R.id.list_accountsprice);
		
	}

	public void setData(clsMember pclsComment) {
		this.clsmember = pclsComment;
		reloadView();
	}

	/**
	 * With clsmember still null (before setData) this throws a NullPointerException.
	 */
	public void reloadView() {
		list_accountsid.setText(clsmember.getMem_number());
		list_accountsname.setText(clsmember.getName());
		list_accountstype.setText(clsmember.getMember_type());
		list_accountsprice.setText(clsmember.getMember_cost());
	}

	public void destroyView() {
	}

	public clsMember getData() {
		return this.clsmember;
	}


}
