/*
 * Lists cart Product items as ProductsView rows through a plain BaseAdapter, with the list
 * replaceable by setData. Every row is built with the string argument "hkd". A recycled row is
 * reused only when its product equals the requested one.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrono.app.shopclass.Product;
import com.fenrono.app.view.ProductsView;

import java.util.List;

public class CartProductsADT extends BaseAdapter
{
	private Context context = null;

	private List<Product> listItems = null;

	public CartProductsADT(Context pContext, List<Product> listItems)
	{
		super();

		this.context = pContext;
		this.listItems = listItems;
	}

	public void setData(List<Product> listItems)
	{
		this.listItems = listItems;
	}

	@Override
	public int getCount()
	{
		// A null list throws here, so setData must be given a list.
		return listItems.size();
	}

	@Override
	public Product getItem(int arg0)
	{
		return listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProductsView itemView = null;

		Product oItem = listItems.get(position);

		if(convertView != null)
		{
			// Reuse ConvertView
			ProductsView keyPointItemView = (ProductsView)convertView;

			Product oString = (Product)keyPointItemView.getData();

			// Product.equals decides reuse. Equal items reload the recycled view, and others
			// destroy it and build a new ProductsView.
			if(oString.equals(oItem) == false)
			{
				keyPointItemView.destroyView();

				itemView = new ProductsView(context, "hkd");
				itemView.setData(oItem);
			}
			else
			{
				keyPointItemView.reloadView();

				itemView = keyPointItemView;
			}
		}
		else
		{
			// Create a new ConvertView
			itemView = new ProductsView(context, "hkd");
			itemView.setData(oItem);
		}

		return itemView;
	}
}
