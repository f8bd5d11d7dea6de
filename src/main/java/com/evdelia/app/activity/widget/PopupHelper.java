/*
 * Wraps a PopupWindow whose content sits in a FrameLayout, so callers can swap the view being
 * shown and then show it as a drop-down from an anchor. The constructor makes the window focusable
 * and dismissible by touches outside it. setContentView, setAnchor and setSize configure it, and
 * setAnchor must be called before show because anchorView starts null.
 */
package com.evdelia.app.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class PopupHelper {

    private PopupWindow popupWindow;
    private FrameLayout contentContainer;

    protected View anchorView;
    private int offsetX;
    private int offsetY;

    public PopupHelper(Context context) {
        initPopup(context);
    }


    private void initPopup(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older Android versions, PopupWindow needs a background drawable for outside-touch
        // dismissal to work; a transparent one adds nothing visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentContainer = new FrameLayout(context);
        popupWindow.setContentView(contentContainer);
    }

    public void setContentView(View contentView) {
        // The container keeps at most one child, so each call replaces whatever content was shown
        // before.
        if (contentContainer.getChildCount() != 0) {
            contentContainer.removeAllViews();
        }
        contentContainer.addView(contentView);
    }


    public void setAnchor(View anchorView, int offsetX, int offsetY) {
        this.anchorView = anchorView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSize(int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public void show() {
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
