/*
 * Represents an order record created from JSON through the CreateInstance factory. Helper methods
 * format or sanitise its fields for display.
 */
package com.fenrono.app.dbclass;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistory extends BaseClass {
    public String orderNO;
    private String orderPostalCode;
    public String paymentAmount;
    public String orderCurrency;
    public String orderStatus;
    public String orderDate;
    public String taxonomy;
    private String[] products;

    /**
     * Uses optString, so missing keys yield empty strings instead of exceptions. A missing or
     * empty product_list gives an empty array, and each element is read as text.
     */
    public static OrderHistory CreateInstance (JSONObject jsonObject) {
        OrderHistory item = new OrderHistory();
        item.orderNO = jsonObject.optString("order_no");
        item.paymentAmount = jsonObject.optString("payment_amount");
        item.orderCurrency = jsonObject.optString("order_currency");
        item.orderStatus = jsonObject.optString("order_status");
        item.orderDate = jsonObject.optString("order_date");
        item.taxonomy = jsonObject.optString("taxonomy");
        item.orderPostalCode = jsonObject.optString("order_post_code");
        JSONArray productList = jsonObject.optJSONArray("product_list");
        if (productList == null || productList.length() == 0) {
            item.products = new String[0];
        } else {
            item.products = new String[productList.length()];
            for (int i = 0; i < productList.length(); i++) {
                item.products[i] = productList.optString(i);
            }
        }
        return item;
    }

    /**
     * Treats null, empty and the literal text "null" (what optString yields for a JSON null) as no
     * postal code, returning "" in those cases.
     */
    public String getOrderPostalCode() {
        if (orderPostalCode == null || orderPostalCode.length() == 0 || orderPostalCode.equals("null"))
            return "";
        return orderPostalCode;
    }

    /**
     * Drops the last three characters; a value ending in ":45" loses ":45". It requires at least
     * three characters, so an empty order_date throws StringIndexOutOfBoundsException.
     */
    public String displayOrderDate () {
        return orderDate.substring(0, orderDate.length() - 3);
    }

    public String displayOrderCurrency () {
        return orderCurrency.toUpperCase();
    }

    /**
     * Never returns null. The stored array itself is returned, so writing into it changes this
     * order.
     */
    public String[] getProducts() {
        if (products == null) {
            return new String[0];
        } else {
            return products;
        }
    }

}
