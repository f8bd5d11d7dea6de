/*
 * Robolectric tests for three custom views and one behavior, each built inside a plain activity:
 * AutoChangeLineLayout's wrapping and measured height, BannerView's endless paging, auto-advance
 * timing and click positions, and JViewPager's scroll switch together with
 * FloatingActionButtonBehavior following an app bar. Each test builds its own views on the
 * activity from setUp. It steps the main looper with TestSupport.idle or sends hand-made touch
 * events, then checks positions, page numbers or translations.
 */
package com.ixletro.ui.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.ixletro.ui.extension.view.banner.InfiniteBannerAdapter;
import com.ixletro.ui.view.banner.BannerView;
import com.ixletro.ui.view.viewpager.JViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** The library views whose rules can break. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Three pictures in a fixed order: the banner checks depend on index 1 following index 0 after
     * one auto-advance.
     */
    private static final List<String> PICTURES = List.of("http://127.0.0.1:8686/img/banner_a.png",
            "http://127.0.0.1:8686/img/banner_b.png", "http://127.0.0.1:8686/img/banner_c.png");

    /**
     * Rebuilt before every test, so no view state carries over between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Runs the shared test set-up before any activity is built.
        TestSupport.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an EXACTLY measure spec, so the view is measured at that fixed size; exactly(300)
     * forces a width of 300.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void autoChangeLineLayoutWrapsAtTheRightPadding() {
        AutoChangeLineLayout layout = new AutoChangeLineLayout(activity);
        layout.setPadding(10, 10, 10, 10);
        // The spacing fields are set directly: 10 between children on a line, 5 between lines.
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 5;
        for (int i = 0; i < 4; i++) {
            // Four equal children, each 100 wide and 40 high.
            layout.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        }
        // 10 + 100 + 10 + 100 + 10 + 100 passes 300 - 10: the third child starts the second line
        layout.measure(exactly(300), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must run after measure, or getLeft and getTop stay at zero.
        layout.layout(0, 0, 300, layout.getMeasuredHeight());
        // Top padding 10, two lines of 40 with 5 between them, and bottom padding 10 give 105.
        assertEquals(10 + 40 + 5 + 40 + 10, layout.getMeasuredHeight());
        // Left and top for each child: the second child starts at 10 + 100 + 10 = 120, and the
        // second line starts at 10 + 40 + 5 = 55.
        int[][] expected = {{10, 10}, {120, 10}, {10, 55}, {120, 55}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], layout.getChildAt(i).getLeft());
            assertEquals(expected[i][1], layout.getChildAt(i).getTop());
            assertEquals(100, layout.getChildAt(i).getWidth());
        }
        // exactly up to the right padding still fits
        layout.measure(exactly(340), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 340, layout.getMeasuredHeight());
        // At width 340 the third child spans 230 to 330, which is exactly 340 minus the right
        // padding, so it stays on the first line.
        assertEquals(230, layout.getChildAt(2).getLeft());
        // The fourth child would end at 230 + 100 + 10 + 100 = 440, so it starts the second line.
        assertEquals(10, layout.getChildAt(3).getLeft());
        assertEquals(55, layout.getChildAt(3).getTop());
    }

    @Test
    public void bannerPagesEndlesslyOnceBuiltUntilPausedAndClicksGiveTheRealIndex() {
        // The adapter is given the item layout, the pictures and a 300 by 100 page size.
        InfiniteBannerAdapter<String> adapter = new InfiniteBannerAdapter<>(R.layout.view_home_banner, PICTURES, 300, 100);
        List<String> clicks = new ArrayList<>();
        // Records the position the listener receives together with the item, so the check below
        // can tell a real index (0 to 2) from a pager page number.
        adapter.setItemListener((position, view, item) -> clicks.add(position + " " + item));
        BannerView banner = new BannerView(activity, adapter);
        // The pager must be attached to the window before it pages or lays out children.
        activity.setContentView(banner.getContentView(), new FrameLayout.LayoutParams(300, 100));
        ViewPager pager = (ViewPager) banner.getContentView();
        TestSupport.idle(100);
        // A count of Integer.MAX_VALUE leaves the pager practically no end to page to.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        // 3000 is a multiple of the three pictures, so paging starts on the first picture; page
        // 3001 showing PICTURES.get(1) below bears this out.
        assertEquals(3000, pager.getCurrentItem());

        // moves by itself once built, as the home page builds it after its own resume
        TestSupport.idle(4000);
        assertEquals(3001, pager.getCurrentItem());
        assertEquals(PICTURES.get(1), adapter.getItem(pager.getCurrentItem()));
        // Pausing stops the auto-advance: eight idle seconds leave the page at 3001.
        banner.onPause();
        TestSupport.idle(8000);
        assertEquals(3001, pager.getCurrentItem());
        banner.onResume();
        // The delay counts again from resume: 3900 ms is not enough, but 100 ms later the page
        // moves to 3002.
        TestSupport.idle(3900);
        assertEquals(3001, pager.getCurrentItem());
        TestSupport.idle(200);
        assertEquals(3002, pager.getCurrentItem());

        // With the default one page kept on each side, the pager holds pages 3001, 3002 and 3003,
        // which map to indices 1, 2 and 0. The set ignores their order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertEquals(Set.of("0 " + PICTURES.get(0), "1 " + PICTURES.get(1), "2 " + PICTURES.get(2)),
                new HashSet<>(clicks));
    }

    /**
     * A fast left fling: a down at x=280, then ten moves of 25 px each 10 ms apart, then an up at
     * x=30 after 110 ms. That is 250 px across a 300-wide pager.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 50, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 280 - i * 25, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 30, 50, 0));
    }

    @Test
    public void pagerScrollSwitchAndFabBehavior() {
        JViewPager pager = new JViewPager(activity);
        pager.setAdapter(new InfiniteBannerAdapter<>(R.layout.view_home_banner, PICTURES, 300, 100));
        activity.setContentView(pager, new FrameLayout.LayoutParams(300, 100));
        TestSupport.idle(100);
        // Outside BannerView the pager starts at item 0. With scrolling off, the fling must leave
        // it there.
        pager.setScrollEnabled(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setScrollEnabled(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        AppBarLayout appBar = new AppBarLayout(activity);
        // One child that scrolls with the bar, 100 high, gives the bar a scroll range of 100.
        AppBarLayout.LayoutParams scrolls = new AppBarLayout.LayoutParams(-1, 100);
        scrolls.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(new View(activity), scrolls);
        // Measuring the bar sets its height, which gives the range the behavior scales against.
        appBar.measure(exactly(300), exactly(100));
        FloatingActionButton fab = new FloatingActionButton(activity);
        CoordinatorLayout.LayoutParams fabParams = new CoordinatorLayout.LayoutParams(56, 56);
        fabParams.bottomMargin = 16;
        fab.setLayoutParams(fabParams);
        // Laying out the button gives it a height of 56, which the slide distance uses.
        fab.layout(0, 0, 56, 56);
        FloatingActionButtonBehavior behavior = new FloatingActionButtonBehavior(activity, null);
        assertTrue(behavior.layoutDependsOn(null, fab, appBar));
        // the app bar scrolled half its range up: the button slides down half its height and margin
        appBar.setTranslationY(-50);
        behavior.onDependentViewChanged(null, fab, appBar);
        // Half of the button's height plus its bottom margin: (56 + 16) / 2 = 36.
        assertEquals(36f, fab.getTranslationY(), 0.01f);
    }
}
