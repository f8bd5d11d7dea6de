package com.ixletro.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior that moves the FAB together with an AppBarLayout. The (Context, AttributeSet)
 * constructor lets it be named in layout XML.
 */
public class FloatingActionButtonBehavior extends FloatingActionButton.Behavior {

    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean b(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // True for an AppBarLayout, otherwise defers to the base class.
        return dependency instanceof AppBarLayout || super.b(parent, child, dependency);
    }

    @Override
    public boolean c(CoordinatorLayout parent, View child, View dependency) {
        // Delegates to a(...). The child is cast, so it must be a FloatingActionButton.
        return a(parent, (FloatingActionButton) child, dependency);
    }

    /**
     * Slides the button down out of view in proportion to how far the app bar has scrolled.
     */
    @Override
    public boolean a(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        boolean result;
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            float ratio = (float) ViewCompat.X(appBarLayout) / (float) appBarLayout.getTotalScrollRange();
            // For example, with a height of 56 px, a margin of 16 px and a ratio of 0.5, the
            // translation is -36 px.
            float translationY = -distanceToScroll * ratio;
            ViewCompat.f(child, translationY);
            result = true;
        } else {
            result = super.a(parent, child, dependency);
        }
        return result;
    }

}
