/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a
 * ListView whose row, swiped left, shows the menu its creator builds; a menu item pressed is
 * reported to the OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of a row's menu, in order.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
