package com.ixletro.ui.extension;

import com.ixletro.ui.view.BooleanCallback;

final class ActivityLoadMoreListener implements BooleanCallback {

    private final RecyclerActivity activity;

    private ActivityLoadMoreListener(RecyclerActivity activity) {
        this.activity = activity;
    }

    public static BooleanCallback create(RecyclerActivity activity) {
        return new ActivityLoadMoreListener(activity);
    }

    /**
     * Passes the flag through to loadMore. When it is true, the offline toast is skipped.
     */
    @Override public void onResult(boolean networkPreCheck) {
        activity.loadMore(networkPreCheck);
    }
}
