/*
 * Builds HistoryActivity with no entries and checks its empty state: the tip text is shown with
 * the content_invalid string, and the tip image was inflated from ic_tip_1.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The history page shows the empty tip. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void showsTheEmptyTip() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.tvTip);
        assertTrue(text.isShown());
        assertEquals(activity.getString(R.string.content_invalid), text.getText().toString());
        ImageView icon = (ImageView) activity.findViewById(R.id.ivTip);
        // The drawable's shadow records the resource id it was created from, which lets the image
        // be compared by id.
        assertEquals(R.drawable.ic_tip_1, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
