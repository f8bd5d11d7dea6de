/*
 * Retry listener that holds a fixed list and passes each footer retry request on to that list's
 * onFooterRetry.
 */
package com.ixletro.ui.view;

final class RetryClickListener implements JFooterView.OnRetryListener {

    private final JListView list;

    private RetryClickListener(JListView list) {
        this.list = list;
    }

    public static JFooterView.OnRetryListener create(JListView list) {
        return new RetryClickListener(list);
    }

    @Override public void onRetry() {
        list.onFooterRetry();
    }

}
