/*
 * Supplies clsAnnexlist records to a list view as AnnexlistView rows. Note that the constructor
 * takes the list first and the context second. A recycled row is reloaded when its post title
 * matches the new item under !=, and otherwise it is destroyed and replaced.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrono.app.adt.itemview.AnnexlistView;
import com.fenrono.app.dbclass.clsAnnexlist;

import java.util.List;

import sanvio.libs.adapter.BasicAdapter;

public class AnnexlistADT extends BasicAdapter
{
	private Context mContext = null;

	private List<clsAnnexlist> listitem = null;

	public AnnexlistADT(List<clsAnnexlist> plistitem, Context pcontext)
	{
		super();

		listitem = plistitem;
		mContext = pcontext;
	}

	@Override
	public int getCount()
	{
		// A null list gives a count of zero, so getView is never asked for a row.
		return (listitem != null) ? listitem.size() : 0;
	}

	@Override
	public clsAnnexlist getItem(int pPosition)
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
		AnnexlistView itemview = null;

		clsAnnexlist oItem = listitem.get(pPosition);

		if(pConvertView != null)
		{
			// Reuse ConvertView
			itemview = (AnnexlistView)pConvertView;

			clsAnnexlist ca = itemview.getData();

			// Titles are compared with != here, not equals. When this test is true, the old view
			// is destroyed and a new one is bound to oItem.
			if(ca.getPost_title() != oItem.getPost_title())
			{
				itemview.destroyView();

				itemview = new AnnexlistView(mContext);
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
			itemview = new AnnexlistView(mContext);
			itemview.setData(oItem);
		}

		return itemview;
	}
}
