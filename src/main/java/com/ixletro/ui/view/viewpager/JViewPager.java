/*
 * A ViewPager whose paging can be switched off: while scrollEnabled is false, both onTouchEvent
 * and onInterceptTouchEvent return false without reaching the superclass, so swipes neither turn
 * pages nor get taken from child views.
 */
package com.ixletro.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JViewPager extends ViewPager {

    /**
     * Starts true, so paging works until setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public JViewPager(Context context) {
        super(context);
    }

    public JViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

}
