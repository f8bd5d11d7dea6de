/*
 * A bar of up to five icon buttons that can be animated out of place and back. After inflation it
 * gathers the five children ivNav0 to ivNav4 by id, hides any without a drawable, and hands them
 * out by index. show() and hide() animate translationY between 0 and navHeight with a matching
 * fade, and each cancels the other's animator. The showing and hiding flags stop a second start
 * during a run.
 */
package com.ixletro.webview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletro.util.ViewVisibility;
import com.evdelia.app.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationBar extends LinearLayout {

    /**
     * Set true by the animator listener when its run starts and false when it ends.
     */
    private boolean showing;
    private boolean hiding;

    /**
     * Hidden offset in pixels, from the navHeight attribute or 0 when unset; with 0, hide() never
     * starts while the bar rests at translation 0.
     */
    private int navHeight;

    private List<ImageView> ivNavs;

    private ViewPropertyAnimator showAnimator;
    private ViewPropertyAnimator hideAnimator;

    public NavigationBar(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        ImageView ivNav0 = (ImageView) findViewById(R.id.ivNav0);
        ImageView ivNav1 = (ImageView) findViewById(R.id.ivNav1);
        ImageView ivNav2 = (ImageView) findViewById(R.id.ivNav2);
        ImageView ivNav3 = (ImageView) findViewById(R.id.ivNav3);
        ImageView ivNav4 = (ImageView) findViewById(R.id.ivNav4);

        // Items with no drawable are removed from layout; null lookups are skipped here but still
        // added to the list below.
        hideEmptyItems(ivNav0, ivNav1, ivNav2, ivNav3, ivNav4);

        // Index order 0 to 4 follows ivNav0 to ivNav4, which getNavItem and getCustomItem rely on.
        ivNavs = new ArrayList<>(5);
        ivNavs.add(ivNav0);
        ivNavs.add(ivNav1);
        ivNavs.add(ivNav2);
        ivNavs.add(ivNav3);
        ivNavs.add(ivNav4);
    }

    private void hideEmptyItems(ImageView... ivNavs) {
        for (ImageView ivNav : ivNavs) {
            if (ivNav != null && ivNav.getDrawable() == null) {
                ViewVisibility.goneView(ivNav);
            }
        }
    }

    public List<ImageView> getIvNavs() {
        return ivNavs;
    }

    /**
     * Any failure, such as an index outside 0 to 4 or a call before onFinishInflate while the list
     * is still null, is caught and printed, and the method returns null.
     */
    public ImageView getNavItem(int index) {
        ImageView imageView = null;
        try {
            imageView = ivNavs.get(index);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return imageView;
    }

    public ImageView getCustomItem() {
        ImageView imageView = null;
        try {
            // The custom item is always slot 3, ivNav3.
            imageView = ivNavs.get(3);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return imageView;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The view's XML attributes come first, then the context theme.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        navHeight = a.getDimensionPixelSize(R.styleable.NavigationBar_navHeight, 0);
        a.recycle();
    }

    public void show() {
        // Skipped while a show run is active or when the bar already rests at translation 0.
        if (!showing && getTranslationY() != 0) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // Fades to full opacity over 300 ms with a factor-2 deceleration, which eases out more
            // strongly than the default factor of 1.
            showAnimator = animate().alpha(1).translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            showing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showing = false;
                        }
                    });
            showAnimator.start();
        }
    }

    public void hide() {
        // With navHeight 150, hide() runs from 0 or any partial offset and moves to 150 while
        // fading out; a repeat call during the run is ignored.
        if (!hiding && getTranslationY() != navHeight) {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            hideAnimator = animate().alpha(0).translationY(navHeight).setDuration(300).setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            hiding = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hiding = false;
                        }
                    });
            hideAnimator.start();
        }
    }


}
