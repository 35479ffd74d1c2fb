/*
 * Holds delivery and contact details as public fields, maps the numeric shipping method to a name,
 * and serialises the fields into a JSONObject under keys matching the field names.
 */
package com.fenrono.app.shopclass;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverInfo {
	public int shippingMethod;
	public int shippingInfo;
	public int shippingAddressChoice;
	public String region;
	public String shippingAddress;
	public String postalCode;
	public String salutation;
	public String contactName;
	public String contactPhone;
	public String email;
	public int isPointCart;

	public String getShippingMethodName() {
		String ret = "";
		// Methods 1 and 2 share a name; any other value, including the default 0, yields an empty
		// string.
		switch (shippingMethod) {
		case 1:
		case 2:
			ret = "localcourier";
			break;
		case 3:
			ret = "airmail";
			break;
		case 4:
			ret = "speedpost";
			break;
		}
		return ret;
	}
	public String getRegion() {// falls back to "Afghanistan" when no region is set
		return (region != null && region.length() != 0) ? region : "Afghanistan";
	}
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		// A null string field is left out, since put with a null value removes the key; if put
		// throws, the trace is printed and the partly filled object is still returned.
		try {
			jsonObj.put("shippingMethod", shippingMethod);
			jsonObj.put("shippingInfo", shippingInfo);
			jsonObj.put("shippingAddressChoice", shippingAddressChoice);
			jsonObj.put("region", region);
			jsonObj.put("shippingAddress", shippingAddress);
			jsonObj.put("postalCode", postalCode);
			jsonObj.put("salutation", salutation);
			jsonObj.put("contactName", contactName);
			jsonObj.put("contactPhone", contactPhone);
			jsonObj.put("email", email);
			jsonObj.put("isPointCart", isPointCart);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
}
