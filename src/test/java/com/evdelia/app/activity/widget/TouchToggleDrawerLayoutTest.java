/*
 * Builds a TouchToggleDrawerLayout with a full-size content view and a 200-pixel drawer at the end
 * edge, then sends one down event at (10, 10), over the content. With interception on, the layout
 * reports the touch as handled. After setInterceptTouchEvent(false), both dispatch and
 * onInterceptTouchEvent return false, so the touch is left for other views. Switching it back on
 * restores the handled result.
 */
package com.evdelia.app.activity.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Switched off, the drawer layout (laid over the whole window) lets every touch through. */
@RunWith(RobolectricTestRunner.class)
public class TouchToggleDrawerLayoutTest {

    @Test
    public void touchesPassThroughOnlyWhileSwitchedOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchToggleDrawerLayout drawer = new TouchToggleDrawerLayout(activity);
        drawer.addView(new View(activity), new DrawerLayout.LayoutParams(-1, -1));
        drawer.addView(new View(activity), new DrawerLayout.LayoutParams(200, -1, Gravity.END));
        activity.setContentView(drawer);
        // The same down event object is reused for every call.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(drawer.dispatchTouchEvent(down));
        drawer.setInterceptTouchEvent(false);
        assertFalse(drawer.dispatchTouchEvent(down));
        assertFalse(drawer.onInterceptTouchEvent(down));
        drawer.setInterceptTouchEvent(true);
        assertTrue(drawer.dispatchTouchEvent(down));
    }
}
