/*
 * Callback that the adapters in this package call when an item view is clicked.
 */
package com.ixletro.ui.adapter;

import android.view.View;

public interface ItemClickCallback<T> {
    /**
     * Adapters call this only with a non-null item, and the recycler adapter passes the position
     * minus its header count.
     */
    void onItemClick(int position, View view, T item);
}
