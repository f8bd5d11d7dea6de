/*
 * Pull-to-refresh listener that lets SwipeRefreshLayout reach RecyclerActivity's package-private
 * refreshData; each pull resets the list to the first page, or stops the spinner when offline.
 */
package com.ixletro.ui.extension;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshAction implements SwipeRefreshLayout.OnRefreshListener {

    private final RecyclerActivity activity;

    private RefreshAction(RecyclerActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(RecyclerActivity activity) {
        return new RefreshAction(activity);
    }

    @Override public void onRefresh() {
        activity.refreshData();
    }
}
