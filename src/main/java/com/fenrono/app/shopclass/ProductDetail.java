/*
 * Parses the full description of one product from JSON, removing markup from the content text and
 * copying the image array into a list that is empty, not null, when the key is absent. Stock is
 * read as an int; the other values stay strings, with the weight unit rewritten each time the
 * weight is read.
 */
package com.fenrono.app.shopclass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {
	private String product_id;
	private String product_name;
	private String content;
	private ArrayList<String> images;
	private String product_no;
	private String price;
	private String regular_price;
	private int get_total_stock;
	private String get_weight;
	private boolean is_in_stock;
	private String point;
	
	public ProductDetail(JSONObject jsonObj) throws JSONException {
		this.product_id = jsonObj.getString("product_id");
		this.product_name=jsonObj.getString("product_name");
		// strip HTML tags from the content
		this.content=jsonObj.getString("content").replaceAll("<[^>]*>", "");
		if(jsonObj.has("images"))
  	    {
  	      JSONArray imagesArray=jsonObj.getJSONArray("images");
  	      this.images=new ArrayList<String>();
  	      for(int j=0;j<imagesArray.length();j++)
  	      {
  	        this.images.add(imagesArray.getString(j));
  	      }
  	    }
		else
		{
		  this.images=new ArrayList<String>();
		}
		this.product_no=jsonObj.getString("product_no");
		this.price=jsonObj.getString("price");
		this.regular_price=jsonObj.getString("regular_price");
		this.get_total_stock=jsonObj.getInt("get_total_stock");
		this.get_weight=jsonObj.getString("get_weight");
		this.is_in_stock=jsonObj.getBoolean("is_in_stock");
		this.point =jsonObj.getString("point");
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getProduct_no() {
		return product_no;
	}

	public String getPrice() {
		return price;
	}

	public String getRegular_price() {
		return regular_price;
	}

	public int getGet_total_stock() {
		return get_total_stock;
	}

	public String getGet_weight() {
		String ret = "";
		try {
			// Every occurrence of that character becomes "g", so "500克" is returned as "500g"; a
			// null weight makes replace throw, and the catch then returns null.
			ret = get_weight.replace("克", "g");
		}
		catch (Exception e) {
			ret = get_weight;
		}
		return ret;
	}

	public boolean isIs_in_stock() {
		return is_in_stock;
	}

	public String getPoint() {
		return point;
	}
}
