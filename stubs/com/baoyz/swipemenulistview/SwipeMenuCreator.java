/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator (com.baoyz.swipemenulistview),
 * which no registry serves: fills the swipe menu of each row of a SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
