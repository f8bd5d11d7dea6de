/*
 * Defines the contract a screen hosting a WebView must fulfil on top of StateHost. It exposes its
 * presenter, menu items, navigation bar and progress bar. It also receives page, chrome and scroll
 * events: URL overrides, request interception, load errors, downloads, file choosing, progress,
 * titles, page start and finish, fullscreen custom views and scroll offsets.
 */
package com.ixletro.webview.ui.callback;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixletro.share.ShareItem;
import com.ixletro.ui.host.StateHost;
import com.ixletro.webview.presenter.WebContract;
import com.ixletro.webview.view.NavigationBar;

import java.util.List;

public interface WebViewCallback extends StateHost {

    boolean isVideoFullscreen();
    WebContract getPresenter();

    List<ShareItem> getMenuItems();
    NavigationBar getNavigationBar();
    ProgressBar getProgressBar();

    boolean onCustomMenu(int position, View anchor, ShareItem item);

    void closePage();

    void onNavMenuClick(ImageView menuButton);
    boolean shouldOverrideUrl(WebView view, String url);
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
    void onReceivedError(int errorCode, String description, String failingUrl);
    void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength);

    /**
     * Limited to Lollipop and later because the Uri[] callback matches the API 21
     * WebChromeClient.onShowFileChooser signature.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback);
    void onProgressChanged(WebView view, int newProgress);
    void onReceivedTitle(WebView view, String title);
    void onPageTitleChanged(String pageTitle);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(String url);
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
    /**
     * Arguments follow View.onScrollChanged: new, then old, horizontal and vertical scroll
     * offsets.
     */
    void onScrollChanged(int l, int t, int oldl, int oldt);

}
