/*
 * Drives CateSortActivity with keyword-and-category extras and with a collection extra, and checks
 * the coupon grid against the coupon server's data. The drawer holds the sort entries and, for
 * keyword searches, related words. The helpers find drawer views by exact text and step its slide
 * by hand. The keyword test opens the drawer from the toolbar, changes the sort and toggles words,
 * then checks that back closes the drawer before it finishes the activity. The collection test
 * checks the Sales sort and the absence of a category section.
 */
package com.evdelia.app.activity.main;

import static com.evdelia.app.TestSupport.count;
import static com.evdelia.app.TestSupport.coupon;
import static com.evdelia.app.TestSupport.find;
import static com.evdelia.app.activity.main.HomeFragmentTest.click;
import static com.evdelia.app.activity.main.HomeFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelia.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Coupons by keyword and category or by collection, with the sort and word drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CateSortActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void keywordGridSortsAndRefinesFromDrawer() {
        Intent intent = new Intent().putExtra("title", "Dresses").putExtra("word", "dress").putExtra("cate_id", "101");
        CateSortActivity activity = Robolectric.buildActivity(CateSortActivity.class, intent).setup().get();
        RecyclerView list = grid(activity);
        // count leaves out headers and the footer, so 4 is the number of coupons alone.
        TestSupport.waitUntil(() -> count(list) == 4);
        assertEquals("Dresses", activity.getTitleTextView().getText().toString());
        assertEquals(600001, coupon(list, 0).getItem_id());
        DrawerLayout drawer = find(activity.getWindow().getDecorView(), DrawerLayout.class);
        // The words come from a separate load, so the test waits until the drawer shows one before
        // relying on them.
        TestSupport.waitUntil(() -> text(drawer, "maxi dress") != null);

        // the title bar's "more" button opens the drawer
        ViewGroup toolbar = activity.getToolbar();
        // The "more" button is the toolbar child right after the title view.
        toolbar.getChildAt(toolbar.indexOfChild(activity.getTitleTextView()) + 1).performClick();
        // Without settle the drawer would stay mid-slide, and isDrawerOpen would not report the
        // open state.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        text(drawer, "Latest").performClick();
        // Each sort sends a new request, and the first coupon's id tells which order came back.
        TestSupport.waitUntil(() -> coupon(list, 0).getItem_id() == 600004);
        text(drawer, "Sales").performClick();
        TestSupport.waitUntil(() -> coupon(list, 0).getItem_id() == 600003);
        // Sort entries exclude each other: choosing Sales deselects Latest.
        assertFalse(text(drawer, "Latest").isSelected());

        // a word replaces the keyword while selected, and the keyword comes back when it is not
        View maxi = text(drawer, "maxi dress");
        maxi.performClick();
        // While selected, the word replaces the keyword and narrows the grid to one coupon.
        TestSupport.waitUntil(() -> count(list) == 1);
        assertEquals(600001, coupon(list, 0).getItem_id());
        text(drawer, "wrap dress").performClick();
        TestSupport.waitUntil(() -> coupon(list, 0).getItem_id() == 600003 && count(list) == 1);
        // Only one word is active at a time: selecting another deselects the first.
        assertFalse(maxi.isSelected());
        // Tapping the selected word again clears it. The keyword search returns 4 coupons, and
        // 600003 stays first because the Sales sort still holds.
        text(drawer, "wrap dress").performClick();
        TestSupport.waitUntil(() -> count(list) == 4);
        assertEquals(600003, coupon(list, 0).getItem_id());

        // With the drawer open, back only closes it and leaves the activity running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(activity.isFinishing());
        // click and next come from HomeFragmentTest. The item at index 1 opens the detail for id
        // 600001.
        click(list, 1);
        assertEquals(600001, next(activity).getLongExtra("KEY_AUCTION_ID", 0));
        // With the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectionGridHasSortOnly() {
        // A collection id with no word or cate_id, which leaves the drawer with the sort entries
        // only.
        Intent intent = new Intent().putExtra("title", "Digital").putExtra("cate_collection_id", "5");
        CateSortActivity activity = Robolectric.buildActivity(CateSortActivity.class, intent).setup().get();
        RecyclerView list = grid(activity);
        TestSupport.waitUntil(() -> count(list) == 8);
        assertEquals(600036, coupon(list, 0).getItem_id());
        DrawerLayout drawer = find(activity.getWindow().getDecorView(), DrawerLayout.class);
        text(drawer, "Sales").performClick();
        TestSupport.waitUntil(() -> coupon(list, 0).getItem_id() == 600036 && coupon(list, 1).getItem_id() == 600039);
        assertNull(text(drawer, "Category"));
    }

    /** Lets the drawer slide: Robolectric does not draw, which would call computeScroll. */
    static void settle(DrawerLayout drawer) {
        // 20 rounds of 50 ms give one second of looper time, with computeScroll after each round
        // to move the drawer along.
        for (int i = 0; i < 20; i++) {
            TestSupport.idle(50);
            drawer.computeScroll();
        }
    }

    static RecyclerView grid(CateSortActivity activity) {
        // Casts to ElementGridFragment, so the activity's layout must host that fragment under
        // gridFragment.
        return ((ElementGridFragment) activity.getSupportFragmentManager().findFragmentById(
                com.evdelia.app.R.id.gridFragment)).getRecyclerView();
    }

    /** The view showing exactly this text under the root, or null. */
    static View text(View view, String text) {
        // Compares the whole text, not a prefix, so "maxi dress" never matches a longer label.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth first, returning the first match in child order; null when no view in the tree
        // shows the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
