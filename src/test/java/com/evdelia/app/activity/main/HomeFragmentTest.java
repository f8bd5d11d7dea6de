/*
 * Drives the home feed of a Robolectric-built MainActivity and checks it through the list's
 * adapter and the intents that taps start. The first test waits for the feed, then checks in turn
 * the header count, paging by scrolling to the end, pull-to-refresh resetting the paging, and the
 * targets of the banner, cards and topics. The second test starts while only the tabs request is
 * answered, checks the failure tip, then retries by tapping it. The static helpers find the
 * fragment, read items by data index, scroll, tap, pop started intents and fake a pull gesture.
 * HomeGridFragmentTest reuses click, next and topic.
 */
package com.evdelia.app.activity.main;

import static com.evdelia.app.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.HomeItem;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The home feed of MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    /**
     * Shared preparation from TestSupport runs before each test, so no test relies on state left
     * by another.
     */
    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void headerThenPagedTopicsRefreshAndTaps() {
        // setup() takes the activity through create, start and resume, so views exist and the
        // first requests go out; the feed arrives asynchronously, hence the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home() gives null until the fragment has a view, so it is called again on every poll
        // instead of being held in a variable.
        TestSupport.waitUntil(() -> home(main) != null && count(home(main).getRecyclerView()) > 0);
        HomeFragment home = home(main);
        JRecyclerView list = (JRecyclerView) home.getRecyclerView();
        // The outer adapter puts header views before the feed items, so a RecyclerView position is
        // the data index plus getHeadersCount.
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
        // banner and cards, then the first page: the six topics before the coupons
        assertEquals(2, adapter.getHeadersCount());
        assertEquals(20, count(list));
        assertEquals("1", topic(list, 0).getTopic_id());
        assertEquals(600001, topic(list, 6).getCoupon_info().getItem_id());

        // click takes a data index: with the two headers, index 6 becomes adapter position 8, the
        // coupon whose item_id 600001 was checked just above.
        click(list, 6);
        // next() removes the intent it returns, so each tap is read exactly once and later checks
        // never see an earlier start.
        Intent coupon = next(main);
        assertEquals(CouponDetailWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(600001, coupon.getLongExtra("KEY_AUCTION_ID", 0));

        // Each scroll to the last position pulls in one more page: 20, then 40, then 54; the third
        // page adds only 14, after which load-more is off.
        scrollToEnd(list);
        TestSupport.waitUntil(() -> count(list) == 40);
        // Index 20 is the first item of the second page, so its coupon id shows that page was
        // appended after the first rather than replacing it.
        assertEquals(600015, topic(list, 20).getCoupon_info().getItem_id());
        scrollToEnd(list);
        TestSupport.waitUntil(() -> count(list) == 54);
        assertFalse(list.isLoadMoreEnable());

        // Back at the top the list can no longer scroll up, which SwipeRefreshLayout requires
        // before a downward drag starts a refresh; pull also needs the list's direct parent to be
        // that layout.
        list.scrollToPosition(0);
        TestSupport.idle(100);
        // pull to refresh: the first page again, and load more goes on from there
        pull((SwipeRefreshLayout) list.getParent());
        TestSupport.waitUntil(() -> count(list) == 20);
        // The refresh turns load-more back on after the short third page turned it off, and one
        // more scroll appends page two again, 20 to 40.
        assertTrue(list.isLoadMoreEnable());
        scrollToEnd(list);
        TestSupport.waitUntil(() -> count(list) == 40);

        // starts with a shared-element transition come last: Robolectric stops laying out after one
        list.scrollToPosition(0);
        TestSupport.idle(100);
        // the three banner pages around the current one, the four cards, a topic
        Set<String> banners = new HashSet<>();
        // Position 0 is the banner header, whose item view is the ViewPager itself; results go
        // into a Set so the order of the pager's children does not matter.
        ViewPager pager = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView;
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent started = next(main);
            // Each intent becomes its short class name, topicId and KEY_URL; a missing extra
            // prints as null, which the expected strings contain.
            banners.add(started.getComponent().getShortClassName() + " " + started.getStringExtra("topicId")
                    + " " + started.getStringExtra("KEY_URL"));
        }
        assertEquals(Set.of(".activity.main.SubjectStoreActivity 1 null",
                ".activity.main.SubjectStoreActivity 3 null",
                ".activity.main.CouponDetailWebActivity null http://127.0.0.1:8686/coupon/600040.htm"), banners);
        // Position 1 is the cards header; each of fi_1 to fi_4 starts one activity, read back in
        // turn with next().
        View cards = list.findViewHolderForAdapterPosition(1).itemView;
        cards.findViewById(R.id.fi_1).performClick();
        Intent tabCate = next(main);
        assertEquals(TabCateActivity.class.getName(), tabCate.getComponent().getClassName());
        assertEquals("k9", tabCate.getStringExtra("type"));
        assertEquals("9.9 Deals", tabCate.getStringExtra("title"));
        assertEquals(6, tabCate.getParcelableArrayListExtra("tabElementEntities").size());
        cards.findViewById(R.id.fi_2).performClick();
        assertEquals("2", next(main).getStringExtra("topicId"));
        cards.findViewById(R.id.fi_3).performClick();
        assertEquals("last", next(main).getStringExtra("type"));
        cards.findViewById(R.id.fi_4).performClick();
        assertEquals("http://127.0.0.1:8686/coupon/600016.htm", next(main).getStringExtra("KEY_URL"));

        // Data index 0 is the first topic, which opens SubjectStoreActivity with the topic's
        // title.
        click(list, 0);
        Intent subject = next(main);
        assertEquals(SubjectStoreActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("Summer Dresses", subject.getStringExtra("title"));
    }

    @Test
    public void failedHeaderShowsTipAndTapRetries() {
        // a server that answers the tabs and fails everything else, then the real one
        MainActivity[] started = new MainActivity[1];
        // The one-element array lets the lambda hand the activity out, since a lambda can only
        // capture effectively final locals.
        TestSupport.withServer(Map.of("/api/home/tabs", "{\"tab_element\":[]}"), server -> {
            MainActivity main = started[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polling until tvTip is shown waits out the failed feed request.
            TestSupport.waitUntil(() -> home(main) != null && home(main).getView().findViewById(R.id.tvTip).isShown());
            assertEquals(main.getString(R.string.network_failed),
                    ((TextView) home(main).getView().findViewById(R.id.tvTip)).getText().toString());
        });
        // withServer has returned by this point, so the retry tap below goes to the normal server.
        TextView tip = home(started[0]).getView().findViewById(R.id.tvTip);
        ((View) tip.getParent()).performClick();
        RecyclerView list = home(started[0]).getRecyclerView();
        // A successful retry fills the first page of 20, brings back both headers and hides the
        // tip.
        TestSupport.waitUntil(() -> count(list) == 20);
        assertEquals(2, ((HeaderFooterAdapter) list.getAdapter()).getHeadersCount());
        assertFalse(tip.isShown());
    }

    /**
     * Returns the first HomeFragment that already has a view, or null; skipping fragments without
     * a view lets callers poll on this.
     */
    static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.getView() != null) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    /**
     * Reads the wrapped adapter by data index, so headers are not counted.
     */
    static HomeItem.TopicListEntity topic(RecyclerView list, int index) {
        return (HomeItem.TopicListEntity) ((HeaderFooterAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
    }

    static void scrollToEnd(RecyclerView list) {
        // getItemCount of the outer adapter includes the headers, so this is the last adapter
        // position; the idle lets layout and the load-more request run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idle(100);
    }

    /** Scrolls to the item at this index of the wrapped adapter and taps it. */
    static void click(RecyclerView list, int index) {
        // For example, with two headers, index 0 is position 2.
        int position = ((HeaderFooterAdapter) list.getAdapter()).getHeadersCount() + index;
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // scroll and idle have to come first.
        TestSupport.idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Intent next(android.app.Activity activity) {
        // Gives null once no started intent is left.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** A finger dragged down the refresh layout and let go. */
    static void pull(SwipeRefreshLayout layout) {
        // Every event shares the down time t, while event times rise with y, so the events read as
        // one continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down at y=10, moves in 40-pixel steps to 1000 and lifts there, far
        // enough that the release leaves the layout refreshing, as asserted below.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(layout.isRefreshing());
        // the end of the spinner's animation, which Robolectric does not draw, notifies the refresh
        try {
            // mRefreshListener is a private field of the support SwipeRefreshLayout; if it is not
            // found, the test stops with an AssertionError.
            Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            end.setAccessible(true);
            ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
