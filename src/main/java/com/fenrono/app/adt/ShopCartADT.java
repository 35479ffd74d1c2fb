/*
 * Holds a shopping cart that splits into point items (point value above zero) and cash items
 * (point value zero), chosen by running the filter with CART_TYPE_POINT or CART_TYPE_CASH.
 * originalItems holds the whole cart. listItems holds only the filtered rows and stays null until
 * the first filter result is published, so the widget shows nothing before then. The total,
 * weight, point and empty helpers read originalItems, while getView and the stock check read
 * listItems. Filtering and emptying lock on the adapter, so a removal cannot run during the
 * filter's loop.
 */
package com.fenrono.app.adt;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.fenrono.app.shopclass.CartProduct;
import com.fenrono.app.view.CartProductsView;

import java.util.ArrayList;
import java.util.List;

public class ShopCartADT extends BaseAdapter implements Filterable
{
    public static final String CART_TYPE_CASH = "CART_TYPE_CASH";
    public static final String CART_TYPE_POINT = "CART_TYPE_POINT";

	private CustomFilter mFilter;
    /**
     * Records the last constraint passed to the filter; the helper methods take their own cart
     * type argument instead of reading this field.
     */
    private String cartType = CART_TYPE_CASH;
	private Context context;
	private Fragment mFragment;
	private List<CartProduct> originalItems;
	private List<CartProduct> listItems;
	private String currency;

	public ShopCartADT(Context context, List<CartProduct> listItems, String currency, Fragment ryFragment) {
		this.context = context;
		this.originalItems = listItems;
		this.currency = currency;
		this.mFragment = ryFragment;
	}
	
	/**
	 * Clearing listItems empties the visible rows until the filter runs again. The filter builds
	 * listItems as its own list, so clearing it leaves originalItems untouched.
	 */
	public void setData(List<CartProduct> listItems){
		this.originalItems = listItems;
		if(this.listItems != null){
			this.listItems.clear();
		}
	}
	
	/**
	 * Removes only items of the given type: for example, CART_TYPE_CASH drops every item with
	 * point value 0 and keeps the point items in originalItems. Any exception is swallowed, which
	 * can leave the cart partly or wholly unchanged.
	 */
	public void emptyCart(String cartType){
		if(listItems != null){
			listItems.clear();
		}
		try {
			synchronized (this) {
				List<CartProduct> toBeDel = new ArrayList<CartProduct>();
				for(CartProduct cartProduct : originalItems){
					if(cartType.equals(CART_TYPE_POINT) && cartProduct.getPointValue() > 0){
						toBeDel.add(cartProduct);
					} else if(cartType.equals(CART_TYPE_CASH) && cartProduct.getPointValue() == 0){
						toBeDel.add(cartProduct);
					}
				}
				originalItems.removeAll(toBeDel);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Items with a negative point value add nothing. A cart type other than the two constants also
	 * adds nothing, so the total is 0.
	 */
	public double getCartTotalAmount(String cartType){
		double totalAmount = 0;
		try {
			for(CartProduct cartProduct : originalItems){
				if(cartType.equals(CART_TYPE_POINT) && cartProduct.getPointValue() > 0){
					totalAmount += cartProduct.getTotal();
				} else if(cartType.equals(CART_TYPE_CASH) && cartProduct.getPointValue() == 0){
					totalAmount += cartProduct.getTotal();
				}
			}
		} catch (Exception e) {	}
		return totalAmount;
	}
	
	/**
	 * Sums the points of every point item, whatever filter is currently applied.
	 */
	public int getTotalPoint(){
		int totalPoint = 0;
		try {
			for(CartProduct cartProduct : originalItems){
				if(cartProduct.getPointValue() > 0){
					totalPoint += cartProduct.getTotalPoint();
				}
			}
		} catch (Exception e) {	}
		return totalPoint;
	}
	
	public double getCartTotalWeight(String cartType){
		double totalWeight = 0;
		try {
			for(CartProduct cartProduct : originalItems){
				if(cartType.equals(CART_TYPE_POINT) && cartProduct.getPointValue() > 0){
					totalWeight += cartProduct.getTotalWeight();
				} else if(cartType.equals(CART_TYPE_CASH) && cartProduct.getPointValue() == 0){
					totalWeight += cartProduct.getTotalWeight();
				}
			}
		} catch (Exception e) {
		}
		return totalWeight;
	}
	
	/**
	 * A quantity that does not parse as an int, such as non-numeric text, marks the cart as out of
	 * stock. A null visible list also counts as out of stock, while an empty one returns false.
	 */
	public boolean isProductsOutOfStock(){
		if(listItems != null){
			for(CartProduct cartProduct : listItems){
				try {
					Integer.parseInt(cartProduct.getQuantity());
				} catch (Exception e) {
					//--out of stock						
					return true;
				}	
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public CartProduct getItem(int location) {
		return listItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CartProduct oItem = listItems.get(position);
		
		CartProductsView itemView = null;
		if (convertView != null) {
			CartProductsView cartView = (CartProductsView) convertView;
			CartProduct oBoard = cartView.getData();			
			if(!oBoard.equals(oItem)){	
				cartView.destroyView();
				itemView = new CartProductsView(this.context, this.mFragment);
				itemView.setData(oItem);				
			} else {
				itemView = cartView;
				itemView.reloadView();
			}			
		} else {
			itemView = new CartProductsView(this.context, this.mFragment);
			itemView.setData(oItem);
		}		
		return itemView;
	}
	
	@Override
	public Filter getFilter() {
		// Created on first use and then reused, so the widget keeps one filter and one cartType.
		if (mFilter == null) {
			mFilter = new CustomFilter();
		}
		return mFilter;
	}
	
	class CustomFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence cartTypeName) {
			cartType = cartTypeName.toString();
			FilterResults filterResults = new FilterResults();
			List<CartProduct> result = new ArrayList<CartProduct>();
			synchronized (ShopCartADT.this) {
				if(originalItems != null){
					for (CartProduct cartProduct : originalItems) {
						if(cartType.equals(CART_TYPE_POINT) && cartProduct.getPointValue() > 0){
							result.add(cartProduct);
						} else if(cartType.equals(CART_TYPE_CASH) && cartProduct.getPointValue() == 0) {
							result.add(cartProduct);
						}
					}
				}
			}
			filterResults.values = result;
			filterResults.count = result.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Null results keep the previous rows, but a redraw is still triggered.
			if (results != null) {				
				List<CartProduct> result = (List<CartProduct>) results.values;
				listItems = result;
			}
			notifyDataSetChanged();
		}
	}
	
}
