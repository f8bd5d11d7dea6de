/*
 * Drives the add-to-cart widget inside a bare Robolectric activity. setUp attaches the widget's
 * view to the content frame and records each listener callback in results. addItem sets the item
 * id, taps the logo, checks that the fly animation started and then runs the main looper until the
 * result dialog shows. The tests read the dialog's three text views through text, where a hidden
 * view reads as null. One test covers the failure answer, the widget coming back and the dialog
 * closing on its own; the other covers the empty-item error and the success layout that showResult
 * gives.
 */
package com.alibaba.sdk.want.addcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.sdk.trade.component.cart.AlibcCartParams;
import com.alibaba.sdk.wantwidget.R;
import com.evdelia.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The add-to-cart widget, used as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class AddCartWidgetTest {

    private Activity activity;
    private AddCartWidget widget;
    /**
     * Filled by the listener in call order. After one tap the first test expects exactly one
     * entry.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Starts the shared coupon server and drops the preferences singleton before the activity
        // is built.
        TestSupport.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new AddCartWidget(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(widget.getView());
        // Joins code and message with one space, so code 503 with message M is recorded as "503
        // M".
        widget.setListener((code, message) -> results.add(code + " " + message));
    }

    /** Sets the item, taps the logo and waits for the result dialog. */
    private AddCartResultDialog addItem(String itemId) {
        AlibcCartParams params = new AlibcCartParams();
        params.mItemID = itemId;
        widget.setCartParams(params);
        // Looked up before the tap, so its visibility and animation can be checked as soon as
        // performClick returns.
        View fly = activity.findViewById(R.id.alibc_want_fly_logo);
        activity.findViewById(R.id.alibc_want_logo).performClick();
        assertEquals(View.VISIBLE, fly.getVisibility());
        assertNotNull(fly.getAnimation());
        // The dialog comes later on the main looper. waitUntil idles it in 20 ms steps until the
        // latest dialog is a showing AddCartResultDialog, and fails after 15 s.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddCartResultDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AddCartResultDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A view that is not VISIBLE gives null, which lets the success test assert that no error code
     * is shown.
     */
    private static String text(AddCartResultDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void logoTapAddsItemAndResultClosesAfterThreeSeconds() {
        AddCartResultDialog dialog = addItem("12345");
        // Wall-clock time at which the dialog was first seen, compared below with the time it
        // closes.
        long shown = System.currentTimeMillis();
        assertEquals(activity.getString(R.string.alibc_want_err_msg, "503"), text(dialog, R.id.tv_err_no));
        assertEquals(activity.getString(R.string.alibc_want_addcart_fail_title), text(dialog, R.id.tv_addcart_title));
        assertEquals(AlibcTradeSDK.MSG_SERVICE_ABSENT, text(dialog, R.id.tv_addcart_msg));
        assertEquals(List.of("503 " + AlibcTradeSDK.MSG_SERVICE_ABSENT), results);
        // The widget shows again once the animations end; the logo waits for new params.
        TestSupport.idle(500);
        assertEquals(View.VISIBLE, widget.getView().getVisibility());
        // The logo stays unclickable until new cart params are set, so a second tap cannot add
        // again.
        assertFalse(activity.findViewById(R.id.alibc_want_logo).isClickable());

        TestSupport.waitUntil(() -> !dialog.isShowing());
        // Checks that the dialog stayed open for at least 2.5 s of wall-clock time, a lower bound
        // under the three seconds in the test name.
        assertTrue(System.currentTimeMillis() - shown >= 2500);
    }

    @Test
    public void emptyItemShowsErrorAndSuccessShowsNoCode() {
        // An empty id is rejected by the widget itself, so the code is ERR_EMPTY_ITEM rather than
        // a server code.
        AddCartResultDialog dialog = addItem("");
        assertEquals(activity.getString(R.string.alibc_want_err_msg, AddCartWidget.ERR_EMPTY_ITEM),
                text(dialog, R.id.tv_err_no));
        assertEquals(activity.getString(R.string.alibc_want_empty_item_msg), text(dialog, R.id.tv_addcart_msg));

        // The stand-in never adds an item; the success answer as the trade SDK gives it.
        widget.showResult(AddCartWidget.RESULT_SUCCESS, null);
        // A 10 ms idle lets the posted result run: the failure dialog closes and a new dialog
        // becomes the latest.
        TestSupport.idle(10);
        assertFalse(dialog.isShowing());
        AddCartResultDialog success = (AddCartResultDialog) ShadowDialog.getLatestDialog();
        // On success the error-number view is hidden, so text returns null.
        assertNull(text(success, R.id.tv_err_no));
        assertEquals(activity.getString(R.string.alibc_want_addcart_success_title), text(success, R.id.tv_addcart_title));
        assertEquals(activity.getString(R.string.alibc_want_addcart_success_msg), text(success, R.id.tv_addcart_msg));
    }
}
