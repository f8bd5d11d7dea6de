package com.ixletro.webview.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixletro.di.module.ActivityModule;
import com.ixletro.share.ShareItem;
import com.ixletro.share.ShareUtils;
import com.ixletro.ui.activity.BaseActivity;
import com.ixletro.webview.WebViewConfig;
import com.ixletro.webview.component.DaggerWebViewComponent;
import com.ixletro.webview.module.WebViewModule;
import com.ixletro.webview.presenter.WebContract;
import com.ixletro.webview.ui.callback.WebViewCallback;
import com.ixletro.webview.view.NavigationBar;

import java.util.List;

import javax.inject.Inject;

/**
 * Base of the web page screens. It shows the page of the intent's "KEY_URL" (title "KEY_TITLE",
 * else the page's), and the controller adds the toolbar buttons, progress bar, navigation bar and
 * share dialog. Screens override the WebViewCallback hooks: shouldOverrideUrl,
 * shouldInterceptRequest, onPageFinished, getMenuItems and onCustomMenu.
 */
public class BaseWebViewActivity extends BaseActivity implements WebViewCallback {

    @Inject
    WebContract presenter;
    @Inject
    WebViewController controller;

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * The page is loaded and the content view set (which runs initData, initView and
     * initListeners) between initData and setupToolbarViews of the controller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerWebViewComponent.builder()
                .activityModule(new ActivityModule(this))
                .webViewModule(new WebViewModule(this, WebViewConfig.isAppCacheEnabled()))
                .build()
                .inject(this);
        controller.readThemeAttributes();
        controller.initData();
        controller.onCreate();
        controller.setupToolbarViews();
        controller.setupListeners();
    }

    public WebViewController getController() {
        return controller;
    }

    /**
     * Also shown through the controller, which keeps the title view it fades in.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    /**
     * Leaves full-screen video first, then goes back in the page history, then closes.
     */
    @Override
    public void onBackPressed() {
        if (isVideoFullscreen()) {
            onHideCustomView();
        } else if (presenter.canGoBack()) {
            presenter.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Retry from the status view: reloads the page.
     */
    @Override
    public void reload() {
        hideStatus();
        presenter.reload();
    }

    @Override
    public boolean isVideoFullscreen() {
        return customView != null;
    }

    @Override
    public WebContract getPresenter() {
        return presenter;
    }

    /**
     * The screen's own share dialog items, listed before the built-in ones. None by default.
     */
    @Override
    public List<ShareItem> getMenuItems() {
        return null;
    }

    @Override
    public NavigationBar getNavigationBar() {
        return controller.createNavigationBar();
    }

    @Override
    public ProgressBar getProgressBar() {
        return controller.createProgressBar();
    }

    /**
     * A share dialog item was tapped; by default the built-in actions are run.
     */
    @Override
    public boolean onCustomMenu(int position, View anchor, ShareItem item) {
        return controller.handleShareItem(item);
    }

    /**
     * The toolbar close icon closes the screen.
     */
    @Override
    public void closePage() {
        finish();
    }

    /**
     * The navigation bar's menu item opens the share dialog.
     */
    @Override
    public void onNavMenuClick(ImageView menuButton) {
        controller.showShareDialog();
    }

    /**
     * Returns true when the screen handled the URL itself; by default the page loads it.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    /**
     * Runs off the main thread. Returns null to let the page load the request itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        controller.onReceivedError(errorCode, description, failingUrl);
        hideLoading();
        hideContent();
        showError();
    }

    /**
     * Downloads are handed to the system, which opens the URL in a browser.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        ShareUtils.openUrl(this, url);
    }

    /**
     * No file chooser: returning false makes the page cancel the request.
     */
    @Override
    public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        controller.onProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        onPageTitleChanged(title);
    }

    @Override
    public void onPageTitleChanged(String pageTitle) {
        controller.onReceivedTitle(pageTitle);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        controller.onPageStarted(url, favicon);
        showContent();
    }

    @Override
    public void onPageFinished(String url) {
        controller.onPageFinished(url);
        hideLoading();
    }

    /**
     * Full-screen video covers the whole content until onHideCustomView.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        controller.onScrollChanged(l, t, oldl, oldt);
    }

}
