/*
 * Makes the header and footer positions of a HeaderFooterAdapter span a full grid row, and gives
 * every other position one span.
 */
package com.ixletro.ui.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderFooterAdapter adapter;
    /**
     * Must equal the GridLayoutManager's span count for headers and footers to fill the row; it is
     * set only in the constructor.
     */
    private int mSpanSize;

    public HeaderSpanSizeLookup(HeaderFooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.mSpanSize = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // Header和Footer占满整行
        boolean isHeaderOrFooterPosition = adapter.isHeaderPosition(position) || adapter.isFooterPosition(position);
        return isHeaderOrFooterPosition ? mSpanSize : 1;
    }
}
