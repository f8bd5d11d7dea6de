package com.ixletro.webview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixletro.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job 22: UriUtils.isSameUrl and ExternalAppLauncher. */
@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void sameUrlComparesSchemeHostAndPathOnly() {
        assertTrue(UriUtils.isSameUrl("https://m.example.com/a/b?x=1#top", "https://m.example.com/a/b?y=2"));
        assertTrue(UriUtils.isSameUrl("", null));
        assertFalse(UriUtils.isSameUrl("https://m.example.com/a/b", "http://m.example.com/a/b"));
        assertFalse(UriUtils.isSameUrl("https://m.example.com/a/b", "https://example.com/a/b"));
        assertFalse(UriUtils.isSameUrl("https://m.example.com/a/b", "https://m.example.com/a"));
        assertFalse(UriUtils.isSameUrl("", "https://m.example.com/a"));
        assertFalse(UriUtils.isSameUrl("about:blank", "https://m.example.com/a"));
    }

    @Test
    public void weixinAndAlipaysLinksOpenTheirAppOthersStay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ExternalAppLauncher.launchExternalApp(activity, "https://m.example.com/pay"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        assertTrue(ExternalAppLauncher.launchExternalApp(activity, "weixin://wap/pay?prepayid=1"));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", started.getDataString());

        // without the app installed: weixin tells so, alipays is taken silently
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(ExternalAppLauncher.launchExternalApp(activity, "alipays://platformapi/startapp"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(ExternalAppLauncher.launchExternalApp(activity, "weixin://wap/pay?prepayid=1"));
        assertEquals(activity.getString(R.string.toast_wxpay_no_weixin), ShadowToast.getTextOfLatestToast());
    }
}
