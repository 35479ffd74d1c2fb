/*
 * Plain holder for a news entry; each constructor sets a different subset of title, date, kind and
 * image id, leaving the rest at defaults.
 */
package com.fenrono.app.dbclass;

public class News1 {
	public int imgid;
	public String kind;
	public String title;
	public String date;
	public News1(String title, String date){
		this.title = title;
		this.date = date;
	}
	public News1(String title, String date, String kindt){
		this.title = title;
		this.date = date;
		this.kind = kindt;
	}
	public News1(String title, int imgid){
		this.title = title;
		this.imgid = imgid;
	}
}
