/*
 * Runs MainActivity end to end and checks which requests it makes and with which gender parameter.
 * Before each test a default ProxySelector is installed that records every requested URI and
 * answers with no proxy; tearDown puts the previous selector back. The tests cover the bottom
 * panels, the upgrade prompt and double-back exit, a failed tab fetch and its retry, the first-run
 * gender pick, and gender changes from the Mine panel. count and gendersOf read the recorded URIs,
 * so each test asserts how many requests went to a path and in what order the genders came.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.helper.SearchPrefs;
import com.ixletro.net.JoyNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main shell and the gender pick, driven from MainActivity against the server replacement.
 * Every HTTP connection the app opens is seen through the default ProxySelector, so the requests
 * (and the gender they carry) can be checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A CopyOnWriteArrayList, because select() runs on whatever thread opens a connection while
     * the test thread iterates the list.
     */
    private final List<URI> requests = new CopyOnWriteArrayList<>();
    private ProxySelector previousSelector;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Kept for tearDown, since ProxySelector.setDefault changes the whole JVM and would
        // otherwise carry into later tests.
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every connection passes through here before it opens, so recording at this point
                // sees each request; NO_PROXY keeps the connection direct.
                requests.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(previousSelector);
    }

    @Test
    public void homeTabsPanelsUpgradeAndDoubleBackExit() {
        // Stored before start() so the first loads already carry gender 1.
        storeSex(1);
        start();

        // male: the server's Men, Home, Digital and Food tabs after the home tab
        assertEquals(List.of(activity.getString(R.string.today_nice_choice), "Men", "Home", "Digital", "Food"),
                tabTitles());
        // With a gender stored, no pick dialog appears.
        assertNull(shownSexDialog());
        // Hot search and the upgrade check follow start; waiting for the request and the dialog
        // keeps the counts from being read too early.
        TestSupport.waitUntil(() -> count("/api/hotsearch") == 1 && upgradeDialog() != null);
        assertEquals(1, count("/api/upgrade"));

        View appBar = activity.findViewById(R.id.appbar);
        View search = activity.findViewById(R.id.frame_search_container);
        View mine = activity.findViewById(R.id.frame_mine_container);
        selectBottomTab(R.id.action_search);
        // Each bottom tab shows one of the two panel containers or, for home, the app bar, and
        // hides the rest.
        assertVisible(false, appBar, true, search, false, mine);
        selectBottomTab(R.id.action_mine);
        assertVisible(false, appBar, false, search, true, mine);
        selectBottomTab(R.id.action_home);
        assertVisible(true, appBar, false, search, false, mine);
        // with no new pick, switching panels reloads nothing
        assertEquals(List.of("1"), gendersOf("/api/home/tabs"));
        assertEquals(List.of("1"), gendersOf("/api/discover"));

        // the window is measured on the wall clock
        long first = System.currentTimeMillis();
        // The first back press only shows the exit toast; idling until more than 2050 ms of real
        // time have passed lets that window lapse, so the next press shows a second toast instead
        // of exiting.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_tip), ShadowToast.getTextOfLatestToast());
        while (System.currentTimeMillis() - first <= 2050) {
            TestSupport.idle(50);
        }
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // A third press straight after the second falls within its window: the activity finishes,
        // no further toast appears and JoyNet's request queue is gone.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(JoyNet.getRequestQueue());
    }

    @Test
    public void failedTabFetchShowsTipTapRetriesAndAPickFromMineLoadsTheTabsOnHome() {
        // Gender 0 is stored, yet the tabs at the end are the male ones because of the pick made
        // inside the block.
        storeSex(0);
        TestSupport.serverDown(() -> {
            start();
            View tip = activity.findViewById(R.id.llTip);
            TestSupport.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
            // The failure shows both as the timeout toast and as the tip, and no tabs are bound.
            assertEquals(activity.getString(R.string.toast_common_timeout), ShadowToast.getTextOfLatestToast());
            assertEquals(activity.getString(R.string.network_failed),
                    ((TextView) tip.findViewById(R.id.tvTip)).getText().toString());
            assertEquals(0, tabLayout().getTabCount());
            // The count is taken before the tap so the wait can tell that a retry request went
            // out; the server is still down, so the tip shows again.
            long fetches = count("/api/home/tabs");
            tip.performClick();
            TestSupport.waitUntil(() -> count("/api/home/tabs") > fetches && tip.getVisibility() == View.VISIBLE);

            // no pager was ever bound: a pick from Mine, then Home, loads the tabs for that gender
            selectBottomTab(R.id.action_mine);
            activity.findViewById(R.id.switch_Sex).performClick();
            shownSexDialog().findViewById(R.id.jtvMale).performClick();
        });
        // Home is selected after serverDown has returned, so the fetch for the picked gender
        // succeeds.
        selectBottomTab(R.id.action_home);
        TestSupport.waitUntil(() -> tabLayout().getTabCount() > 0);
        assertEquals(List.of(activity.getString(R.string.today_nice_choice), "Men", "Home", "Digital", "Food"),
                tabTitles());
        // After a successful load the tip is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llTip).getVisibility());
    }

    @Test
    public void firstRunPickRebuildsHomeAndSearchOnceForThatGender() {
        // No gender is stored, so requests carry -1.
        start();
        // no gender yet: every tab, and the dialog once they are bound
        assertEquals(7, tabLayout().getTabCount());
        SexDialog dialog = shownSexDialog();
        assertNotNull(dialog);
        assertEquals(List.of("-1"), gendersOf("/api/home/tabs"));

        // picked on the last tab: the shorter list of the rebuild starts at its first tab
        tabLayout().getTabAt(6).select();
        // Tab index 6 has no counterpart among the five tabs that the male rebuild brings.
        dialog.findViewById(R.id.jtvMale).performClick();
        TestSupport.waitUntil(() -> tabLayout().getTabCount() == 5);
        assertFalse(dialog.isShowing());
        assertNull(shownSexDialog());
        // The pick is saved as 1 and the tabs are fetched once more, so the recorded genders grow
        // from -1 to -1, 1.
        assertTrue(SearchPrefs.getInstance(activity).hasSex());
        assertEquals(1, SearchPrefs.getInstance(activity).getSex());
        assertEquals(List.of("-1", "1"), gendersOf("/api/home/tabs"));
        assertEquals("Men", tabTitles().get(1));

        // the search panel, loaded at start for no gender, is rebuilt for male on its next selection
        TestSupport.waitUntil(() -> categoryChips() == 6);
        // Six chips belong to the discover header loaded at start for no gender; four is the male
        // count.
        selectBottomTab(R.id.action_search);
        // Waiting on both the chip count and a second recommend request makes sure the gender=1
        // request has gone out before the lists are compared.
        TestSupport.waitUntil(() -> categoryChips() == 4 && gendersOf("/api/recommend").size() == 2);
        assertEquals(List.of("-1", "1"), gendersOf("/api/recommend"));
        assertEquals(List.of("-1", "1"), gendersOf("/api/discover"));
        // and only once
        selectBottomTab(R.id.action_home);
        selectBottomTab(R.id.action_search);
        // The fixed idle gives any extra request time to show up before the lists are checked as
        // unchanged.
        TestSupport.idle(500);
        assertEquals(List.of("-1", "1"), gendersOf("/api/discover"));
        assertEquals(List.of("-1", "1"), gendersOf("/api/home/tabs"));
    }

    @Test
    public void minePickUpdatesIconThenHomeAndSearchFollowIt() {
        storeSex(1);
        start();
        // Four chips mean the start-up search load for male is done before the gender changes.
        TestSupport.waitUntil(() -> categoryChips() == 4);
        selectBottomTab(R.id.action_mine);
        TextView sexSwitch = (TextView) activity.findViewById(R.id.switch_Sex);
        // iconOf gives the resource id the left compound drawable was made from.
        assertEquals(R.drawable.ic_sex_male_gray, iconOf(sexSwitch));

        sexSwitch.performClick();
        SexDialog dialog = shownSexDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.jtvFemale).performClick();
        // The pick closes the dialog and swaps the icon straight away, before any reload.
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.ic_sex_female_gray, iconOf(sexSwitch));
        // nothing reloads until a panel is selected
        TestSupport.idle(300);
        // Still only the start-up request with 1.
        assertEquals(List.of("1"), gendersOf("/api/home/tabs"));

        selectBottomTab(R.id.action_home);
        // Female gives six tabs with Women second, and the pick is saved as 0.
        TestSupport.waitUntil(() -> tabLayout().getTabCount() == 6);
        assertEquals("Women", tabTitles().get(1));
        assertEquals(0, SearchPrefs.getInstance(activity).getSex());
        selectBottomTab(R.id.action_search);
        TestSupport.waitUntil(() -> categoryChips() == 5);
        // Each change of gender adds one request per path, so both lists read 1, then 0.
        assertEquals(List.of("1", "0"), gendersOf("/api/home/tabs"));
        assertEquals(List.of("1", "0"), gendersOf("/api/discover"));

        // back to male, this time selecting Search first
        selectBottomTab(R.id.action_mine);
        sexSwitch.performClick();
        shownSexDialog().findViewById(R.id.jtvMale).performClick();
        assertEquals(R.drawable.ic_sex_male_gray, iconOf(sexSwitch));
        // This time Search is selected before Home; the lists still end as 1, 0, 1.
        selectBottomTab(R.id.action_search);
        TestSupport.waitUntil(() -> categoryChips() == 4);
        selectBottomTab(R.id.action_home);
        TestSupport.waitUntil(() -> tabLayout().getTabCount() == 5);
        assertEquals(List.of("1", "0", "1"), gendersOf("/api/home/tabs"));
        assertEquals(List.of("1", "0", "1"), gendersOf("/api/discover"));
        assertNull(shownSexDialog());
    }

    /**
     * Waits until tabs are bound or the failure tip shows, so callers get a settled activity both
     * when loading works and when it fails.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> tabLayout().getTabCount() > 0
                || activity.findViewById(R.id.llTip).getVisibility() == View.VISIBLE);
    }

    /**
     * Written through the application context before any activity exists, so the first load reads
     * it.
     */
    private static void storeSex(int sex) {
        SearchPrefs.getInstance(RuntimeEnvironment.getApplication()).setSex(sex);
    }

    /**
     * The 500 ms idle lets the panel switch and any reload it starts get going.
     */
    private void selectBottomTab(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle(500);
    }

    private static void assertVisible(boolean appBar, View appBarView, boolean search, View searchView,
                                      boolean mine, View mineView) {
        assertEquals(appBar, appBarView.getVisibility() == View.VISIBLE);
        assertEquals(search, searchView.getVisibility() == View.VISIBLE);
        assertEquals(mine, mineView.getVisibility() == View.VISIBLE);
    }

    private TabLayout tabLayout() {
        return (TabLayout) activity.findViewById(R.id.tabLayout);
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout().getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout().getTabAt(i).getText()));
        }
        return titles;
    }

    /** The category chips of the discover header in the search panel, 0 while it has none. */
    private int categoryChips() {
        // acllCate is looked up inside the search container only, and is missing until the
        // discover header has been inflated.
        View chips = activity.findViewById(R.id.frame_search_container).findViewById(R.id.acllCate);
        return chips == null ? 0 : ((ViewGroup) chips).getChildCount();
    }

    /**
     * Only the path is compared, so queries such as the gender parameter do not split the count.
     */
    private long count(String path) {
        return requests.stream().filter(uri -> path.equals(uri.getPath())).count();
    }

    /** The gender parameter of each request to the path, in order. */
    private List<String> gendersOf(String path) {
        List<String> genders = new ArrayList<>();
        for (URI uri : requests) {
            if (path.equals(uri.getPath())) {
                // The regex keeps only the gender value, with an optional minus sign for -1; a
                // query without gender comes back unchanged.
                genders.add(uri.getQuery().replaceAll(".*\\bgender=(-?\\d+).*", "$1"));
            }
        }
        return genders;
    }

    /**
     * getShownDialogs also lists dialogs that have since been dismissed, hence the isShowing
     * check.
     */
    private static SexDialog shownSexDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SexDialog && dialog.isShowing()) {
                return (SexDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The upgrade prompt is recognised as any StyledAlertDialog that is showing.
     */
    private Dialog upgradeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof StyledAlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static int iconOf(TextView view) {
        Drawable left = view.getCompoundDrawables()[0];
        // getCreatedFromResId is how Robolectric tells which drawable resource an icon came from.
        return Shadows.shadowOf(left).getCreatedFromResId();
    }
}
