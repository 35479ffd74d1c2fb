/*
 * Builds one cart line from a JSON object, keeping most values as the strings the JSON holds and
 * reading only the line total and point figures as numbers. Values are read once in the
 * constructor; the setters can later overwrite the point data.
 */
package com.fenrono.app.shopclass;

import org.json.JSONException;
import org.json.JSONObject;

public class CartProduct {
	private String id;
	private String thumbnail;
	private String name;
	private String weight;
	private String price;
	private String quantity;
	private double total;
	private ProductDetail productDetail;
	private String point;
	private int totalPoint;
	private double totalWeight;
	
	/**
	 * A missing required key makes its get call throw JSONException, while the opt calls fall back
	 * instead: an absent point gives an empty string, total_point gives 0 and total_weight gives
	 * NaN.
	 */
	public CartProduct(JSONObject jsonObj) throws JSONException {
		this.id = jsonObj.getString("id");
		this.thumbnail = jsonObj.getString("thumbnail");
		this.name = jsonObj.getString("name");
		this.weight = jsonObj.getString("weight");
		this.price = jsonObj.getString("price");
		this.quantity = jsonObj.getString("quantity");
		this.total = jsonObj.getDouble("total");
		setPoint(jsonObj.optString("point"));
		setTotalPoint(jsonObj.optInt("total_point"));
		setTotalWeight(jsonObj.optDouble("total_weight"));
	}

	public String getId() {
		return id;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}

	public String getName() {
		return name;
	}

	public String getWeight() {
		return weight;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public double getTotal() {
		return total;
	}

	public ProductDetail getProductDetail() {
		return productDetail;
	}

	public String getPoint() {
		return point;
	}
	
	// Returns 0 when the point string is missing or not a number
	public int getPointValue() {
		int p = 0;
		try {
			// For example "15" gives 15, while "15.5" fails to parse and leaves 0.
			p = Integer.parseInt(point);
		}
		catch (Exception e) {
			
		}
		return p;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public int getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}
}
