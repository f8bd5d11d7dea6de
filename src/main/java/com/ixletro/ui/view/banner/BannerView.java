package com.ixletro.ui.view.banner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixletro.ui.delegate.ActivityDelegate;
import com.ixletro.ui.extension.view.banner.InfiniteBannerAdapter;

/**
 * Endless banner: a ViewPager over an InfiniteBannerAdapter that starts START_ROUNDS rounds of
 * items into the adapter's page range, on the first real item, and moves one page on by itself
 * every few seconds from when it is built or resumed until onPause. Clicks reach the adapter's item
 * listener with the real item index. With fewer than two items nothing moves.
 */
public class BannerView extends ActivityDelegate {

    private static final long SCROLL_INTERVAL = 4000L;
    /**
     * Whole rounds of items before the start page, the room for swiping backwards.
     */
    private static final int START_ROUNDS = 1000;

    private final ViewPager pager;
    private final InfiniteBannerAdapter adapter;
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            pager.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public BannerView(Activity activity, InfiniteBannerAdapter adapter) {
        super(activity);
        this.adapter = adapter;
        pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        int realCount = adapter.getRealCount();
        if (realCount > 1) {
            pager.setCurrentItem(realCount * START_ROUNDS, false);
            pager.postDelayed(scrollRunnable, SCROLL_INTERVAL);
        }
        setContentView(pager);
    }

    public void setHeight(int height) {
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onResume() {
        super.onResume();
        pager.removeCallbacks(scrollRunnable);
        if (adapter.getRealCount() > 1) {
            pager.postDelayed(scrollRunnable, SCROLL_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pager.removeCallbacks(scrollRunnable);
    }
}
