/*
 * Opens SubjectStoreActivity straight from an intent carrying a topicId and an optional title, and
 * checks the coupons it loads for that topic. Topic 2 yields four coupons in a single page, so
 * load more and the list parent's enabled state are both off, and scrolling fetches nothing more.
 * A tap opens the coupon page with the coupon's id and share title. Without a title extra, the
 * toolbar text falls back to the subject_tag string.
 */
package com.evdelia.app.activity.main;

import static com.evdelia.app.TestSupport.count;
import static com.evdelia.app.TestSupport.coupon;
import static com.evdelia.app.activity.main.HomeFragmentTest.click;
import static com.evdelia.app.activity.main.HomeFragmentTest.next;
import static com.evdelia.app.activity.main.HomeFragmentTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One topic's coupons, as the home cards and topics open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubjectStoreActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void topicCouponsInOnePageOpenCouponPage() {
        Intent intent = new Intent().putExtra("topicId", "2").putExtra("title", "Desk Setup");
        SubjectStoreActivity activity = Robolectric.buildActivity(SubjectStoreActivity.class, intent).setup().get();
        JRecyclerView list = (JRecyclerView) activity.getRecyclerView();
        // Four items is the whole topic, and the asserts after this read that single page.
        TestSupport.waitUntil(() -> count(list) == 4);
        assertEquals("Desk Setup", activity.getTitleTextView().getText().toString());
        assertEquals(600042, coupon(list, 3).getItem_id());
        assertFalse(list.isLoadMoreEnable());
        // The list's parent is disabled in this one-page state.
        assertFalse(((android.view.View) list.getParent()).isEnabled());
        scrollToEnd(list);
        // Waits a fixed 300 ms after scrolling, so that any load-more request would have had time
        // to add rows; the count must still be 4.
        TestSupport.idle(300);
        assertEquals(4, count(list));

        // Row 2 is the coupon with id 600040, and its intent also carries the coupon's title under
        // the share key.
        click(list, 2);
        Intent coupon = next(activity);
        assertEquals(CouponDetailWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(600040, coupon.getLongExtra("KEY_AUCTION_ID", 0));
        assertEquals("Wireless Earbuds", coupon.getStringExtra("KEY_TITLE_SHARE"));
    }

    @Test
    public void titleFallsBackToSubjectTag() {
        Intent intent = new Intent().putExtra("topicId", "3");
        SubjectStoreActivity activity = Robolectric.buildActivity(SubjectStoreActivity.class, intent).setup().get();
        // The title is checked only after topic 3's five coupons have loaded.
        TestSupport.waitUntil(() -> count(activity.getRecyclerView()) == 5);
        assertEquals(activity.getString(R.string.subject_tag), activity.getTitleTextView().getText().toString());
    }
}
