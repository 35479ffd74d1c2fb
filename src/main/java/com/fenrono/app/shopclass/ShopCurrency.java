/*
 * Tracks the shop's currency as one of two codes, toggling between them and giving the uppercase
 * symbol and the code not in use.
 */
package com.fenrono.app.shopclass;

// default is HKD
public class ShopCurrency {
	public static final String HKD = "hkd";
	public static final String USD = "usd";
	
	private String curCurrency = HKD;
	
	public void changeCurrency() {
		if (curCurrency.equals(HKD)) {
			curCurrency = USD;
		}
		else {
			curCurrency = HKD;
		}
	}
	
	public String getCurrency() {
		return curCurrency;
	}
	
	public String getCurrencySymbol() {
		String ret;
		if (curCurrency.equals(HKD)) {
			ret = HKD.toUpperCase();
		}
		else {
			ret = USD.toUpperCase();
		}
		return ret;
	}
	
	public String getOpposite() {
		// For example, while HKD is active this returns "usd".
		return curCurrency.equals(HKD) ? USD : HKD;
	}
}
