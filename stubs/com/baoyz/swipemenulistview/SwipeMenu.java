/*
 * Stand-in for the SwipeMenuListView library's SwipeMenu (com.baoyz.swipemenulistview), which no
 * registry serves: the items one row of a SwipeMenuListView reveals when swiped.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
