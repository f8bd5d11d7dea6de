package com.ixletro.ui.extension;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.main.SubjectStoreActivity;
import com.evdelia.app.activity.main.TabCateActivity;
import com.ixletro.ui.view.JFooterView;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.ixletro.ui.view.recyclerview.JRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.CouponServer;

/**
 * Job 21: the library's empty, error and retry states and the load-more footer, through
 * SubjectStoreActivity (a RecyclerActivity) and ElementGridFragment (a RecyclerFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecyclerScreensTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** Runs the steps with the coupon server down, then starts it again. */
    private static void serverDown(Runnable steps) {
        CouponServer.stop();
        try {
            steps.run();
        } finally {
            TestSupport.setUp();
        }
    }

    private static SubjectStoreActivity subject(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectStoreActivity.class)
                .putExtra("topicId", topicId);
        return Robolectric.buildActivity(SubjectStoreActivity.class, intent).setup().get();
    }

    private static HeaderFooterAdapter adapter(RecyclerView list) {
        return (HeaderFooterAdapter) list.getAdapter();
    }

    private static int count(RecyclerView list) {
        return adapter(list).getWrappedAdapter().getItemCount();
    }

    private static long itemId(RecyclerView list, int index) {
        return ((CouponListEntity) adapter(list).getWrappedAdapter().getItem(index)).getItem_id();
    }

    /** The tip's text while the tip shows, else null. */
    private static String tip(View screen) {
        TextView tip = screen.findViewById(R.id.tvTip);
        return ((View) tip.getParent()).isShown() ? tip.getText().toString() : null;
    }

    private static JFooterView footer(RecyclerView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return last instanceof JFooterView ? (JFooterView) last : null;
    }

    @Test
    public void activityEmptyTipIgnoresTapsAndErrorTipRetries() {
        SubjectStoreActivity empty = subject("999");
        View content = empty.findViewById(android.R.id.content);
        TestSupport.waitUntil(() -> tip(content) != null);
        assertEquals(empty.getString(R.string.content_invalid), tip(content));
        ((View) empty.findViewById(R.id.tvTip).getParent()).performClick();
        assertEquals(empty.getString(R.string.content_invalid), tip(content));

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
            list.scrollToPosition(adapter(list).getItemCount() - 1);
            TestSupport.waitUntil(() -> footer(list) != null && footer(list).isFailed());
            assertEquals(20, count(list));
        });
        JFooterView footer = footer(list);
        footer.performClick();
        TestSupport.waitUntil(() -> count(list) == 40);
        assertFalse(footer.isFailed());
        assertEquals(600028, itemId(list, 20));

        serverDown(() -> {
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
        TestSupport.waitUntil(() -> count(list) == 48);
        assertEquals(600008, itemId(list, 40));
        assertFalse(list.isLoadMoreEnable());
    }
}
