/*
 * Parses a product listing entry from JSON, and can later be given a ProductDetail whose name then
 * replaces the listing name. Prices stay as strings except the non-member price, which is a double
 * formatted to two decimals for display.
 */
package com.fenrono.app.shopclass;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	private String id;
	private String name;
	private String price;
	private String get_stock_quantity;
	private boolean is_in_stock;
	private String regular_price;
	private String point;
	private String feature_image;
	private boolean shortsupply;
	private String type;
	private ProductDetail productDetail;
	private double nonMemberPrice;
	
	/**
	 * Leaves every field at its default, so getters return null, false or 0 until the setters run.
	 */
	public Product() {}
	
	public Product(JSONObject jsonObj) throws JSONException {
		this.id = jsonObj.getString("id");
		this.name = jsonObj.getString("name");
		this.price = jsonObj.getString("price");
		// the stock quantity may arrive either as a string or as a number
		if(jsonObj.get("get_stock_quantity") instanceof String)
		{
			this.get_stock_quantity=jsonObj.getString("get_stock_quantity");
		}
		else if(jsonObj.get("get_stock_quantity") instanceof Integer)
		{
			this.get_stock_quantity=String.valueOf(jsonObj.getInt("get_stock_quantity"));
		}
		// A stock quantity that is neither a String nor an Integer, such as 3.5 or JSON null,
		// leaves the field null; an absent key makes get throw.
		this.is_in_stock=jsonObj.getBoolean("is_in_stock");
		this.regular_price = jsonObj.getString("regular_price");
		this.point = jsonObj.getString("point");
		this.feature_image = jsonObj.getString("feature_image");
		this.shortsupply = jsonObj.getBoolean("shortsupply");
		this.type = jsonObj.getString("type");
		// A missing or non-numeric non_member_price gives 0 instead of throwing.
		nonMemberPrice = jsonObj.optDouble("non_member_price", 0);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		// prefer the name from the product detail when it has been loaded
		return productDetail != null ? productDetail.getProduct_name() : name;
	}

	public String getPrice() {
		return price;
	}

	public String getGet_stock_quantity() {
		return get_stock_quantity;
	}

	public boolean isIs_in_stock() {
		return is_in_stock;
	}

	public String getRegular_price() {
		return regular_price;
	}

	public String getPoint() {
		return point;
	}

	public String getFeature_image() {
		return feature_image;
	}

	public boolean isShortsupply() {
		return shortsupply;
	}

	public String getType() {
		return type;
	}

	public ProductDetail getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(ProductDetail productDetail) {
		this.productDetail = productDetail;
	}

	public double getNonMemberPrice() {
		return nonMemberPrice;
	}

	public void setNonMemberPrice(double nonMemberPrice) {
		this.nonMemberPrice = nonMemberPrice;
	}
	
	public String displayNonMemberPrice() {
		String ret = "";
		try {
			// For example 12.5 gives "12.50" and 0 gives "0.00"; the default locale is used, so
			// the decimal separator may be a comma.
			ret = String.format("%.2f", nonMemberPrice);
		}
		catch (Exception e) {
			
		}
		return ret;
	}
}
