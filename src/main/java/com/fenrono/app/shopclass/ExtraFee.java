/*
 * Reads the delivery fee and supplier charge from a JSON object as strings; a missing key makes
 * the constructor throw JSONException.
 */
package com.fenrono.app.shopclass;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraFee {
	private String delivery_fee;
	private String supplier_charge;
	
	public ExtraFee(JSONObject jsonObj) throws JSONException {
		this.delivery_fee = jsonObj.getString("delivery_fee");
		this.supplier_charge = jsonObj.getString("supplier_charge");
	}

	public String getDelivery_fee() {
		return delivery_fee;
	}

	public String getSupplier_charge() {
		return supplier_charge;
	}
}
