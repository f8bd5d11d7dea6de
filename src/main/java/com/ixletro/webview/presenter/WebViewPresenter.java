/*
 * Wires the WebView to the screen. initWebView attaches the page client, chrome client and
 * download listener, and initCallback subscribes to the host's lifecycle, with handleEvent
 * reacting to RESUME, PAUSE and DESTROY. Both webView and callback must be set before either init
 * method runs. Every other method is a one-line pass-through to the WebView or to the callback.
 */
package com.ixletro.webview.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletro.util.StringUtils;
import com.ixletro.webview.WebViewConfig;
import com.ixletro.webview.ui.callback.WebViewCallback;
import com.ixletro.webview.util.ExternalAppLauncher;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * Runs the injected WebView for a screen: its web and chrome client events go to the screen's
 * WebViewCallback, and the screen's lifecycle pauses, resumes and destroys it.
 */
public class WebViewPresenter implements WebContract {

    /**
     * Used without null checks everywhere below.
     */
    WebView webView;
    WebViewCallback callback;

    public WebViewPresenter() {
    }

    /**
     * Runs after injection, once webView and callback are set.
     */
    void initWebView() {
        // setWebContentsDebuggingEnabled exists only from API 19 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(WebViewConfig.isDebugEnabled());
        }
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(DownloadListenerAdapter.create(this));
    }

    /**
     * Follows the host's lifecycle events until the host goes away.
     */
    void initCallback() {
        callback.lifecycle().subscribe(EventConsumer.create(this));
    }

    void handleEvent(ActivityEvent event) {
        // Lifecycle events other than these three are ignored.
        switch (event) {
            case RESUME:
                webView.onResume();
                break;
            case PAUSE:
                webView.onPause();
                break;
            case DESTROY:
                // Loading stops and the view leaves its parent before destroy, because a WebView
                // should be destroyed only once detached.
                webView.stopLoading();
                // The instanceof test is false for a null parent, so a view that is already
                // detached is skipped.
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                break;
            default:
                break;
        }
    }

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public String getTitle() {
        // Both getTitle and getUrl can be null before any page has loaded.
        return webView.getTitle();
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    /**
     * An empty url is ignored, so a screen opened without one shows nothing until it loads its own.
     */
    @Override
    public void load(String url) {
        // Null as well as empty text is skipped.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void onLoadError(int code, String description, String url) {
        // PageClient's error callback also ends up here.
        callback.onReceivedError(code, description, url);
    }

    /**
     * weixin:// and alipays:// links open the external app; every other link is the screen's to
     * handle first.
     */
    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The checks short-circuit, so the screen is not asked about a link the launcher
            // opened. True stops the WebView from loading the URL itself.
            return ExternalAppLauncher.launchExternalApp(view.getContext(), url)
                    || callback.shouldOverrideUrl(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs on a WebView background thread; a null result lets the WebView fetch the
            // request normally.
            return callback.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            callback.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The screen gets only the URL here.
            callback.onPageFinished(url);
        }

        /**
         * Reported for the main page only.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onLoadError(errorCode, description, failingUrl);
        }
    }

    /**
     * Passes progress, title, file chooser and full-screen video events on to the callback.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            callback.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            callback.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // False makes the WebView cancel the chooser; true obliges the screen to answer
            // filePathCallback later.
            return callback.onFileChooser(webView, filePathCallback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // The screen keeps the view and its callback until onHideCustomView.
            callback.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            callback.onHideCustomView();
        }
    }

}
