/*
 * Checks that GoodsDetailWebActivity takes the URL from its "KEY_URL" extra and loads it
 * unchanged. The activity is built straight from an intent, and its web view is found by type in
 * the decor view, because the test has no id for it.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.evdelia.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The goods page loads the URL it is given. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailWebActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void loadsTheGivenUrl() {
        String url = "http://127.0.0.1:8686/item/600016.htm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailWebActivity.class)
                .putExtra("KEY_URL", url);
        GoodsDetailWebActivity activity = Robolectric.buildActivity(GoodsDetailWebActivity.class, intent)
                .setup().get();
        WebView webView = TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
        // The shadow records the last loadUrl argument, so any rewriting of the URL would fail
        // this check.
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
