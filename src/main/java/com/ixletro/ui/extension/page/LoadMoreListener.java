/*
 * Adapter that forwards the recycler view's load-more callback to RecyclerListPage.loadMoreData,
 * passing the silent flag that suppresses the no-network toast.
 */
package com.ixletro.ui.extension.page;

import com.ixletro.ui.view.UiTypes;

final class LoadMoreListener implements UiTypes.BooleanCallback {

    private final RecyclerListPage page;

    private LoadMoreListener(RecyclerListPage page) {
        this.page = page;
    }

    public static UiTypes.BooleanCallback of(RecyclerListPage page) {
        return new LoadMoreListener(page);
    }

    @Override
    public void onResult(boolean silent) {
        page.loadMoreData(silent);
    }

}
