/*
 * Tests CouponDetailWebActivity through its WebView shadow and WebViewClient. Each test starts the
 * page from a plain activity, and launch builds the page from the intent that activity started.
 * The tests cover fetching the coupon link when no URL is given and retrying from the error tip,
 * and swapping the pid in coupon links. Other cases: leaving other links to the WebView and
 * handing login and click links to the trade SDK. The rest cover the share menu's token copy and
 * WeChat share, and a page opened by URL alone, which neither intercepts click links nor fetches a
 * token.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.helper.CouponHelper;
import com.evdelia.app.activity.trade.api.ServerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The coupon page loads the given URL or the item's coupon link, rules its links, shares. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailWebActivityTest {

    /**
     * Plain title the copied token must carry; the share test reaches it by stripping the markup
     * from its title.
     */
    private static final String TITLE = "Floral Maxi Dress";

    /**
     * Plain activity used only to start the page; launch reads the intent it started.
     */
    private Activity from;

    @Before
    public void setUp() {
        TestSupport.setUp();
        from = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void withoutUrlTheCouponLinkIsFetchedAndTheErrorTipRetries() throws Exception {
        // One-element array so the page built inside the lambda can be used after serverDown
        // returns.
        CouponDetailWebActivity[] started = new CouponDetailWebActivity[1];
        // With the coupon server down the first link fetch fails. serverDown restarts the server
        // after the block, so the retry below can reach it.
        TestSupport.serverDown(() -> {
            CouponDetailWebActivity.start(from, 600001L, null, TITLE, null);
            started[0] = launch();
            TestSupport.waitUntil(started[0].findViewById(R.id.tvTip)::isShown);
        });
        CouponDetailWebActivity page = started[0];
        ShadowWebView web = Shadows.shadowOf((WebView) page.getPresenter().getView());
        TextView tip = page.findViewById(R.id.tvTip);
        assertEquals(page.getString(R.string.network_failed), tip.getText().toString());
        // Nothing is loaded while the link fetch has failed.
        assertNull(web.getLastLoadedUrl());

        ((View) tip.getParent()).performClick();
        // Tapping the tip's parent fetches again, and the restarted server now answers with the
        // coupon URL.
        TestSupport.waitUntil(() -> web.getLastLoadedUrl() != null);
        // The pid in the loaded URL comes from the server's answer, not from the test.
        assertEquals(ServerApi.getBaseUrl() + "/coupon/600001.htm?pid=mm_100001_200002_300003", web.getLastLoadedUrl());
        assertFalse(tip.isShown());
        // Called by hand because Robolectric loads no page; after it the web view is shown and the
        // tip is gone.
        web.getWebViewClient().onPageStarted((WebView) page.getPresenter().getView(), web.getLastLoadedUrl(), null);
        assertTrue(page.getPresenter().getView().isShown());
    }

    @Test
    public void givenUrlLoadsAndLinksAreRewrittenOrHandedToTheTradeSdk() {
        String url = ServerApi.getBaseUrl() + "/coupon/600002.htm?pid=mm_1_2_3";
        // openCoupon starts the page with the given URL, and launch builds it from that intent.
        CouponHelper.openCoupon(from, url, 600002L, "Linen Midi Dress", null);
        CouponDetailWebActivity page = launch();
        WebView view = (WebView) page.getPresenter().getView();
        ShadowWebView web = Shadows.shadowOf(view);
        // The page loads the given URL with its pid swapped; own is that swapped form.
        String own = url.replace("mm_1_2_3", "mm_000000000_00000000_000000000");
        assertEquals(own, web.getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        // A link that still has the given pid is intercepted and loaded again with the own pid,
        // keeping its extra query.
        assertTrue(client.shouldOverrideUrlLoading(view, url + "&x=1"));
        assertEquals(own + "&x=1", web.getLastLoadedUrl());
        // Links with the own pid and unrelated links are left to the WebView, so the last loaded
        // URL stays the same.
        assertFalse(client.shouldOverrideUrlLoading(view, own + "&y=2"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/page"));
        assertEquals(own + "&x=1", web.getLastLoadedUrl());

        // Login links are intercepted. Once the looper runs, the toast shows the SDK's
        // login-absent message.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://login.m.taobao.com/login.htm?redirect=1"));
        TestSupport.idle(0);
        assertEquals(AlibcLogin.MSG_LOGIN_ABSENT, ShadowToast.getTextOfLatestToast());
        ShadowLog.clear();
        // Click links go to the trade SDK's item page; its failure, code 503, is logged under the
        // applog tag.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://s.click.taobao.com/t?e=abc"));
        assertTrue(ShadowLog.getLogsForTag("applog").stream()
                .anyMatch(l -> l.msg.startsWith("showItemDetailPage onFailure code:::503")));
    }

    @Test
    public void shareMenuCopiesTheTokenAndSharesTheCoverToWeChat() {
        String cover = ServerApi.getBaseUrl() + "/img/item_600001.png";
        // the share title loses its markup only
        CouponDetailWebActivity.start(from, 600001L, null, "<span class=H>Floral</span> Maxi Dress", cover);
        CouponDetailWebActivity page = launch();
        TestSupport.waitUntil(() -> Shadows.shadowOf((WebView) page.getPresenter().getView()).getLastLoadedUrl() != null);
        // The token code is the item id in base 36: 600001 = 12·36³ + 30·36² + 34·36 + 25, which
        // gives "cuyp" and the token ￥CUYP￥.
        String code = Long.toString(600001L, 36);
        String copied = page.getString(R.string.tao_token_template, TITLE, ServerApi.getBaseUrl() + "/s/" + code,
                "\uffe5" + code.toUpperCase() + "\uffe5");

        // ivNav4 opens the share dialog. Its "Copy token" entry copies the token and closes the
        // menu.
        Dialog menu = share(page, R.id.ivNav4, "Copy token");
        assertEquals(copied, clipboard());
        assertEquals(page.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());

        // Clears the toast and the clipboard, so the WeChat checks see only what that share
        // produces.
        ShadowToast.reset();
        clearClipboard();
        share(page, R.id.ivNav3, "WeChat");
        assertEquals(copied, clipboard());
        // The WeChat share copies the same token. Its toast comes later, so the test waits for it
        // rather than reading it at once.
        TestSupport.waitUntil(() -> page.getString(R.string.toast_share_weixin).equals(ShadowToast.getTextOfLatestToast()));

        // Opened with a URL, the page has no coupon data yet: the token is fetched for the item.
        clearClipboard();
        // Opened through openCoupon with a URL, the page has the item id but no coupon data.
        CouponHelper.openCoupon(from, ServerApi.getBaseUrl() + "/coupon/600002.htm", 600002L, "Linen Midi Dress", null);
        CouponDetailWebActivity second = launch();
        share(second, R.id.ivNav4, "Copy token");
        // The token is fetched later; the wait keys on its code, 600002 in base 36, "cuyq",
        // upper-cased.
        TestSupport.waitUntil(() -> clipboard().endsWith(Long.toString(600002L, 36).toUpperCase() + "\uffe5"));
        assertTrue(clipboard().startsWith("Linen Midi Dress\n"));
    }

    @Test
    public void pageOpenedByUrlFollowsCouponLinksAndHasNoTokenToFetch() {
        // startWithUrl passes no item id, so there is nothing to fetch a token for.
        CouponDetailWebActivity.startWithUrl(from, ServerApi.getBaseUrl() + "/coupon/600002.htm");
        CouponDetailWebActivity page = launch();
        WebView view = (WebView) page.getPresenter().getView();
        // Without an item, click links are not intercepted and stay in the WebView.
        assertFalse(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://s.click.taobao.com/t?e=abc"));
        ShadowLog.clear();
        share(page, R.id.ivNav4, "Copy token");
        // 300 ms of wall-clock time while idling the looper, so any fetch that ran would have
        // logged.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
            TestSupport.idle(20);
        }
        // No fetchCouponLink log line means no token fetch was attempted.
        assertTrue(ShadowLog.getLogsForTag("applog").stream().noneMatch(l -> l.msg.contains("fetchCouponLink")));
    }

    /**
     * Builds the page from the intent the plain activity started last; getNextStartedActivity
     * consumes it, so each call takes the next one.
     */
    private CouponDetailWebActivity launch() {
        return Robolectric.buildActivity(CouponDetailWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Opens the share dialog with a navigation bar item and taps the entry with this label. */
    private static Dialog share(Activity page, int navItem, String label) {
        page.findViewById(navItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The share items are laid out as rows of cells, each with a title view; the first cell
        // whose title matches is tapped.
        ViewGroup rows = dialog.findViewById(R.id.lib_share_items);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView title = row.getChildAt(i).findViewById(R.id.lib_share_title);
                if (label.equals(title.getText().toString())) {
                    row.getChildAt(i).performClick();
                    return dialog;
                }
            }
        }
        // Reached only when no cell has the label.
        throw new AssertionError("no share item " + label);
    }

    private ClipboardManager clipboardManager() {
        return (ClipboardManager) from.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String clipboard() {
        CharSequence text = clipboardManager().getText();
        // Empty string for no clip, so startsWith and endsWith never meet null.
        return text == null ? "" : text.toString();
    }

    private void clearClipboard() {
        // Sets empty text rather than clearing the clip, so clipboard reads "" until the page
        // writes again.
        clipboardManager().setText("");
    }
}
