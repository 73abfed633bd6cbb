/*
 * Builds swipe-menu creators for list rows. Each static factory returns an anonymous
 * SwipeMenuCreator that captures the given context and, on every create call, adds one 90 dp wide
 * item to the menu it is passed. The two factories differ only in how that item looks: a white
 * text title on red, or an icon on a transparent background.
 */
package com.evvelor.ncio2.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.utils.UIUtils;

public class CommonCreator {

    /**
     * Returns null when context is null; otherwise the creator keeps it for its create calls.
     */
    public static SwipeMenuCreator makeSwipeMenuCreator(final Context context) {

        if (context == null)return null;

        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // A new item is built on each call, so each menu gets its own instance rather than
                // sharing one.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);

                // 设置宽度
                deleteItem.setWidth(UIUtils.dip2px(context, 90));
                // 设置标题
                deleteItem.setTitle(R.string.delete);
                // 设置标题字体大小
                deleteItem.setTitleSize(18);
                // 设置标题字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 背景颜色
                deleteItem.setBackground(new ColorDrawable(Color.RED));

                // 添加进去
                menu.addMenuItem(deleteItem);


            }
        };
    }


    /**
     * Uses the same null rule as the factory above, but the item carries an icon instead of a
     * title.
     */
    public static SwipeMenuCreator makeSmallSwipeMenuCreator(final Context context) {

        if (context == null)return null;

        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);

                // 背景颜色
                deleteItem.setBackground(new ColorDrawable(Color.TRANSPARENT));

                // 设置宽度
                deleteItem.setWidth(UIUtils.dip2px(context, 90));


                deleteItem.setIcon(R.drawable.delete_small);


                // 添加进去
                menu.addMenuItem(deleteItem);


            }
        };
    }
}
