/*
 * Holds the app-wide text size as a mutable static, defaulting to 14.
 */
package com.fenrono.app.unit;

/**
 * 設定系統的字型大小
 *
 */
public class FontSetting {
	public final String TAG = "FontSetting";
	public static int FontSize = 14; //標準為14
}
