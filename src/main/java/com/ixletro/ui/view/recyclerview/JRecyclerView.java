package com.ixletro.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletro.ui.R;
import com.ixletro.ui.view.JFooterView;
import com.ixletro.ui.view.UiTypes;
import com.ixletro.util.ViewInflater;

/**
 * RecyclerView with a load-more footer. The footer is the last footer of the HeaderFooterAdapter
 * given to setAdapter. It is collapsed (height 0), loading (progress and hint) or failed (retry
 * text). When the list has items and scrolling brings the footer into view while load-more is
 * enabled, the footer starts loading and the listener gets onResult(true); a click on the failed
 * footer does the same with onResult(false). The state methods below end such a load.
 */
public class JRecyclerView extends RecyclerView {

    private JFooterView footerView;
    private UiTypes.BooleanCallback loadMoreListener;
    private boolean loadMoreEnable = true;
    private boolean loadingMore;
    private boolean footerShown;

    public JRecyclerView(Context context) {
        super(context);
    }

    public JRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the footer around the given progress view. The footer starts collapsed.
     */
    public void setLoadMoreView(View progressView) {
        footerView = ViewInflater.inflateView(getContext(), R.layout.lib_view_footer);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the size the progress view brings (LoadingProgressBar sets one).
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        footerView.setProgressView(progressView, params instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footerView.setOnRetryListener(FooterListener.create(this));
        collapseFooter();
    }

    public void setOnLoadMoreListener(UiTypes.BooleanCallback listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (footerView != null && adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).addFooterView(footerView);
        }
    }

    public boolean hasLoadMoreView() {
        return footerView != null;
    }

    /**
     * Turning load-more off collapses the footer; turning it on changes nothing on screen.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (!enable) {
            hideLoadMoreView();
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * For the first page filling an empty list: the footer waits in its loading look at the end
     * of the list while load-more is enabled, and is collapsed otherwise.
     */
    public void showLoadMoreEmptyView() {
        startLoadingMore();
    }

    /**
     * Shows the footer loading while load-more is enabled (collapsed otherwise); the next scroll
     * to the footer starts another load.
     */
    public void startLoadingMore() {
        loadingMore = false;
        if (footerView != null && loadMoreEnable) {
            showFooterLoading();
        } else {
            collapseFooter();
        }
    }

    /**
     * Shows the retry text; only a click on it starts the next load.
     */
    public void showLoadMoreErrorView() {
        loadingMore = false;
        if (footerView != null) {
            footerView.expand();
            footerView.showRetry();
            footerShown = true;
        }
    }

    /**
     * Collapses the footer if it shows the retry text.
     */
    public void hideLoadMoreErrorView() {
        if (footerView != null && footerView.isFailed()) {
            hideLoadMoreView();
        }
    }

    public void hideLoadMoreView() {
        loadingMore = false;
        collapseFooter();
    }

    /**
     * True while the footer is expanded, so GridDividerItemDecoration draws a line above it.
     */
    public boolean isFooterShown() {
        return footerShown;
    }

    /**
     * The footer views this list adds to its adapter: the load-more footer, once it is in.
     */
    public int getFooterViewsCount() {
        return footerView != null && getAdapter() instanceof HeaderFooterAdapter ? 1 : 0;
    }

    void onFooterRetry() {
        startLoad(false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (footerView != null && footerView.getParent() == this && footerView.getTop() <= getHeight()
                && loadMoreEnable && !loadingMore && !footerView.isFailed() && hasItems()) {
            // Posted, because this may run inside a layout pass.
            loadingMore = true;
            post(new Runnable() {
                @Override
                public void run() {
                    startLoad(true);
                }
            });
        }
    }

    private boolean hasItems() {
        Adapter adapter = getAdapter();
        return adapter instanceof HeaderFooterAdapter
                && ((HeaderFooterAdapter) adapter).getWrappedAdapter().getItemCount() > 0;
    }

    private void startLoad(boolean silent) {
        loadingMore = true;
        showFooterLoading();
        if (loadMoreListener != null) {
            loadMoreListener.onResult(silent);
        }
    }

    private void showFooterLoading() {
        footerView.expand();
        footerView.showLoading();
        footerShown = true;
    }

    private void collapseFooter() {
        if (footerView != null) {
            footerView.done();
            footerShown = false;
        }
    }
}
