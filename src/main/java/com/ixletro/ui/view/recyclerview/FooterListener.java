/*
 * Forwards a footer view's retry callback to the given JRecyclerView's onFooterRetry; instances
 * come only from create, because the constructor is private.
 */
package com.ixletro.ui.view.recyclerview;

import com.ixletro.ui.view.JFooterView;

final class FooterListener implements JFooterView.OnRetryListener {
    private final JRecyclerView recyclerView;

    private FooterListener(JRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static JFooterView.OnRetryListener create(JRecyclerView recyclerView) {
        return new FooterListener(recyclerView);
    }

    @Override
    public void onRetry() {
        recyclerView.onFooterRetry();
    }
}
