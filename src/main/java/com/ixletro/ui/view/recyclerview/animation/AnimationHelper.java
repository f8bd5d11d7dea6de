package com.ixletro.ui.view.recyclerview.animation;

import android.support.v4.view.ah;
import android.view.View;
import android.view.animation.Interpolator;

public final class AnimationHelper {

    /**
     * Puts the view back into its untransformed state, with the pivot at its center,
     * and clears the interpolator and start delay of its animator.
     */
    public static void resetView(View view) {
        // The calls run in a fixed order so that the pivot is set last, from the measured size.
        ah.g(view, 1.0f);
        ah.l(view, 1.0f);
        ah.k(view, 1.0f);
        ah.f(view, 0);
        ah.e(view, 0);
        ah.h(view, 0);
        ah.j(view, 0);
        ah.i(view, 0);
        // Integer division, so a measured height of 101 gives 50. Before the view is measured both
        // sizes are 0, which puts the pivot at the corner.
        ah.n(view, view.getMeasuredHeight() / 2);
        ah.m(view, view.getMeasuredWidth() / 2);
        ah.U(view).a((Interpolator) null).e(0);
    }

}
