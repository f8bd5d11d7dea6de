/*
 * Drives the search overlay inside MainActivity end to end against the local coupon server: typed
 * input, suggestion and hot-word picks, IME search, paging, the filter drawer, a search started
 * from the clipboard, and the empty and error tips. Each test starts from a new MainActivity with
 * the stored sex preference set to 0, and setUp finds the drawer, its content frame, the search
 * field and the results list once. The helpers find views by their text, wait for the loading bar
 * to hide at an expected item count, and read items through the adapter that HeaderFooterAdapter
 * wraps, so counts leave out headers and footers. After the first result load a guide mask
 * appears; it swallows back presses until its OK button is clicked, so most tests dismiss it
 * before going on.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.taobao.TBSearchResult.DataEntity.PageListEntity;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.evdelia.app.activity.widget.TouchToggleDrawerLayout;
import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.view.LoadingProgressBar;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.ToDoubleFunction;

/** The global search overlay of MainActivity against the coupon server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HeaderHelperTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DrawerLayout drawer;
    private ViewGroup frame;
    private EditText field;
    private RecyclerView results;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Sets the stored preference before the activity is built, so it is already in place when
        // setup reads it.
        TBQApplication.getSearchPrefs().setSex(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        drawer = TestSupport.find(main.getWindow().getDecorView(), TouchToggleDrawerLayout.class);
        // The drawer's first child is the content frame holding the results, the loading bar and
        // the tip; its second child is the end-side filter panel used by sortBy and the filter
        // test.
        frame = (ViewGroup) drawer.getChildAt(0);
        field = drawer.findViewById(R.id.edit_text_search);
        results = TestSupport.find(frame, RecyclerView.class);
    }

    @Test
    public void typedSuggestionAndImeSearchesPageSaveTheKeywordAndOpenTheCoupon() {
        field.performClick();
        // Clicking the field loads the hot words; the wait ends once eight of them are shown.
        TestSupport.waitUntil(() -> texts(R.id.acllSuggests).size() == 8);
        assertEquals(Arrays.asList("dress", "sneakers", "earbuds", "serum", "snacks", "watch", "bedding",
                "phone case"), texts(R.id.acllSuggests));
        assertFalse(drawer.findViewById(R.id.acllHistory).isShown());

        // Two keystrokes before any answer: the first request is cancelled, the list is for "sn".
        ShadowLog.clear();
        field.requestFocus();
        field.setText("s");
        field.setText("sn");
        RecyclerView suggest = drawer.findViewById(R.id.material_search_container);
        TestSupport.waitUntil(() -> suggest.getVisibility() == View.VISIBLE);
        // The extra idle lets any later answer replace the list before its words are checked.
        TestSupport.idle(300);
        BaseRecyclerAdapter words = (BaseRecyclerAdapter) suggest.getAdapter();
        assertTrue(words.getItemCount() > 2);
        for (int i = 0; i < words.getItemCount(); i++) {
            String word = words.getItem(i).toString().toLowerCase();
            // Each word must start with "sn" or contain a word that starts with it; for example,
            // "snacks" and "mini sneakers" pass, while "phone case" fails.
            assertTrue(word, word.startsWith("sn") || word.contains(" sn"));
        }
        // The cancelled first request can only be seen through the "appdev" log.
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("appdev").stream().anyMatch(l -> l.msg.contains("canceled")));

        String picked = words.getItem(0).toString();
        // Picking a suggestion hides the list, copies the word into the field and starts a search
        // that yields four results.
        suggest.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, suggest.getVisibility());
        assertEquals(picked, field.getText().toString());
        awaitResults(4);

        // The guide mask swallows back until OK.
        main.onBackPressed();
        // Back is swallowed while the mask is up, so the four results are still there after the
        // fade delay.
        TestSupport.idle(400);
        assertEquals(4, count());
        drawer.findViewById(R.id.jtvOk).performClick();
        TestSupport.idle(600);
        // After OK, the mask is removed from the hierarchy, not just hidden.
        assertNull(drawer.findViewById(R.id.jtvOk));

        // IME search for "s" (43 matches): pages of 20, 20 and 3.
        field.setText("s");
        field.requestFocus();
        TestSupport.waitUntil(() -> suggest.getVisibility() == View.VISIBLE);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, suggest.getVisibility());
        awaitResults(20);
        assertNull(drawer.findViewById(R.id.jtvOk));
        // Scrolling to the current end asks for the next page, so the count grows 20 → 40 → 43.
        for (int total : new int[]{40, 43}) {
            results.scrollToPosition(count());
            TestSupport.idle(100);
            TestSupport.waitUntil(() -> count() == total);
        }
        // History keeps keywords in the order they were searched, the picked suggestion first and
        // then "s".
        assertEquals(Arrays.asList(picked, "s"), TBQApplication.getSearchPrefs().getSearchHistory());

        results.scrollToPosition(0);
        TestSupport.idle(100);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent coupon = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CouponDetailWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(item(0).getAuctionId(), coupon.getLongExtra("KEY_AUCTION_ID", 0));
        // The coupon page is opened by auction id alone, with no URL extra.
        assertNull(coupon.getStringExtra("KEY_URL"));
    }

    @Test
    public void hotWordHistoryChipClearsAndBackStepsOutOfTheOverlay() {
        field.performClick();
        TestSupport.waitUntil(() -> texts(R.id.acllSuggests).size() == 8);
        // Clicking the hot word searches at once; "watch" yields three results.
        byText(drawer, "watch").performClick();
        awaitResults(3);
        assertEquals("watch", field.getText().toString());
        drawer.findViewById(R.id.jtvOk).performClick();
        TestSupport.idle(600);

        // Back fades out the results, closes the suggestions, the overlay, then reaches the exit toast.
        field.requestFocus();
        RecyclerView suggest = drawer.findViewById(R.id.material_search_container);
        TestSupport.waitUntil(() -> suggest.getVisibility() == View.VISIBLE);
        main.onBackPressed();
        TestSupport.idle(400);
        // The first back press fades the results to 0 but leaves the suggestions open.
        assertEquals(0, count());
        assertEquals(View.VISIBLE, suggest.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, suggest.getVisibility());
        assertTrue(drawer.findViewById(R.id.acllSuggests).isShown());
        main.onBackPressed();
        assertFalse(drawer.findViewById(R.id.acllSuggests).isShown());
        main.onBackPressed();
        // Once the overlay is closed, back reaches the activity's exit tip.
        assertEquals(main.getString(R.string.toast_exit_tip), ShadowToast.getTextOfLatestToast());

        field.performClick();
        TestSupport.waitUntil(() -> texts(R.id.acllHistory).equals(Collections.singletonList("watch")));
        // Emptying the field first shows that the history chip, not leftover text, supplies the
        // keyword.
        field.setText(null);
        ((ViewGroup) drawer.findViewById(R.id.acllHistory)).getChildAt(0).performClick();
        awaitResults(3);
        assertEquals("watch", field.getText().toString());

        // The clear button empties the field and then hides itself.
        drawer.findViewById(R.id.clearSearch).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.clearSearch).getVisibility());

        main.onBackPressed();
        TestSupport.idle(400);
        main.onBackPressed();
        field.performClick();
        TestSupport.waitUntil(() -> drawer.findViewById(R.id.tvClearHistory).isShown());
        // Clearing hides both the history list and its section header, and empties the stored
        // history.
        drawer.findViewById(R.id.tvClearHistory).performClick();
        assertFalse(drawer.findViewById(R.id.acllHistory).isShown());
        assertFalse(drawer.findViewById(R.id.tvSectionHistory).isShown());
        assertTrue(TBQApplication.getSearchPrefs().getSearchHistory().isEmpty());
    }

    @Test
    public void filterDrawerSortsAddsAndRemovesFiltersAndClosesFirstOnBack() {
        field.setText("e");
        drawer.findViewById(R.id.image_search).performClick();
        awaitResults(20);
        drawer.findViewById(R.id.jtvOk).performClick();
        TestSupport.idle(600);
        // The drawer opens without animation, so the panel can be used at once.
        drawer.openDrawer(Gravity.END, false);
        View panel = drawer.getChildAt(1);

        // Each click reloads the first page, and sortBy checks that the key never decreases;
        // negating the key checks a descending order, so the second price click must flip the list
        // to highest first.
        sortBy(R.id.tvSortPrice, p -> Double.parseDouble(p.getCouponPrice()));
        sortBy(R.id.tvSortPrice, p -> -Double.parseDouble(p.getCouponPrice()));
        sortBy(R.id.tvSortPopular, p -> -Double.parseDouble(p.getCouponAmount()));
        sortBy(R.id.tvSortDefault, PageListEntity::getAuctionId);
        sortBy(R.id.tvSortSales, p -> -p.getBiz30day());
        // Only the sort chosen last stays selected.
        assertTrue(panel.findViewById(R.id.tvSortSales).isSelected());
        assertFalse(panel.findViewById(R.id.tvSortPrice).isSelected());

        // Choosing a category narrows the results to 3 and shows the selected-category label;
        // clicking it again restores 20 results and the full list, including "Audio".
        byText(panel, "Watches").performClick();
        awaitResults(3);
        assertTrue(texts(panel).contains(main.getString(R.string.selected_cate)));
        byText(panel, "Watches").performClick();
        awaitResults(20);
        assertTrue(texts(panel).contains("Audio"));

        // Filters add up: shipping alone leaves 20 results, and adding the platform filter gives
        // 16. Each active filter shows as a "label：value" chip, and clicking a chip removes only
        // that filter while the other stays.
        byText(panel, "Free shipping").performClick();
        awaitResults(20);
        byText(panel, "Taobao").performClick();
        awaitResults(16);
        assertTrue(texts(panel).containsAll(Arrays.asList("Shipping：Free shipping", "Platform：Taobao")));
        byText(panel, "Shipping：Free shipping").performClick();
        awaitResults(20);
        assertTrue(texts(panel).contains("Platform：Taobao"));
        assertTrue(texts(panel).contains("Free shipping"));

        main.onBackPressed();
        // Back closes the drawer first. computeScroll is pumped ten times, 50 ms apart, so the
        // drawer can settle, and the results stay at 20 until the next back press clears them.
        for (int i = 0; i < 10; i++) {
            TestSupport.idle(50);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals(20, count());
        main.onBackPressed();
        TestSupport.idle(400);
        assertEquals(0, count());
    }

    @Test
    public void removedFiltersLeaveTheOthersWholeInTheRequest() {
        // A helper built outside the UI exposes the request it forms without running a search.
        HeaderHelper helper = new HeaderHelper(main);
        helper.addFilter("1:2");
        helper.addFilter("3:4");
        helper.addFilter("1:23");
        helper.removeFilter("3:4");
        helper.removeFilter("1:2");
        // "1:23" starts with the removed "1:2", yet it must survive whole; it is the only value
        // left in the filter parameter.
        assertEquals("1:23", Uri.parse(helper.createPagedRequest(1, 20, "x").getUrl()).getQueryParameter("filter"));
    }

    @Test
    public void typedSearchAfterAClipboardItemSearchUsesTheTypedWord() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // An item URL on the clipboard makes the activity offer a search dialog once it resumes.
        clipboard.setText(ServerApi.getBaseUrl() + "/item/600021.htm?via=search-test");
        controller.pause().resume();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ClipboardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSearch).performClick();
        // The dialog's search returns the single item whose id is in the URL.
        awaitResults(1);
        assertEquals(600021L, item(0).getAuctionId());
        drawer.findViewById(R.id.jtvOk).performClick();
        TestSupport.idle(600);

        field.setText("watch");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitResults(3);
        List<String> history = TBQApplication.getSearchPrefs().getSearchHistory();
        // A typed search made after the clipboard search stores the typed word as the newest
        // history entry.
        assertEquals("watch", history.get(history.size() - 1));
    }

    @Test
    public void emptyAndFailedSearchesShowTheirTipAndTheErrorTipRetries() {
        TextView tip = frame.findViewById(R.id.tvTip);
        // "zzz" matches nothing, so the tip shows the empty-content text.
        field.setText("zzz");
        drawer.findViewById(R.id.image_search).performClick();
        TestSupport.waitUntil(tip::isShown);
        assertEquals(main.getString(R.string.content_invalid), tip.getText().toString());

        // While the server is down, the search fails and the tip switches to the network-failure
        // text; the tip stays shown after the server comes back.
        TestSupport.serverDown(() -> {
            field.setText("watch");
            drawer.findViewById(R.id.image_search).performClick();
            TestSupport.waitUntil(() -> main.getString(R.string.network_failed).equals(tip.getText().toString()));
        });
        assertTrue(tip.isShown());
        ((View) tip.getParent()).performClick();
        awaitResults(3);
        assertFalse(tip.isShown());
    }

    /**
     * Clicks a sort option in the filter panel, waits for a 20-item first page, then checks each
     * adjacent pair of items; equal keys pass.
     */
    private void sortBy(int option, ToDoubleFunction<PageListEntity> key) {
        drawer.getChildAt(1).findViewById(option).performClick();
        awaitResults(20);
        for (int i = 1; i < count(); i++) {
            assertTrue(key.applyAsDouble(item(i - 1)) <= key.applyAsDouble(item(i)));
        }
    }

    /** Waits for the answer of the load just started (its loading view is hidden again). */
    private void awaitResults(int total) {
        // Takes the last LoadingProgressBar among the frame's children; if there is none, loading
        // stays null and the wait throws.
        View loading = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            loading = frame.getChildAt(i) instanceof LoadingProgressBar ? frame.getChildAt(i) : loading;
        }
        View shown = loading;
        // Also requiring the expected count stops a bar still hidden from an earlier load from
        // ending the wait too early.
        TestSupport.waitUntil(() -> shown.getVisibility() != View.VISIBLE && count() == total);
        TestSupport.idle(100);
    }

    private int count() {
        // Unwrapping HeaderFooterAdapter means header and footer rows are never counted.
        return ((HeaderFooterAdapter) results.getAdapter()).getWrappedAdapter().getItemCount();
    }

    private PageListEntity item(int position) {
        return (PageListEntity) ((HeaderFooterAdapter) results.getAdapter()).getWrappedAdapter().getItem(position);
    }

    private List<String> texts(int id) {
        View root = drawer.findViewById(id);
        // A missing view gives an empty list, so waits on its size keep polling instead of
        // failing.
        return root == null ? Collections.<String>emptyList() : texts(root);
    }

    /**
     * Collects texts depth-first in child order; views that are neither text views nor groups add
     * nothing.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first match in depth-first order, or null if there is none, in which case the
     * caller's click throws.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
