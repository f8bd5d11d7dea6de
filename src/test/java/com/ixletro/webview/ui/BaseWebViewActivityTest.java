/*
 * Robolectric tests that open CouponDetailWebActivity through startWithUrl and drive its WebView
 * through ShadowWebView. They cover the page callbacks, touch and scroll, the navigation bar
 * buttons, the share dialog, payment links, downloads, load errors and the lifecycle. setUp stores
 * the controller, the WebViewController, the WebView and its shadows, which every test reads. The
 * tests send callbacks through the clients held by the shadow, idle so the animations end, then
 * check alpha, translation, shadow call counts, started intents and toasts.
 */
package com.ixletro.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.main.CouponDetailWebActivity;
import com.ixletro.webview.view.NavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The web view library as the coupon page (a BaseWebViewActivity) uses it. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    private static final String URL = "http://127.0.0.1:8686/coupon/600003.htm";

    private ActivityController<CouponDetailWebActivity> controller;
    private CouponDetailWebActivity page;
    private WebViewController ui;
    private WebView view;
    private ShadowWebView web;
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        Activity from = Robolectric.setupActivity(Activity.class);
        // startWithUrl records its intent on the plain activity, and that same intent builds the
        // page, so the page receives the extras the app itself passes.
        CouponDetailWebActivity.startWithUrl(from, URL);
        controller = Robolectric.buildActivity(CouponDetailWebActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup();
        page = controller.get();
        ui = page.getController();
        view = (WebView) page.getPresenter().getView();
        web = Shadows.shadowOf(view);
        // The application shadow collects the intents that share, payment links and downloads
        // start.
        app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageEventsFadeInTitleButtonsProgressAndTheBarThatHidesOnScroll() {
        assertEquals(URL, web.getLastLoadedUrl());
        // Before any page event, the title, both buttons, the progress bar and the navigation bar
        // start fully transparent.
        for (View faded : new View[]{ui.titleView, ui.backButton, ui.closeButton, ui.progressBar, ui.navigationBar}) {
            assertEquals(0f, faded.getAlpha(), 0f);
        }
        // The bar also starts pushed down by its full navHeight.
        assertEquals(ui.navHeight, ui.navigationBar.getTranslationY(), 0f);
        // A click on the still-hidden close button must not finish the page.
        ui.closeButton.performClick();
        assertFalse(page.isFinishing());

        WebViewClient client = web.getWebViewClient();
        WebChromeClient chrome = web.getWebChromeClient();
        client.onPageStarted(view, URL, null);
        chrome.onProgressChanged(view, 60);
        chrome.onReceivedTitle(view, "Coupon of the day");
        // 250 ms lets the fade-in animations run to their end.
        TestSupport.idle(250);
        assertEquals(1f, ui.progressBar.getAlpha(), 0f);
        assertEquals(60, ui.progressBar.getProgress());
        assertEquals("Coupon of the day", ui.titleView.getText().toString());
        assertEquals(1f, ui.titleView.getAlpha(), 0f);

        // A finished page fades in back and close and slides the bar up to 0.
        client.onPageFinished(view, URL);
        TestSupport.idle(500);
        assertEquals(1f, ui.closeButton.getAlpha(), 0f);
        assertEquals(1f, ui.backButton.getAlpha(), 0f);
        assertEquals(0f, ui.navigationBar.getTranslationY(), 0f);
        assertEquals(1f, ui.navigationBar.getAlpha(), 0f);
        // Progress 100 fades the progress bar out again.
        chrome.onProgressChanged(view, 100);
        TestSupport.idle(250);
        assertEquals(0f, ui.progressBar.getAlpha(), 0f);

        // Scrolling down after a touch hides the bar, scrolling up shows it again.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Scrolling down by 300 pushes the bar back down by navHeight; scrolling up to 100 brings
        // it back to 0.
        view.scrollTo(0, 300);
        TestSupport.idle(400);
        assertEquals(ui.navHeight, ui.navigationBar.getTranslationY(), 0f);
        view.scrollTo(0, 100);
        TestSupport.idle(400);
        assertEquals(0f, ui.navigationBar.getTranslationY(), 0f);

        // Two history entries, so both back and forward have somewhere to go.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "?next");
        // ivNav0 goes back and ivNav2 goes forward, each once.
        page.findViewById(R.id.ivNav0).performClick();
        page.findViewById(R.id.ivNav2).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        // Each of these two items opens a dialog. Dismissing it keeps the next getLatestDialog
        // check from seeing a dialog that is already showing.
        for (int item : new int[]{R.id.ivNav3, R.id.ivNav4}) {
            page.findViewById(item).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // With history left, the back button goes back (second call) instead of finishing; only
        // close finishes the page.
        ui.backButton.performClick();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        ui.closeButton.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareDialogBuiltInsExternalAppLinksAndDownloads() {
        page.findViewById(R.id.ivNav4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        ViewGroup rows = dialog.findViewById(R.id.lib_share_items);
        // Items are collected row by row, so index 3 is Copy link, 4 is Open in browser and 5 is
        // More.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                items.add(row.getChildAt(i));
                labels.add(((TextView) row.getChildAt(i).findViewById(R.id.lib_share_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("WeChat", "Moments", "Copy token", "Copy link", "Open in browser", "More"), labels);

        // Copy link closes the dialog, puts the page address on the clipboard and shows a toast.
        items.get(3).performClick();
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getText().toString());
        assertEquals(page.getString(R.string.lib_share_link_copied), ShadowToast.getTextOfLatestToast());
        items.get(4).performClick();
        assertView(URL);
        items.get(5).performClick();
        // More wraps an ACTION_SEND whose text ends with the page address in a chooser.
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));

        WebViewClient client = web.getWebViewClient();
        // Both payment schemes are claimed by the client and passed on as ACTION_VIEW intents.
        for (String external : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?id=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, external));
            assertView(external);
        }
        // With checkActivities on, starting an activity no app resolves throws, so the weixin link
        // falls back to the no-app toast. It is switched back off afterwards.
        app.checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=2"));
        assertEquals(page.getString(R.string.toast_wxpay_no_weixin), ShadowToast.getTextOfLatestToast());
        app.checkActivities(false);

        String apk = "http://127.0.0.1:8686/app/apk/app-release.apk";
        // An APK download is handed to ACTION_VIEW with its address as data.
        web.getDownloadListener().onDownloadStart(apk, "agent", "", "application/vnd.android.package-archive", 1024);
        assertView(apk);
    }

    @Test
    public void lifecycleReachesTheWebViewAndAPageErrorRetriesFromTheTip() {
        // Setting the page up resumed the WebView, and pausing the controller pauses it too.
        assertTrue(web.wasOnResumeCalled());
        assertFalse(web.wasOnPauseCalled());
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.resume();

        // A connect error shows the tip with network_failed and hides the WebView; a click on the
        // tip's parent reloads once and hides the tip.
        web.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", URL);
        TextView tip = page.findViewById(R.id.tvTip);
        assertTrue(tip.isShown());
        assertEquals(page.getString(R.string.network_failed), tip.getText().toString());
        assertFalse(view.isShown());
        ((View) tip.getParent()).performClick();
        assertEquals(1, web.getReloadInvocations());
        assertFalse(tip.isShown());

        // ivNav1 finishes the page.
        page.findViewById(R.id.ivNav1).performClick();
        assertTrue(page.isFinishing());
        // Destroying the page destroys the WebView and removes it from its parent.
        controller.pause().stop().destroy();
        assertTrue(web.wasDestroyCalled());
        assertNull(view.getParent());
    }

    @Test
    public void aNavHeightSetOnTheBarItselfIsHowFarItHides() {
        // A navHeight of 20px on the bar itself sets how far hide moves it: 20.
        NavigationBar bar = new NavigationBar(page, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.navHeight, "20px").build());
        bar.hide();
        TestSupport.idle(400);
        assertEquals(20f, bar.getTranslationY(), 0f);
    }

    /**
     * Takes the next started activity each time, so the calls must follow the order in which the
     * intents were started.
     */
    private void assertView(String url) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
