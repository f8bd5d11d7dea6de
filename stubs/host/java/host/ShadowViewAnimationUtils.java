/*
 * Host stand-in for the renderer's circular reveal: Robolectric has no render thread, so a
 * RenderNode reveal never runs or ends. This gives the app a plain animator of the same length
 * on the main looper instead, so the listeners the app sets are called as on a device.
 */
package host;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ViewAnimationUtils.class)
public class ShadowViewAnimationUtils {

    @Implementation
    protected static Animator createCircularReveal(View view, int centerX, int centerY,
            float startRadius, float endRadius) {
        return ValueAnimator.ofFloat(startRadius, endRadius);
    }
}
