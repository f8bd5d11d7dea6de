/*
 * Feeds a view pager with banner images that loop. With more than one item, the pager is told
 * there are Integer.MAX_VALUE pages, and each page position is folded back onto the real list with
 * a modulo. The inner holder inflates each page as a FrescoImage, loads the folded item as a
 * resized image, and attaches a position-carrying click listener. That click is then passed to the
 * base adapter with the real index.
 */
package com.ixletro.ui.extension.view.banner;

import android.view.View;
import android.view.ViewGroup;

import com.ixletro.util.ViewInflater;
import com.ixletro.ui.adapter.ListPagerAdapter;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.banner.indicator.RealCountProvider;

import java.util.List;

public class InfiniteBannerAdapter<T> extends ListPagerAdapter<T> implements RealCountProvider {

    private BannerItemHolder itemHolder;
    private int itemWidth;
    private int itemHeight;

    public InfiniteBannerAdapter(final int itemLayoutId, final List<T> items, int itemWidth, int itemHeight) {
        super();
        itemHolder = new BannerItemHolder(itemLayoutId);
        setItems(items);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * <br/>length > 1 则无限轮播
     */
    @Override
    public int getCount() {
        int realCount = getRealCount();
        // With 0 or 1 items the real count is returned as is, so looping only starts at two items.
        return realCount > 1 ? Integer.MAX_VALUE : realCount;
    }

    @Override
    public int getRealCount() {
        return super.getCount();
    }

    @Override
    public T getItem(int position) {
        // Example: with 3 items, page 7 maps to item 7 % 3 = 1.
        return super.getItem(position % getRealCount());
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return itemHolder.createView(parent, position);
    }

    class BannerItemHolder {

        private int itemLayoutId;

        BannerItemHolder(int itemLayoutId) {
            this.itemLayoutId = itemLayoutId;
        }

        View createView(ViewGroup parent, int position) {
            FrescoImage v;
            try {
                // If the layout cannot be inflated or its root is not a FrescoImage, a plain empty
                // View is returned instead, with no image and no click handling.
                v = (FrescoImage) ViewInflater.inflateWithRoot(parent.getContext(), itemLayoutId,
                    parent, false);
            } catch (Exception e) {
                return new View(parent.getContext());
            }
            // The listener keeps the pager position, not the real index. onItemClick wraps it later.
            v.setOnClickListener(PositionClickListener.create(this, position));
            T item = getItem(position);
            // Integers go to the resource overload; any other non-String item is passed through
            // toString().
            if (item instanceof Integer) {
                v.setResizedImageURI((Integer) item, itemWidth, itemHeight);
            } else if (item instanceof String) {
                v.setResizedImageURI((String) item, itemWidth, itemHeight);
            } else {
                v.setResizedImageURI(item.toString(), itemWidth, itemHeight);
            }
            return v;
        }

        void onItemClick(int position, View itemView) {
            dispatchItemClick(position % getRealCount(), itemView);
        }

    }

}
