package com.ixletro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every method returns the inflated view itself, never the root it is inflated against.
 */
public class ViewInflater {

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflateView(Context context, int layout) {
        return (T) LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * Attaches the view to root, as LayoutInflater does, but returns the view rather than root.
     */
    public static <T extends View> T inflate(Context context, int layout, ViewGroup root) {
        return inflateWithRoot(context, layout, root, true);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflateWithRoot(Context context, int layout, ViewGroup root, boolean attach) {
        View view = LayoutInflater.from(context).inflate(layout, root, false);
        if (attach && root != null) {
            root.addView(view);
        }
        return (T) view;
    }
}
