/*
 * Forwards the SwipeRefreshLayout pull gesture to RecyclerListPage.refreshData, which reloads the
 * first page in SWIPE mode or stops the spinner when offline.
 */
package com.ixletro.ui.extension.page;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final RecyclerListPage page;

    private RefreshListener(RecyclerListPage page) {
        this.page = page;
    }

    public static SwipeRefreshLayout.OnRefreshListener of(RecyclerListPage page) {
        return new RefreshListener(page);
    }

    @Override
    public void onRefresh() {
        page.refreshData();
    }

}
