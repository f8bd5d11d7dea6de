/*
 * Defers a scroll: it stores a pager, an item index and an offset, and run() passes that item and
 * offset to the stored pager's scrollToItem.
 */
package com.ixletro.ui.view.viewpager;

final class ScrollRunnable implements Runnable {

    private final VerticalViewPager pager;
    private final int                  item;
    private final int                  offset;

    private ScrollRunnable(VerticalViewPager pager, int item, int offset) {
        this.pager = pager;
        this.item = item;
        this.offset = offset;
    }

    public static Runnable create(VerticalViewPager pager, int item, int offset) {
        return new ScrollRunnable(pager, item, offset);
    }

    @Override
    public void run() {
        pager.scrollToItem(item, offset);
    }

}
