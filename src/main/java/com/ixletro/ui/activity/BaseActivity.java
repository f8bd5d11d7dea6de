package com.ixletro.ui.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixletro.ui.R;
import com.ixletro.ui.host.StateHost;
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.util.DeviceUtils;

/**
 * ActivityHost whose content gets a status view (empty and error tips) and a loading view on top
 * of it. state is 0 after the content is set, 1 after showEmpty and 2 after showError; a click on
 * the status view reloads only in state 2.
 */
public class BaseActivity extends ActivityHost implements StateHost {

    /**
     * The status view, from createStatusView().
     */
    protected View statusView;

    private View contentView;
    private View loadingView;
    private int state;
    private int loadingIconRes = -1;
    private int errorTipId = R.drawable.ic_tip_error;
    private int emptyTipId = R.drawable.ic_tip_empty;

    /**
     * Stacks the view, the status view and the loading view (uppermost) in one layout, which then
     * becomes the host's content. Both added views start hidden.
     */
    @Override
    public void setContentView(View view) {
        readThemeAttributes();
        contentView = view;
        FrameLayout layout = new FrameLayout(this);
        layout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        statusView = createStatusView();
        state = 0;
        statusView.setOnClickListener(StatusClickListener.create(this));
        hideView(statusView);
        layout.addView(statusView);

        loadingView = createLoadingView();
        hideView(loadingView);
        layout.addView(loadingView);

        super.setContentView(layout);
    }

    private void readThemeAttributes() {
        TypedArray styledAttributes = obtainStyledAttributes(R.styleable.Theme);
        loadingIconRes = styledAttributes.getResourceId(R.styleable.Theme_loadingView, -1);
        errorTipId = styledAttributes.getResourceId(R.styleable.Theme_errorTip, R.drawable.ic_tip_error);
        emptyTipId = styledAttributes.getResourceId(R.styleable.Theme_emptyTip, R.drawable.ic_tip_empty);
        styledAttributes.recycle();
    }

    /**
     * Creates an {@link ImageView} filling the content; showEmpty and showError put the tip
     * drawables into it. Other views are only shown and hidden.
     */
    public View createStatusView() {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }

    private View createLoadingView() {
        if (loadingIconRes == -1) {
            return LoadingProgressBar.newPrimaryLoading(this);
        }
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        iv.setImageResource(loadingIconRes);
        return iv;
    }

    void onStatusViewClick(View v) {
        if (state == 2) {
            reload();
        }
    }

    /**
     * Runs again what failed, after a click on the error tip. Screens that load something
     * override it; by default nothing runs.
     */
    public void reload() {
    }

    @Override
    public void showLoading() {
        // An animated drawable is started before the view is shown.
        if (loadingView instanceof ImageView) {
            Drawable drawable = ((ImageView) loadingView).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        showView(loadingView);
    }

    @Override
    public void hideLoading() {
        hideView(loadingView);
        if (loadingView instanceof ImageView) {
            Drawable drawable = ((ImageView) loadingView).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    public void showContent() {
        showView(contentView);
    }

    @Override
    public void hideContent() {
        hideView(contentView);
    }

    public void showEmpty() {
        state = 1;
        if (statusView instanceof ImageView) {
            ((ImageView) statusView).setImageResource(emptyTipId);
        }
        showView(statusView);
    }

    @Override
    public void showError() {
        state = 2;
        if (statusView instanceof ImageView) {
            ((ImageView) statusView).setImageResource(errorTipId);
        }
        showView(statusView);
    }

    @Override
    public void hideStatus() {
        hideView(statusView);
    }

    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(getApplicationContext());
    }

    @Override
    public void showMessage(int resId) {
        showToastById(resId);
    }
}
