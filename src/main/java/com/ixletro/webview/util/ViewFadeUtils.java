/*
 * Fades views in or out with a 200 ms linear alpha animation on the view's animator, optionally
 * after a delay. Every helper ignores a null view, and fadeIn and fadeOut are the zero-delay
 * forms.
 */
package com.ixletro.webview.util;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class ViewFadeUtils {

    public static void setTextWithFade(TextView view, CharSequence text) {
        if (view != null) {
            // The text is set first, then the view fades in unless it is already opaque.
            view.setText(text);
            fadeIn(view);
        }
    }

    public static void fadeInDelayed(View target, long delayMillis) {
        if (target == null) {
            return;
        }
        float alpha = target.getAlpha();
        // A fully opaque view is left alone, so repeated calls do not restart the fade. A partly
        // faded view animates on from its current alpha.
        if (alpha != 1.0f) {
            target.animate()
                    .alpha(1.0f)
                    .setDuration(200)
                    .setStartDelay(delayMillis)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        }
    }

    public static void fadeIn(View target) {
        fadeInDelayed(target, 0);
    }

    public static void fadeOutDelayed(final View v, final long delayMillis) {
        if (v == null) {
            return;
        }
        float alpha = v.getAlpha();
        // Works like fadeInDelayed in reverse: it is skipped only when alpha is already exactly 0.
        if (alpha != 0.0f) {
            v.animate()
                    .alpha(0.0f)
                    .setDuration(200)
                    .setStartDelay(delayMillis)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        }
    }

    public static void fadeOut(View v) {
        fadeOutDelayed(v, 0);
    }
}
