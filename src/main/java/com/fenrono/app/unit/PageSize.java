/*
 * Number of items per page in data lists, mutable and defaulting to 10.
 */
package com.fenrono.app.unit;

/**
 * 資料列表中一頁顯示筆數
 * 
 */
public class PageSize {
	public static int PAGE_SIZE = 10;
}
