/*
 * Click listener for the LoadingPage empty view; it forwards to onEmptyViewClicked, which reloads
 * only while the view shows the error state.
 */
package com.ixletro.ui.extension.page;

import android.view.View;

/**
 * 加载失败, 点击重试按钮
 */
final class RetryClickListener implements View.OnClickListener {

    private final LoadingPage page;

    private RetryClickListener(LoadingPage page) {
        this.page = page;
    }

    public static View.OnClickListener of(LoadingPage page) {
        return new RetryClickListener(page);
    }

    @Override
    public void onClick(View v) {
        page.onEmptyViewClicked(v);
    }

}
