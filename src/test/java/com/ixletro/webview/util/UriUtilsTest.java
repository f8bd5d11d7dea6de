/*
 * Robolectric tests of UriUtils.isSameUrl and ExternalAppLauncher. The cases show isSameUrl
 * matching scheme, host and path while ignoring query and fragment, and an alipays link with no
 * app to open it being accepted without a toast.
 */
package com.ixletro.webview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** UriUtils.isSameUrl and ExternalAppLauncher. */
@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void sameUrlComparesSchemeHostAndPathOnly() {
        assertTrue(UriUtils.isSameUrl("https://m.example.com/a/b?x=1#top", "https://m.example.com/a/b?y=2"));
        // An empty string and null count as the same address.
        assertTrue(UriUtils.isSameUrl("", null));
        assertFalse(UriUtils.isSameUrl("https://m.example.com/a/b", "http://m.example.com/a/b"));
        assertFalse(UriUtils.isSameUrl("https://m.example.com/a/b", "https://example.com/a/b"));
        assertFalse(UriUtils.isSameUrl("https://m.example.com/a/b", "https://m.example.com/a"));
        // An empty address does not match a real one, and neither does about:blank, which has no
        // host.
        assertFalse(UriUtils.isSameUrl("", "https://m.example.com/a"));
        assertFalse(UriUtils.isSameUrl("about:blank", "https://m.example.com/a"));
    }

    @Test
    public void alipaysLinkWithoutItsAppIsTakenSilently() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, starting an unresolved activity throws, yet the launcher still
        // reports the link as handled and shows no toast.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(ExternalAppLauncher.launchExternalApp(activity, "alipays://platformapi/startapp"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
