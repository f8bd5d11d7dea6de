/*
 * DrawerLayout whose touch handling can be switched off. While interceptTouchEnabled is false,
 * both touch hooks return false, so the layout neither intercepts nor consumes touches and the
 * drawer cannot be dragged. Handling starts enabled, and openDrawer or closeDrawer calls made in
 * code still work.
 */
package com.evdelia.app.activity.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

/**
 * 允许拖动的可开关的DrawerLayout
 */
public class TouchToggleDrawerLayout extends DrawerLayout {

    private boolean interceptTouchEnabled;


    public TouchToggleDrawerLayout(Context context) {
        super(context);
        interceptTouchEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptTouchEnabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouchEnabled = intercept;
    }
}
