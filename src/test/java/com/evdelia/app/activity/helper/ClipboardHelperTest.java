package com.evdelia.app.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.main.ClipboardDialog;
import com.evdelia.app.activity.main.HeaderHelper;
import com.evdelia.app.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An item link on the clipboard opens ClipboardDialog on resume; its button searches the item. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        SearchPrefs.getInstance(RuntimeEnvironment.getApplication()).setSex(1);
    }

    @Test
    public void newItemLinkShowsDialogOnceAndItsButtonSearchesTheItem() {
        // a query unique to this run, so a link an earlier test left behind never counts as seen
        String link = "http://127.0.0.1:8686/item/600019.htm?from=" + System.nanoTime();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("Have a look: " + link + " now");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.waitUntil(() -> clipboardDialog("Trail") != null);
        Dialog dialog = clipboardDialog("Trail");
        assertEquals("Trail Running Sneakers\t\t\t￥329.00",
                ((TextView) dialog.findViewById(R.id.jtvTitle)).getText().toString());
        dialog.dismiss();

        // the same link on the next resume is not fetched again (the dialog put the item's coupon
        // token on the clipboard meanwhile); a new one is
        clipboard.setText(link);
        controller.pause().resume();
        clipboard.setText(link.replace("600019", "600016"));
        controller.pause().resume();
        TestSupport.waitUntil(() -> clipboardDialog("Running") != null);
        dialog = clipboardDialog("Running");
        // time for a wrongly repeated fetch of the first link, sent before the new one, to show up
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
            TestSupport.idle(20);
        }
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ClipboardDialog).count());

        // its button searches by the item's link, showing the title in the search field
        dialog.findViewById(R.id.btnSearch).performClick();
        assertFalse(dialog.isShowing());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup search = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        TestSupport.waitUntil(() -> !shown(search, R.id.jtvTitle, new ArrayList<>()).isEmpty());
        List<TextView> titles = shown(search, R.id.jtvTitle, new ArrayList<>());
        assertEquals(1, titles.size());
        assertEquals("Running Sneakers", titles.get(0).getText().toString());
        assertEquals("Running Sneakers",
                ((EditText) search.findViewById(R.id.edit_text_search)).getText().toString());
        assertEquals(List.of("https://detail.tmall.com/item.htm?id=600016"),
                SearchPrefs.getInstance(activity).getSearchHistory());

        // a detail link of another form holds no item id: the button searches by the title
        ClipboardHelper.parseExtraData(activity, "<p>https://a.m.taobao.com/600016.htm</p>"
                + "<script>var extraData = {\"title\":\"Plain Tee\"};</script>", new HeaderHelper(activity));
        clipboardDialog("Plain").findViewById(R.id.btnSearch).performClick();
        assertEquals(List.of("https://detail.tmall.com/item.htm?id=600016", "Plain Tee"),
                SearchPrefs.getInstance(activity).getSearchHistory());
    }

    /** The shown ClipboardDialog whose title starts with the text, or null. */
    private static Dialog clipboardDialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ClipboardDialog && dialog.isShowing() && ((TextView) dialog.findViewById(
                    R.id.jtvTitle)).getText().toString().startsWith(title)) {
                return dialog;
            }
        }
        return null;
    }

    /** Adds the shown TextViews with the id under the group. */
    private static List<TextView> shown(ViewGroup group, int id, List<TextView> into) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id && child instanceof TextView && child.isShown()) {
                into.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                shown((ViewGroup) child, id, into);
            }
        }
        return into;
    }
}
