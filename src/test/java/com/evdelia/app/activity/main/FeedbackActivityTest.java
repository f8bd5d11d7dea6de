/*
 * Exercises the feedback form. The contact-type popup rewrites the contact field's hint, input
 * type and label, and the toolbar's last image button validates the advice text, posts the form to
 * CouponServer and finishes the activity only when the send succeeds. The first test takes the
 * size of CouponServer's recorded feedback before submitting, so the new entry is found even if
 * earlier tests left entries behind. The second test swaps the server's answer through
 * TestSupport.withServer and then stops that server, so both a non-success status and no answer at
 * all are checked. setUp builds a fresh activity for each test.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.server.CouponServer;

/** The feedback form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** The title bar's "more" button, added last. */
    private void submit() {
        ViewGroup toolbar = activity.getToolbar();
        View more = null;
        // Keeps the last ImageButton among the toolbar's children, so an image button earlier in
        // the list is passed over; if there is none, more stays null and the click throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                more = toolbar.getChildAt(i);
            }
        }
        more.performClick();
    }

    /** Opens the contact-type popup and picks a type. */
    private void pickContact(int tabId) {
        activity.findViewById(R.id.tvEmailOrPhoneNumber).performClick();
        // The popup is taken from the application shadow because the test holds no view it is
        // attached to.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(tabId).performClick();
        // Picking a type must also dismiss the popup, so that the next pickContact call opens a
        // fresh one.
        assertFalse(popup.isShowing());
    }

    @Test
    public void contactTypeAndSubmitSendTheForm() {
        EditText advice = activity.findViewById(R.id.etUserAdvice);
        EditText contact = activity.findViewById(R.id.etUserEmailOrPhone);
        TextView kind = activity.findViewById(R.id.tvEmailOrPhoneNumber);
        int before = CouponServer.getFeedback().size();

        // Whitespace-only advice counts as empty: submit stops with the prompt toast and moves
        // focus to the advice field, even though the contact field held it.
        advice.setText("   ");
        contact.requestFocus();
        submit();
        assertEquals(activity.getString(R.string.please_input_feedback_content), ShadowToast.getTextOfLatestToast());
        assertTrue(advice.hasFocus());

        // Each type sets its own hint, input type and label, and each pick replaces the one
        // before, so the type chosen last is the one sent.
        pickContact(R.id.tvContactPhone);
        assertEquals(activity.getString(R.string.input_your_phone), contact.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, contact.getInputType());
        assertEquals(activity.getString(R.string.phone), kind.getText().toString());
        pickContact(R.id.tvContactWeChat);
        assertEquals(activity.getString(R.string.input_your_wechat), contact.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, contact.getInputType());
        assertEquals(activity.getString(R.string.wechat), kind.getText().toString());
        pickContact(R.id.tvContactQQ);
        assertEquals(activity.getString(R.string.input_your_qq), contact.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, contact.getInputType());
        assertEquals(activity.getString(R.string.qq), kind.getText().toString());

        // Leading and trailing spaces are trimmed before sending, which the "comment" check below
        // relies on.
        advice.setText(" Faster pages please ");
        contact.setText("123456");
        submit();
        // The send runs asynchronously; the activity finishing is the sign that it succeeded.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = CouponServer.getFeedback();
        assertEquals(before + 1, sent.size());
        Map<String, String> form = sent.get(sent.size() - 1);
        assertEquals("Faster pages please", form.get("comment"));
        // Only the key for the chosen type carries the contact text; the keys for the other two
        // types are sent as empty strings.
        assertEquals("123456", form.get("qq"));
        assertEquals("", form.get("phone"));
        assertEquals("", form.get("wechat"));
    }

    @Test
    public void otherStatusOrNoAnswerKeepsTheForm() {
        // The feedback endpoint answers with status 2, which the activity treats as a failure: it
        // shows a toast and keeps the form open.
        TestSupport.withServer(Map.of("/api/feedback", "{\"status\":2}"), server -> {
            ((EditText) activity.findViewById(R.id.etUserAdvice)).setText("advice");
            submit();
            TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            // With the server stopped, the next submit gets no answer, yet it shows the same
            // failure toast and the form stays open.
            server.stop(0);
            // Resetting the toasts ensures the wait below can only end on the toast from this
            // second submit.
            ShadowToast.reset();
            submit();
            TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        });
    }
}
