/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a
 * ListView whose row, swiped left, shows the menu its creator builds; a menu item pressed is
 * reported to the OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
