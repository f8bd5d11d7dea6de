/*
 * Drives the favourites web page under Robolectric. It starts FavoriteWebActivity from the intent
 * that startWithUrl builds, then calls the page's WebViewClient directly with item, list and login
 * URLs and checks what each one causes. An item link is consumed, and its detail request is traced
 * through the "applog" tag; other pages load normally. A login URL seen by shouldInterceptRequest
 * shows a toast and causes one reload on the next resume, while the same URL seen by
 * shouldOverrideUrlLoading finishes the page. The steps must run in this order because the reload
 * count and the finishing state carry over from one step to the next.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.evdelia.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.FutureTask;

/** The favourites page hands item links to the trade SDK and handles login redirects. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteWebActivityTest {

    /**
     * The starting page, which must be the first URL the web view loads.
     */
    private static final String FAVORITES = "https://h5.m.taobao.com/fav/index.htm";
    /**
     * Used for both the intercept path and the navigation path; which of the two receives it
     * decides whether the page reloads or closes.
     */
    private static final String LOGIN = "https://login.m.taobao.com/login.htm?redirectURL=fav";

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void itemLinksOpenTheItemAndTheFirstLoginReloadsOnResumeTheSecondCloses() throws Exception {
        // A plain host activity lets startWithUrl build the same intent a real caller would, and
        // the next started activity is then built from it.
        Activity from = Robolectric.setupActivity(Activity.class);
        FavoriteWebActivity.startWithUrl(from, FAVORITES);
        ActivityController<FavoriteWebActivity> controller = Robolectric.buildActivity(FavoriteWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup();
        FavoriteWebActivity page = controller.get();
        WebView view = (WebView) page.getPresenter().getView();
        ShadowWebView web = Shadows.shadowOf(view);
        assertEquals(FAVORITES, web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();

        // Clearing the log first means the match below can only come from this item click.
        ShadowLog.clear();
        assertTrue(client.shouldOverrideUrlLoading(view, "https://h5.m.taobao.com/awp/core/detail.htm?id=600001"));
        assertTrue(ShadowLog.getLogsForTag("applog").stream()
                .anyMatch(l -> l.msg.startsWith("showItemDetailPage onFailure code:::503")));
        // Pages that are not items return false, so the web view loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://h5.m.taobao.com/fav/list.htm"));

        // Before any login URL has been seen, a resume must not reload, so the count stays 0.
        controller.pause().resume();
        assertEquals(0, web.getReloadInvocations());
        // The web view asks from its own thread; the SDK answers on the main one.
        FutureTask<WebResourceResponse> intercept = new FutureTask<>(() -> client.shouldInterceptRequest(view, LOGIN));
        new Thread(intercept).start();
        // get() blocks until the background call returns; null lets the web view carry on with the
        // request, while the toast is queued on the main looper and only appears after the idle
        // below.
        assertNull(intercept.get());
        TestSupport.idle(0);
        assertEquals(AlibcLogin.MSG_LOGIN_ABSENT, ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // This resume, after the login toast, triggers exactly one reload.
        controller.pause().resume();
        assertEquals(1, web.getReloadInvocations());

        // A login URL reached by navigation closes the page instead of waiting for another reload.
        assertTrue(client.shouldOverrideUrlLoading(view, LOGIN));
        assertTrue(page.isFinishing());
    }
}
