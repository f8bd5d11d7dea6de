/*
 * Indeterminate progress bar with two factory presets: a larger centered one and a smaller
 * load-more one. Each is square, sized from a dimension resource and given FrameLayout params.
 */
package com.ixletro.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixletro.ui.R;
import com.ixletro.util.DensityUtils;

public class LoadingProgressBar extends ProgressBar {

    public LoadingProgressBar(Context context) {
        super(context);
    }

    public static LoadingProgressBar newPrimaryLoading(Context context) {
        LoadingProgressBar progressBar = new LoadingProgressBar(context);
        progressBar.setLayoutParams(primaryLayoutParams(context));
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    public static FrameLayout.LayoutParams primaryLayoutParams(Context context) {
        int size = DensityUtils.getDimensionPixelSize(context.getApplicationContext(), R.dimen.def_loading_primary);
        // Gravity.CENTER takes effect only when the bar is added to a FrameLayout with these
        // params.
        return new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
    }

    public static LoadingProgressBar newLoadMoreLoading(Context context) {
        LoadingProgressBar progressBar = new LoadingProgressBar(context);
        progressBar.setLayoutParams(loadMoreLayoutParams(context));
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    public static FrameLayout.LayoutParams loadMoreLayoutParams(Context context) {
        int size = DensityUtils.getDimensionPixelSize(context.getApplicationContext(), R.dimen.def_loading_loadmore);
        // No gravity here, so the bar sits at the parent's default position.
        return new FrameLayout.LayoutParams(size, size);
    }

    /**
     * Keeps the indeterminate animation running only while the bar is visible.
     */
    @Override
    public void setVisibility(int visibility) {
        // Skips the framework call when visibility is unchanged, but the indeterminate flag is
        // still reset on every call.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
        // Only VISIBLE turns the animation on; INVISIBLE and GONE both turn it off.
        if (visibility == View.VISIBLE) {
            setIndeterminate(true);
        } else {
            setIndeterminate(false);
        }
    }

}
