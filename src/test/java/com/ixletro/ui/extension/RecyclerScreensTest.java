/*
 * Runs SubjectStoreActivity, TabCateActivity's first grid and a minimal RecyclerFragment through
 * empty and failed first loads, failed load more and a failed refresh. Each check reads the tip
 * with tip, where null means no tip is showing. Steps that must fail run inside serverDown, and
 * the retry taps run after it returns. PlainGrid is hosted by plainGrid in a bare
 * FragmentActivity, and its status view is read as an ImageView to check which drawable it shows.
 */
package com.ixletro.ui.extension;

import static com.evdelia.app.TestSupport.count;
import static com.evdelia.app.TestSupport.coupon;
import static com.evdelia.app.TestSupport.footer;
import static com.evdelia.app.TestSupport.serverDown;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.adapter.CouponGridAdapter;
import com.evdelia.app.activity.bean.SearchSuggest;
import com.evdelia.app.activity.main.SubjectStoreActivity;
import com.evdelia.app.activity.main.TabCateActivity;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.ixletro.net.core.ListRequest;
import com.ixletro.ui.view.JFooterView;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's empty, error and retry states and the load-more footer, through
 * SubjectStoreActivity (a RecyclerActivity), ElementGridFragment (a RecyclerFragment) and the
 * default status view of the smallest RecyclerFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecyclerScreensTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Only topicId is set, so the activity gets no title extra.
     */
    private static SubjectStoreActivity subject(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectStoreActivity.class)
                .putExtra("topicId", topicId);
        return Robolectric.buildActivity(SubjectStoreActivity.class, intent).setup().get();
    }

    private static HeaderFooterAdapter adapter(RecyclerView list) {
        return (HeaderFooterAdapter) list.getAdapter();
    }

    /** The tip's text while the tip shows, else null. */
    private static String tip(View screen) {
        TextView tip = screen.findViewById(R.id.tvTip);
        // Visibility is read from the tip's parent, the same view the tests tap to retry.
        return ((View) tip.getParent()).isShown() ? tip.getText().toString() : null;
    }

    /** The smallest caller of the library: a coupon grid that keeps the default status view. */
    public static class PlainGrid extends RecyclerFragment<SearchSuggest> {

        @Override
        protected ListRequest<SearchSuggest> newRequest(int page, int pageSize) {
            // Each page asks ServerApi for the "last" list of the collection stored in the
            // fragment arguments, at the given page and page size; plainGrid sets those arguments
            // before adding the fragment.
            return ServerApi.fetchElementList("last", getArguments().getString("collection"), page, pageSize);
        }

        @Override
        protected List<?> toList(SearchSuggest data) {
            // The rows come from the response's coupon list.
            return data.getCoupon_list();
        }

        @Override
        protected void onAfterInit() {
            setAdapter(new CouponGridAdapter());
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The first load is started here, once the fragment's activity has been created.
            loadData();
        }

        ImageView status() {
            // Casts the library's statusView; the tests rely on the default status view being an
            // ImageView.
            return (ImageView) statusView;
        }
    }

    private static PlainGrid plainGrid(String collection) {
        PlainGrid grid = new PlainGrid();
        Bundle args = new Bundle();
        args.putString("collection", collection);
        grid.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when plainGrid returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        return grid;
    }

    private static int tipImage(PlainGrid grid) {
        TestSupport.waitUntil(() -> grid.status().isShown());
        // The Robolectric shadow reports the resource id the drawable was built from, which is
        // compared with the library's tip drawables.
        return Shadows.shadowOf(grid.status().getDrawable()).getCreatedFromResId();
    }

    @Test
    public void activityEmptyTipIgnoresTapsAndErrorTipRetries() {
        // Topic 999 ends in the content_invalid tip, and tapping that tip leaves the same text in
        // place.
        SubjectStoreActivity empty = subject("999");
        View content = empty.findViewById(android.R.id.content);
        TestSupport.waitUntil(() -> tip(content) != null);
        assertEquals(empty.getString(R.string.content_invalid), tip(content));
        ((View) empty.findViewById(R.id.tvTip).getParent()).performClick();
        assertEquals(empty.getString(R.string.content_invalid), tip(content));

        // The one-element array carries the activity out of the lambda.
        SubjectStoreActivity[] failed = new SubjectStoreActivity[1];
        serverDown(() -> {
            failed[0] = subject("1");
            View screen = failed[0].findViewById(android.R.id.content);
            TestSupport.waitUntil(() -> tip(screen) != null);
            assertEquals(empty.getString(R.string.network_failed), tip(screen));
        });
        SubjectStoreActivity activity = failed[0];
        ((View) activity.findViewById(R.id.tvTip).getParent()).performClick();
        RecyclerView list = activity.getRecyclerView();
        TestSupport.waitUntil(() -> count(list) == 4);
        assertNull(tip(activity.findViewById(android.R.id.content)));
        assertTrue(list.isShown());
    }

    @Test
    public void fragmentErrorTipRetriesFailedLoadMoreWaitsOnTheFooterAndFailedRefreshKeepsTheList() {
        // An empty tab list leaves the single leading tab, so fragment index 0 is its grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabCateActivity.class)
                .putExtra("title", "New").putExtra("type", "last")
                .putParcelableArrayListExtra("tabElementEntities", new ArrayList<>());
        RecyclerFragment<?>[] fragment = new RecyclerFragment<?>[1];
        serverDown(() -> {
            TabCateActivity activity = Robolectric.buildActivity(TabCateActivity.class, intent).setup().get();
            fragment[0] = (RecyclerFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
            TestSupport.waitUntil(() -> tip(fragment[0].getView()) != null);
            assertEquals(activity.getString(R.string.network_failed), tip(fragment[0].getView()));
        });
        RecyclerFragment<?> grid = fragment[0];
        ((View) grid.getView().findViewById(R.id.tvTip).getParent()).performClick();
        JRecyclerView list = (JRecyclerView) grid.getRecyclerView();
        TestSupport.waitUntil(() -> count(list) == 20);
        assertNull(tip(grid.getView()));

        serverDown(() -> {
            // Scrolling to the adapter's last position reaches the footer and starts a load more
            // while the server is down; it fails and the 20 rows stay.
            list.scrollToPosition(adapter(list).getItemCount() - 1);
            TestSupport.waitUntil(() -> footer(list) != null && footer(list).isFailed());
            assertEquals(20, count(list));
        });
        JFooterView footer = footer(list);
        // Tapping the failed footer retries the same page: 20 more rows, starting at 600028.
        footer.performClick();
        TestSupport.waitUntil(() -> count(list) == 40);
        assertFalse(footer.isFailed());
        assertEquals(600028, coupon(list, 20).getItem_id());

        serverDown(() -> {
            // A failed refresh must show the timeout toast, end the refreshing state and keep the
            // 40 rows with no tip.
            int toasts = ShadowToast.shownToastCount();
            grid.refreshData(); // what a pull on the list calls
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(grid.getString(R.string.toast_common_timeout), ShadowToast.getTextOfLatestToast());
            assertFalse(grid.isRefreshing());
            assertEquals(40, count(list));
            assertNull(tip(grid.getView()));
        });
        // load more goes on from the page reached before the failed refresh; a short page ends it
        list.scrollToPosition(adapter(list).getItemCount() - 1);
        // The next page brings 8 rows starting at 600008, so load more is switched off.
        TestSupport.waitUntil(() -> count(list) == 48);
        assertEquals(600008, coupon(list, 40).getItem_id());
        assertFalse(list.isLoadMoreEnable());
    }

    @Test
    public void defaultStatusViewShowsItsImageOnFailedAndEmptyFirstLoadsAndRetries() {
        PlainGrid[] failed = new PlainGrid[1];
        serverDown(() -> {
            // With the server down, the first load fails and the default status view shows
            // ic_tip_error.
            failed[0] = plainGrid("0");
            assertEquals(com.ixletro.ui.R.drawable.ic_tip_error, tipImage(failed[0]));
        });
        // Tapping the status view itself retries; once 20 rows are in, it is hidden.
        failed[0].status().performClick();
        TestSupport.waitUntil(() -> count(failed[0].getRecyclerView()) == 20);
        assertFalse(failed[0].status().isShown());

        // Collection 999 loads nothing, so the status view shows ic_tip_empty.
        assertEquals(com.ixletro.ui.R.drawable.ic_tip_empty, tipImage(plainGrid("999")));
    }
}
