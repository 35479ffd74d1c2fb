/*
 * Backs a list widget with Product rows, each drawn by a ProductsView that shows prices in the
 * adapter's currency. getView reuses a recycled row only when it already shows the same product,
 * and otherwise builds a new row.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrono.app.shopclass.Product;
import com.fenrono.app.view.ProductsView;

import java.util.List;

public class ProductsADT extends BaseAdapter
{
	private Context context;
	private List<Product> listItems;
	private String currency;

	public ProductsADT(Context context, List<Product> listItems, String currency) {
		this.context = context;
		this.listItems = listItems;
		this.currency = currency;
	}
	
	/**
	 * Leaves currency null, so every row built by this adapter gets a null currency.
	 */
	public ProductsADT(Context context, List<Product> listItems) {
		this.context = context;
		this.listItems = listItems;
	}
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged before the widget
	 * redraws.
	 */
	public void setData(List<Product> listItems){
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Product getItem(int location) {
		return listItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Product oItem = listItems.get(position);
		
		ProductsView itemView = null;
		// A recycled row is kept when its product equals the one at this position; otherwise it is
		// destroyed and a new view is built in its place, never rebound.
		if (convertView != null) {
			ProductsView oProductsView = (ProductsView) convertView;
			Product oProduct = oProductsView.getData();			
			if(!oProduct.equals(oItem)){
				oProductsView.destroyView();
				itemView = new ProductsView(this.context, currency);
				itemView.setData(oItem);				
			} else {
				itemView = oProductsView;
				itemView.reloadView();
			}			
		} else {
			itemView = new ProductsView(this.context, currency);
			itemView.setData(oItem);
		}		
		return itemView;
	}
	
}
