/*
 * Lists the page queries, navigation and loading controls a web presenter offers, plus load-error
 * reporting. JsBridge marks receivedHtml with @JavascriptInterface, so page script can call it
 * once a subclass is registered with a WebView.
 */
package com.ixletro.webview.presenter;

import android.view.View;
import android.webkit.JavascriptInterface;

public interface WebContract {

    String getTitle();

    View getView();

    String getUrl();

    int getContentHeight();

    boolean canGoBack();

    boolean canGoForward();

    void stopLoading();

    void reload();

    void load(String url);

    void goBack();

    void goForward();

    void onLoadError(int code, String description, String url);

    abstract class JsBridge {
        @JavascriptInterface
        public abstract void receivedHtml(String htmlContent);
    }

}
