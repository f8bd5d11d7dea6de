package com.ixletro.ui.view.recyclerview.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class AnimationHelper {

    /**
     * Puts the view back into its untransformed state, with the pivot at its center,
     * and clears the interpolator and start delay of its animator.
     */
    public static void resetView(View view) {
        // The calls run in a fixed order so that the pivot is set last, from the measured size.
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Integer division, so a measured height of 101 gives 50. Before the view is measured both
        // sizes are 0, which puts the pivot at the corner.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

}
