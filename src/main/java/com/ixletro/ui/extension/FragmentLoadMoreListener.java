/*
 * Bridges UiTypes.BooleanCallback to RecyclerFragment: onResult calls the package-private
 * loadMore, passing its boolean as the silent flag that suppresses the offline message.
 */
package com.ixletro.ui.extension;

import com.ixletro.ui.view.UiTypes;

final class FragmentLoadMoreListener implements UiTypes.BooleanCallback {

    private final RecyclerFragment fragment;

    private FragmentLoadMoreListener(RecyclerFragment fragment) {
        this.fragment = fragment;
    }

    public static UiTypes.BooleanCallback create(RecyclerFragment fragment) {
        return new FragmentLoadMoreListener(fragment);
    }

    @Override public void onResult(boolean silent) {
        fragment.loadMore(silent);
    }
}
