/*
 * Click listener that remembers the pager position of one banner page and hands it, with the
 * clicked view, to the banner holder, which folds the position onto the real item index.
 */
package com.ixletro.ui.extension.view.banner;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

    private final InfiniteBannerAdapter.BannerItemHolder holder;
    private final int position;

    private PositionClickListener(InfiniteBannerAdapter.BannerItemHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public static View.OnClickListener create(InfiniteBannerAdapter.BannerItemHolder holder, int position) {
        return new PositionClickListener(holder, position);
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick(position, v);
    }
}
