/*
 * Pull-to-refresh listener that lets SwipeRefreshLayout reach RecyclerFragment's package-private
 * refreshData; each pull reloads the first page, or stops the spinner and shows a message when
 * offline.
 */
package com.ixletro.ui.extension;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshFragmentAction implements SwipeRefreshLayout.OnRefreshListener {

    private final RecyclerFragment fragment;

    private RefreshFragmentAction(RecyclerFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(RecyclerFragment fragment) {
        return new RefreshFragmentAction(fragment);
    }

    @Override public void onRefresh() {
        fragment.refreshData();
    }
}
