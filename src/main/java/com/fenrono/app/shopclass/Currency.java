/*
 * Supplies one fixed lowercase currency code through a static method.
 */
package com.fenrono.app.shopclass;

public class Currency {
	public static String getCurrency() {
		return "hkd";
	}
}
