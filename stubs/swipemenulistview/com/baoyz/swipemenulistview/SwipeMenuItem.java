/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a
 * ListView whose row, swiped left, shows the menu its creator builds; a menu item pressed is
 * reported to the OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu: its width, title, icon and background.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 14;
    private int mTitleColor;
    private Drawable mBackground;
    private Drawable mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getDrawable(resId);
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
