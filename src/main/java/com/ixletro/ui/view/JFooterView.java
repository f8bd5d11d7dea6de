/*
 * List footer that switches between a loading state, with the progress view and loading area
 * shown, and a failed state, with the retry text shown. The state lives only in view visibility:
 * isFailed checks the retry view. Clicks anywhere on the footer call the retry listener only while
 * that view is visible. Child views are looked up after XML inflation, so the footer is meant to
 * come from a layout that contains them.
 */
package com.ixletro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletro.ui.R;
import com.ixletro.util.ViewVisibility;

/**
 * 列表加载到底部
 */
public class JFooterView extends FrameLayout {

    private View rootView;
    /**
     * Stays null until setProgressView is called.
     */
    private View progressView;
    private View loadingDiv;
    private JTextView hintView;
    private JTextView retryView;

    private OnRetryListener retryListener;

    public JFooterView(Context context) {
        super(context);
    }

    public JFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Lookups run from onFinishInflate because the children exist only once the XML has been
        // inflated.
        rootView = findViewById(R.id.flRoot);
        loadingDiv = findViewById(R.id.llLoadingDiv);
        hintView = (JTextView) findViewById(R.id.jtvHint);
        retryView = (JTextView) findViewById(R.id.jtvRetry);
        setOnClickListener(FooterClickListener.create(this));
    }

    void onRetryClick(View v) {
        if (isFailed() && retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void showLoading() {
        ViewVisibility.hideView(retryView);
        setProgressVisible(true);
        ViewVisibility.showView(loadingDiv);
    }

    public void showRetry() {
        setProgressVisible(false);
        ViewVisibility.hideView(loadingDiv);
        ViewVisibility.showView(retryView);
    }

    public boolean isFailed() {
        return retryView.getVisibility() == View.VISIBLE;
    }

    public void setProgressView(View progressBar, LayoutParams lp) {
        this.progressView = progressBar;

        FrameLayout layout = (FrameLayout) findViewById(R.id.flProgressBarDiv);
        // Clears any earlier progress view so the holder keeps one at a time.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        layout.addView(progressBar, lp);
    }

    /**
     * Takes a color resource id, not a color value, and applies it to both the hint and retry
     * text.
     */
    public void setHintTextColor(int colorId) {
        hintView.setTextColor(getResources().getColor(colorId));
        retryView.setTextColor(getResources().getColor(colorId));
    }

    public void done() {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Height 0 collapses the footer; expand restores WRAP_CONTENT.
        params.height = 0;
        rootView.setLayoutParams(params);
    }

    public void expand() {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(params);
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            ViewVisibility.showView(progressView);
        } else {
            ViewVisibility.hideView(progressView);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

}
