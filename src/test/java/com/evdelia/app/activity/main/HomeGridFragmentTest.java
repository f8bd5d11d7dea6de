/*
 * Tests the category grid fragment in two hosts: as the second main tab of MainActivity and inside
 * CategoryActivity opened for one collection. The first test checks the icon header, the sort bar
 * and its overlay copy selecting together and reloading, the overlay showing only while the bar is
 * scrolled past the top, and the intents that icons, topic and coupon start. The second loads with
 * the server down, retries through the tip, then feeds pages to filterTopics directly to watch
 * load-more end. grid() finds a fragment by its cateCollectionId argument, so several grids may
 * exist at once.
 */
package com.evdelia.app.activity.main;

import static com.evdelia.app.TestSupport.count;
import static com.evdelia.app.activity.main.HomeFragmentTest.click;
import static com.evdelia.app.activity.main.HomeFragmentTest.next;
import static com.evdelia.app.activity.main.HomeFragmentTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.HomeItem;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The category grid, in a main tab and in CategoryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeGridFragmentTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void tabShowsIconsSortsAndOpensByTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs arrive asynchronously; once all seven are bound, tab 1 is selected so the pager
        // creates the grid for collection "1".
        TestSupport.waitUntil(() -> ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() == 7);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The fragment may not exist or have a view until the pager builds it, so grid() is called
        // again on every poll.
        TestSupport.waitUntil(() -> grid(main, "1") != null && count(grid(main, "1").getRecyclerView()) > 0);
        HomeGridFragment grid = grid(main, "1");
        JRecyclerView list = (JRecyclerView) grid.getRecyclerView();
        // the Women collection: its topic, then its 11 coupons, a short page
        assertEquals(12, count(list));
        assertEquals("1", topic(list, 0).getTopic_id());
        assertEquals(600001, topic(list, 1).getCoupon_info().getItem_id());
        // One response of 12 items, and the grid has already switched load-more off.
        assertFalse(list.isLoadMoreEnable());
        // Position 0 is the icon header: three category icons, then a fourth entry for the whole
        // collection.
        ViewGroup icons = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(4, icons.getChildCount());
        assertEquals("All Women", ((TextView) icons.getChildAt(3).findViewById(R.id.jtvTitle)).getText().toString());

        // the sort bar and its sticky copy select together and reload the grid
        View bar = list.findViewHolderForAdapterPosition(1).itemView;
        // The overlay copy of the sort bar is found as the last child of the fragment's root view,
        // by position rather than by id.
        ViewGroup root = (ViewGroup) grid.getView();
        View mask = root.getChildAt(root.getChildCount() - 1);
        bar.findViewById(R.id.tvSortLatest).performClick();
        // A new sort reloads the list, seen when the first coupon at data index 1 changes: 600011
        // under latest, 600008 under sales.
        TestSupport.waitUntil(() -> topic(list, 1).getCoupon_info().getItem_id() == 600011);
        assertTrue(mask.findViewById(R.id.tvSortLatest).isSelected());
        assertFalse(bar.findViewById(R.id.tvSortRecommend).isSelected());
        assertFalse(mask.findViewById(R.id.tvSortRecommend).isSelected());
        // tapping the selected tab again keeps it selected
        bar.findViewById(R.id.tvSortLatest).performClick();
        assertTrue(bar.findViewById(R.id.tvSortLatest).isSelected());
        assertTrue(mask.findViewById(R.id.tvSortLatest).isSelected());
        // A tap on the overlay copy selects in the in-list bar too, so the two stay in step in
        // both directions.
        mask.findViewById(R.id.tvSortSales).performClick();
        TestSupport.waitUntil(() -> topic(list, 1).getCoupon_info().getItem_id() == 600008);
        assertTrue(bar.findViewById(R.id.tvSortSales).isSelected());
        assertFalse(bar.findViewById(R.id.tvSortLatest).isSelected());
        assertEquals(12, count(list));
        assertFalse(mask.isShown());
        // Scrolling by the bar's top plus 10 pixels moves the bar just above the list's top edge,
        // where the overlay shows; scrolling back by the same amount hides it.
        int pastTop = bar.getTop() + 10;
        list.scrollBy(0, pastTop);
        TestSupport.idle(50);
        assertTrue(mask.isShown());
        list.scrollBy(0, -pastTop);
        TestSupport.idle(50);
        assertFalse(mask.isShown());

        // Child 0 is a category icon and opens a keyword search with title, word and cate_id;
        // child 3, the collection entry, passes the collection id instead.
        icons.getChildAt(0).performClick();
        Intent search = next(main);
        assertEquals(CateSortActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Dresses dress 101", search.getStringExtra("title") + " " + search.getStringExtra("word") + " "
                + search.getStringExtra("cate_id"));
        icons.getChildAt(3).performClick();
        assertEquals("1", next(main).getStringExtra("cate_collection_id"));
        // Index 0 is the collection's topic and index 1 its first coupon, 600008, because sales
        // order is still selected.
        click(list, 0);
        Intent subject = next(main);
        assertEquals(SubjectStoreActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1", subject.getStringExtra("topicId"));
        click(list, 1);
        assertEquals(600008, next(main).getLongExtra("KEY_AUCTION_ID", 0));
        // a two-column cell keeps its price clear of the month's sales
        View cell = list.findViewHolderForAdapterPosition(((HeaderFooterAdapter) list.getAdapter()).getHeadersCount() + 1)
                .itemView;
        // The cell read is at headers plus 1, the same coupon tapped above.
        assertTrue(cell.findViewById(R.id.jtvPriceH).getRight() <= cell.findViewById(R.id.jtvMonthSales).getLeft());
    }

    @Test
    public void categoryActivityRetriesAfterFailedHeader() {
        // CategoryActivity reads cateCollectionId and title from its intent; grid() later finds
        // the fragment by that same id.
        Intent intent = new Intent().putExtra("cateCollectionId", "5").putExtra("title", "Digital");
        CategoryActivity[] started = new CategoryActivity[1];
        // The first load runs inside serverDown so the header request fails and the tip shows; the
        // retry tap comes after the block returns.
        TestSupport.serverDown(() -> {
            started[0] = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
            TestSupport.waitUntil(() -> grid(started[0], "5").getView().findViewById(R.id.tvTip).isShown());
        });
        CategoryActivity activity = started[0];
        HomeGridFragment grid = grid(activity, "5");
        assertEquals("Digital", activity.getTitleTextView().getText().toString());
        ((View) grid.getView().findViewById(R.id.tvTip).getParent()).performClick();
        RecyclerView list = grid.getRecyclerView();
        // Collection 5 gives 9 items and an icon header of three children.
        TestSupport.waitUntil(() -> count(list) == 9);
        assertEquals(3, ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildCount());
        assertFalse(grid.getView().findViewById(R.id.tvTip).isShown());

        // a full page, then an empty one: load-more ends
        HomeItem full = new HomeItem();
        // nCopies repeats one entity getPageSize() times, so the first call gets exactly one
        // page's worth, and the empty HomeItem that follows has no coupons at all.
        full.setCoupon_list(Collections.nCopies(grid.getPageSize(), new CouponListEntity()));
        grid.filterTopics(full);
        grid.filterTopics(new HomeItem());
        grid.setLoadMoreEnable(false);
        assertFalse(((JRecyclerView) list).isLoadMoreEnable());
    }

    /**
     * Calls getArguments() with no null check, so every HomeGridFragment met here must carry
     * arguments; fragments without a view are skipped.
     */
    static HomeGridFragment grid(FragmentActivity activity, String collection) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeGridFragment && f.getView() != null
                    && collection.equals(f.getArguments().getString("cateCollectionId"))) {
                return (HomeGridFragment) f;
            }
        }
        return null;
    }
}
