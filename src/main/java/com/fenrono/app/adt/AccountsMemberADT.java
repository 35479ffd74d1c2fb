/*
 * Feeds a list of clsMember records to a list view, one AccountsMemberView per row, through the
 * BasicAdapter base. The list can be replaced with setData. getView keeps a recycled row only when
 * it already shows the same member number, and otherwise destroys it and builds a new one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.AccountsMemberView;
import com.fenrono.app.dbclass.clsMember;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class AccountsMemberADT extends BasicAdapter
{
	private Context mContext = null;

	private List<clsMember> listitem = null;

	public AccountsMemberADT(Context pContext, List<clsMember> plistitem)
	{
		super();

		mContext = pContext;
		listitem = plistitem;
	}

	public void setData(List<clsMember> plistitem)
	{
		listitem = plistitem;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list view shows no rows instead of throwing.
		return (listitem != null) ? listitem.size() : 0;
	}

	@Override
	public clsMember getItem(int pPosition)
	{
		return listitem.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition)
	{
		return 0;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent)
	{
		AccountsMemberView itemview = null;

		clsMember oItem = listitem.get(pPosition);

		if(pConvertView != null)
		{
			// Reuse ConvertView
			itemview = (AccountsMemberView)pConvertView;

			clsMember cm = itemview.getData();

			// A matching member number only reloads the recycled view. A different number destroys
			// it first, so the old row's resources are released before a fresh view is bound to
			// the new member.
			if(cm.getMem_number() != oItem.getMem_number())
			{
				itemview.destroyView();

				itemview = new AccountsMemberView(mContext);
				itemview.setData(oItem);
			}
			else
			{
				itemview.reloadView();
			}
		}
		else
		{
			// Create a new ConvertView
			itemview = new AccountsMemberView(mContext);
			itemview.setData(oItem);
		}

		return itemview;
	}
}
