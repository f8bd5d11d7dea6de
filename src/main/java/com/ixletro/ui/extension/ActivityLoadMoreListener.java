/*
 * Bridges UiTypes.BooleanCallback to RecyclerActivity: onResult calls the package-private
 * loadMore, passing its boolean as the silent flag that suppresses the offline toast.
 */
package com.ixletro.ui.extension;

import com.ixletro.ui.view.UiTypes;

final class ActivityLoadMoreListener implements UiTypes.BooleanCallback {

    private final RecyclerActivity activity;

    private ActivityLoadMoreListener(RecyclerActivity activity) {
        this.activity = activity;
    }

    public static UiTypes.BooleanCallback create(RecyclerActivity activity) {
        return new ActivityLoadMoreListener(activity);
    }

    @Override public void onResult(boolean silent) {
        activity.loadMore(silent);
    }
}
