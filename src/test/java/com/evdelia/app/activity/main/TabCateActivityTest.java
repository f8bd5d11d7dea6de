/*
 * Starts TabCateActivity with a title, a type and a parcelable list of tab entities, then checks
 * its tabs, each tab's coupon grid and the toolbar. A nice_choice tab comes first, so two entities
 * give three tabs. Each tab's grid is found through the grid helper, which scans the fragment
 * manager for the ElementGridFragment whose cateCollectionId argument matches; tab 0 uses
 * collection "0". Tab 0 pages through 20, 40 and 48 items, the Digital tab holds 8 in one page,
 * and the toolbar's image button finishes the activity.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.TabElementEntity;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The tabbed category page the home cards open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabCateActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void niceChoiceThenPassedTabsPagedAndNavigationCloses() {
        ArrayList<TabElementEntity> tabs = new ArrayList<>();
        // Each pair is a collection id and a tab name; the ids reappear as the cateCollectionId
        // that the grid helper matches, for example "5" for Digital.
        for (String[] idAndName : new String[][]{{"3", "Home"}, {"5", "Digital"}}) {
            TabElementEntity tab = new TabElementEntity();
            tab.setCate_collection_id(idAndName[0]);
            tab.setName(idAndName[1]);
            tabs.add(tab);
        }
        // The title becomes the toolbar title; the type "last" is passed along but not checked by
        // this test.
        Intent intent = new Intent().putExtra("title", "New Arrivals").putExtra("type", "last")
                .putParcelableArrayListExtra("tabElementEntities", tabs);
        TabCateActivity activity = Robolectric.buildActivity(TabCateActivity.class, intent).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals(activity.getString(R.string.nice_choice), tabLayout.getTabAt(0).getText().toString());
        assertEquals("Digital", tabLayout.getTabAt(2).getText().toString());
        assertEquals("New Arrivals", activity.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar)
                .getTitle().toString());

        // tab 0: every collection, newest first, in pages of 20
        JRecyclerView all = grid(activity, "0");
        TestSupport.waitUntil(() -> count(all) == 20);
        assertEquals(600048, coupon(all, 0).getItem_id());
        // The first scroll to the end fetches a second page of 20 starting at 600028; the second
        // brings the last 8, after which load more is off.
        scrollToEnd(all);
        TestSupport.waitUntil(() -> count(all) == 40);
        assertEquals(600028, coupon(all, 20).getItem_id());
        scrollToEnd(all);
        TestSupport.waitUntil(() -> count(all) == 48);
        assertFalse(all.isLoadMoreEnable());

        tabLayout.getTabAt(2).select();
        // A selected tab's fragment may not have a view yet, so the wait checks the grid for null
        // before counting its rows.
        TestSupport.waitUntil(() -> grid(activity, "5") != null && count(grid(activity, "5")) == 8);
        JRecyclerView digital = grid(activity, "5");
        assertEquals(600043, coupon(digital, 0).getItem_id());
        assertFalse(digital.isLoadMoreEnable());
        // A tap in the Digital grid opens the coupon page for that row's id.
        click(digital, 1);
        Intent coupon = next(activity);
        assertEquals(CouponDetailWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(600042, coupon.getLongExtra("KEY_AUCTION_ID", 0));

        // The toolbar's ImageButton, found by type, is tapped, and the activity must then be
        // finishing.
        find(activity.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the RecyclerView of the ElementGridFragment whose cateCollectionId argument equals
     * collection, or null if none matches. Fragments without a view are skipped, so a list is
     * returned only once its view exists.
     */
    static JRecyclerView grid(TabCateActivity activity, String collection) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ElementGridFragment && f.getView() != null
                    && collection.equals(f.getArguments().getString("cateCollectionId"))) {
                return (JRecyclerView) ((ElementGridFragment) f).getRecyclerView();
            }
        }
        return null;
    }
}
