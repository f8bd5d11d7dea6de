/*
 * Dagger module that supplies the callback it was constructed with and builds a configured WebView
 * for an activity; it includes ActivityModule for the Activity binding. provideWebView subclasses
 * WebView so scroll changes reach the callback, enables JavaScript, file access and DOM storage,
 * turns zoom off, and applies WebViewConfig's user-agent suffix and app cache values.
 * providePresenter and provideActivityHost only change the type: the first returns the injected
 * presenter as a WebContract, and the second casts the Activity.
 */
package com.ixletro.webview.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixletro.di.module.ActivityModule;
import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.util.DeviceUtils;
import com.ixletro.util.StringUtils;
import com.ixletro.webview.WebViewConfig;
import com.ixletro.webview.presenter.WebContract;
import com.ixletro.webview.presenter.WebViewPresenter;
import com.ixletro.webview.ui.callback.WebViewCallback;

import dagger.Module;
import dagger.Provides;

@Module(includes = ActivityModule.class)
public class WebViewModule {

    private final WebViewCallback callback;
    private final boolean cacheEnabled;

    public WebViewModule(WebViewCallback callback, boolean cacheEnabled) {
        this.callback = callback;
        this.cacheEnabled = cacheEnabled;
    }

    @Provides
    WebViewCallback provideWebViewCallback() {
        return callback;
    }

    @Provides
    ActivityHost provideActivityHost(final Activity activity) {
        // Throws ClassCastException when the activity does not implement ActivityHost.
        return (ActivityHost)activity;
    }

    @Provides
    WebContract providePresenter(WebViewPresenter presenter) {
        return presenter;
    }

    @Provides
    @SuppressLint("SetJavaScriptEnabled")
    WebView provideWebView(final Activity activity) {
        // Scroll changes are forwarded only once the user has touched the page
        WebView webView = new WebView(activity) {
            // Set to true on the first ACTION_DOWN seen by onInterceptTouchEvent and never reset,
            // so scrolls caused by loading or script before any touch are not reported.
            boolean touched = false;

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (touched) {
                    callback.onScrollChanged(l, t, oldl, oldt);
                }
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                }
                return super.onInterceptTouchEvent(ev);
            }
        };

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        String userAgentSuffix = WebViewConfig.getUserAgentSuffix();
        if (StringUtils.isNotEmpty(userAgentSuffix)) {
            // With suffix X, the user agent becomes the default string followed by a space and X;
            // an empty suffix leaves the default unchanged.
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        }

        settings.setAppCacheEnabled(WebViewConfig.isAppCacheEnabled());
        settings.setAppCachePath(WebViewConfig.getAppCachePath());
        settings.setAppCacheMaxSize(WebViewConfig.getAppCacheMaxSize());

        if (cacheEnabled) {
            // With caching on, the WebView uses LOAD_CACHE_ONLY when the network is unavailable
            // and LOAD_NO_CACHE when it is available; with caching off it always uses
            // LOAD_NO_CACHE.
            settings.setCacheMode(!DeviceUtils.isNetworkAvailable(activity.getApplicationContext()) ? WebSettings.LOAD_CACHE_ONLY : WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        return webView;
    }

}
