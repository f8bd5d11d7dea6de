/*
 * Drives MainActivity's Search tab through Robolectric and checks its discover list: a header row
 * holding two groups of six tappable views, then coupons paged in twenties, with each tap checked
 * by the intent it starts. One test loads with the server answering and walks through header taps,
 * a coupon tap and paging to the end. The other opens the tab inside serverDown so that the first
 * load fails, then taps the tip after the block returns and expects the list to fill.
 */
package com.evdelia.app.activity.main;

import static com.evdelia.app.TestSupport.count;
import static com.evdelia.app.TestSupport.coupon;
import static com.evdelia.app.TestSupport.find;
import static com.evdelia.app.activity.main.HomeFragmentTest.click;
import static com.evdelia.app.activity.main.HomeFragmentTest.next;
import static com.evdelia.app.activity.main.HomeFragmentTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discover panel of the Search tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchHomeFragmentTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void headerThenPagedCouponsAndTaps() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_search).performClick();
        JRecyclerView list = find(main.findViewById(R.id.frame_search_container), JRecyclerView.class);
        // Loading is asynchronous, so the test waits for the list to show and hold the first page;
        // every later check reads this loaded state.
        TestSupport.waitUntil(() -> list.isShown() && count(list) == 20);
        assertEquals(600046, coupon(list, 0).getItem_id());
        // Adapter position 0 is the header row, and both groups are looked up inside its item
        // view.
        ViewGroup hot = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acllHot);
        ViewGroup chips = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acllCate);
        assertEquals(6, hot.getChildCount());
        assertEquals(6, chips.getChildCount());

        // The first hot entry starts CateSortActivity with a title, a search word and a category
        // id; the second carries a collection id instead.
        hot.getChildAt(0).performClick();
        Intent byWord = next(main);
        assertEquals(CateSortActivity.class.getName(), byWord.getComponent().getClassName());
        assertEquals("Dresses dress 101", byWord.getStringExtra("title") + " " + byWord.getStringExtra("word") + " "
                + byWord.getStringExtra("cate_id"));
        hot.getChildAt(1).performClick();
        Intent byCollection = next(main);
        assertEquals("Digital 5", byCollection.getStringExtra("title") + " "
                + byCollection.getStringExtra("cate_collection_id"));
        // The fifth chip opens CategoryActivity, and its extra key is cateCollectionId, not the
        // cate_collection_id the hot entry uses.
        chips.getChildAt(4).performClick();
        Intent category = next(main);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Digital 5", category.getStringExtra("title") + " " + category.getStringExtra("cateCollectionId"));
        // A coupon row opens the coupon web page, keyed by its item id as a long extra.
        click(list, 1);
        Intent coupon = next(main);
        assertEquals(CouponDetailWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(600036, coupon.getLongExtra("KEY_AUCTION_ID", 0));

        // Paging runs 20, then 40, then 48 items; the third page brings only 8, so load more is
        // switched off, and the single header row is still there after every page.
        scrollToEnd(list);
        TestSupport.waitUntil(() -> count(list) == 40);
        scrollToEnd(list);
        TestSupport.waitUntil(() -> count(list) == 48);
        assertFalse(list.isLoadMoreEnable());
        assertEquals(1, ((HeaderFooterAdapter) list.getAdapter()).getHeadersCount());
    }

    @Test
    public void failedHeaderShowsTipAndTapRetries() {
        // The one-element array lets the lambda hand the activity out, since a lambda cannot
        // assign a local variable of the enclosing method.
        MainActivity[] started = new MainActivity[1];
        TestSupport.serverDown(() -> {
            MainActivity main = started[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.action_search).performClick();
            // The tip is looked up inside the search container; the wait lasts until the failed
            // first load shows it.
            TestSupport.waitUntil(main.findViewById(R.id.frame_search_container).findViewById(R.id.tvTip)::isShown);
        });
        MainActivity main = started[0];
        View tip = main.findViewById(R.id.frame_search_container).findViewById(R.id.tvTip);
        ((View) tip.getParent()).performClick();
        JRecyclerView list = find(main.findViewById(R.id.frame_search_container), JRecyclerView.class);
        TestSupport.waitUntil(() -> list.isShown() && count(list) == 20);
        assertEquals(1, ((HeaderFooterAdapter) list.getAdapter()).getHeadersCount());
        // After the retry the header row is back and the tip is hidden.
        assertFalse(tip.isShown());
    }
}
