/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuItem (com.baoyz.swipemenulistview), which
 * no registry serves: one button of a row's swipe menu, its background, width in pixels and icon.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	Drawable background;
	int width;
	int icon;

	public SwipeMenuItem(Context context) {
		// The item's view is made with the list's context when a row is built.
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
