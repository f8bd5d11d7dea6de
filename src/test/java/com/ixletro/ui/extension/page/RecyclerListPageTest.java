/*
 * Checks how RecyclerListPage handles a load more while the device reports no network, through the
 * Search tab's list in MainActivity. The network is taken away by setting the shadow
 * ConnectivityManager's active network to null, and restored by putting the saved NetworkInfo
 * back, so only the device state changes, not the server. The automatic load more must fail
 * without a toast, a tap while still offline must toast, and a tap once online must load the next
 * page.
 */
package com.ixletro.ui.extension.page;

import static com.evdelia.app.TestSupport.count;
import static com.evdelia.app.TestSupport.find;
import static com.evdelia.app.TestSupport.footer;
import static org.junit.Assert.*;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.main.MainActivity;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** RecyclerListPage's paging and load-more footer, through MainActivity's Discover panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecyclerListPageTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void offlineLoadMoreWaitsOnTheFooterUntilATapOnline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_search).performClick();
        JRecyclerView list = find(main.findViewById(R.id.frame_search_container), JRecyclerView.class);
        TestSupport.waitUntil(() -> count(list) == 20);
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
        assertEquals(1, adapter.getHeadersCount());

        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // Saved so the same network info can be put back later.
        NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitUntil(() -> footer(list) != null && footer(list).isFailed());
        // The automatic load more fails without any toast, so the toast count still matches the
        // one taken before scrolling.
        assertEquals(toasts, ShadowToast.shownToastCount());
        footer(list).performClick();
        // A tap while still offline shows the no-network toast, and the footer stays failed.
        assertEquals(main.getString(R.string.toast_common_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(footer(list).isFailed());

        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        footer(list).performClick();
        TestSupport.waitUntil(() -> count(list) == 40);
        // the second page (page 1, as the panel counts from 0) follows the first by sales
        CouponListEntity twentieth = (CouponListEntity) adapter.getWrappedAdapter().getItem(19);
        CouponListEntity twentyFirst = (CouponListEntity) adapter.getWrappedAdapter().getItem(20);
        assertTrue(twentieth.getMonth_sales() > twentyFirst.getMonth_sales());
    }
}
