/*
 * Plain holder pairing a product's icon int, name and price text, all set once in the constructor.
 */
package com.fenrono.app.dbclass;

public class Product {

	public String productsprice;
	public String productsname;
	public int productsicon;

	public Product(int productsicon , String productsname, String productsprice) {
		this.productsicon = productsicon;
		this.productsname = productsname;
		this.productsprice = productsprice;
	}
}
