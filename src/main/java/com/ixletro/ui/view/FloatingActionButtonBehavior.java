/*
 * CoordinatorLayout behavior that keeps the stock floating action button behavior and also makes
 * the button track an AppBarLayout. The button slides down by its own height plus bottom margin as
 * the app bar scrolls away.
 */
package com.ixletro.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FloatingActionButtonBehavior extends FloatingActionButton.Behavior {

    /**
     * The (Context, AttributeSet) signature lets the behavior be named in layout XML; both
     * arguments are unused.
     */
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof AppBarLayout || super.layoutDependsOn(parent, child, dependency);
    }

    /**
     * Slides the button down out of view in proportion to how far the app bar has scrolled.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        boolean result;
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // Example: a button 56 px tall with margin 16 gives 72; an app bar at Y -100 with
            // scroll range 200 gives ratio -0.5, so the translation is +36, halfway down.
            float ratio = ViewCompat.getY(appBarLayout) / (float) appBarLayout.getTotalScrollRange();
            float translationY = -distanceToScroll * ratio;
            ViewCompat.setTranslationY(child, translationY);
            result = true;
        } else {
            result = super.onDependentViewChanged(parent, child, dependency);
        }
        return result;
    }

}
