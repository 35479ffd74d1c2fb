/*
 * Builds one price record from a JSON object: the year is required, the four fee amounts are kept
 * as strings ("" when absent), and the four delivery fees are read as doubles from one of three
 * key families, chosen by which keys the object carries.
 */
package com.fenrono.app.unit.webservice.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationPrice {
	public int year;
	public String appFeeHKDYear1;
	public String appFeeHKDYear5;
	public String appFeeUSDYear1;
	public String appFeeUSDYear5;
	public double deliveryFeeHKDYear1;
	public double deliveryFeeHKDYear5;
	public double deliveryFeeUSDYear1;
	public double deliveryFeeUSDYear5;

	public ApplicationPrice(JSONObject o) throws JSONException {
		this.year = o.getInt("year");
		appFeeHKDYear1 = o.optString("oneYearFee", "");
		appFeeHKDYear5 = o.optString("fiveYearFee", "");
		appFeeUSDYear1 = o.optString("oneYearFeeUsd", "");
		appFeeUSDYear5 = o.optString("fiveYearFeeUsd", "");

		// The family is picked only by whether its year-1 HKD key exists. The other keys of that
		// family must also be present, or getDouble throws JSONException. This first family sets
		// both USD fees to 0.
		if (o.has("hk_1_guahao_hkd")) {
			this.deliveryFeeHKDYear1 = o.getDouble("hk_1_guahao_hkd");
			this.deliveryFeeHKDYear5 = o.getDouble("hk_5_guahao_hkd");

			deliveryFeeUSDYear1 = 0;
			deliveryFeeUSDYear5 = 0;
		} else if (o.has("sc_1_guahao_hkd")) {
			this.deliveryFeeHKDYear1 = o.getDouble("sc_1_guahao_hkd");
			this.deliveryFeeHKDYear5 = o.getDouble("sc_5_guahao_hkd");

			deliveryFeeUSDYear1 = o.getDouble("sc_1_guahao_usd");
			deliveryFeeUSDYear5 = o.getDouble("sc_5_guahao_usd");
		} else {
			this.deliveryFeeHKDYear1 = o.getDouble("ov_1_guahao_hkd");
			this.deliveryFeeHKDYear5 = o.getDouble("ov_5_guahao_hkd");

			deliveryFeeUSDYear1 = o.getDouble("ov_1_guahao_usd");
			deliveryFeeUSDYear5 = o.getDouble("ov_5_guahao_usd");
		}
	}
}
