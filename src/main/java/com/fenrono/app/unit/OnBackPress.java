/*
 * Callback for screens that react when the back button is pressed.
 */
package com.fenrono.app.unit;

public interface OnBackPress {
	//當按下返回按鈕時呼叫
	public abstract void onBackPress();
}
