/*
 * Every call goes through one null-checked setter.
 */
package com.ixletro.util;

import android.view.View;
import android.widget.ImageView;

/**
 * hideView keeps the view's space (INVISIBLE); goneView gives it up (GONE). Null views are skipped.
 */
public class ViewVisibility {

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hideView(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void goneView(View view) {
        setVisibility(view, View.GONE);
    }

    /**
     * Each element is handled on its own, so a null element is skipped and the rest are still
     * updated.
     */
    public static void showViews(View... views) {
        for (View view : views) {
            showView(view);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            hideView(view);
        }
    }

    public static void goneViews(View... views) {
        for (View view : views) {
            goneView(view);
        }
    }

    private static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void showImage(ImageView view, int resId) {
        // The image is set before the view is made visible.
        setImageResource(view, resId);
        showView(view);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
