/*
 * Fills a WebViewPresenter's injectable fields from two providers and then runs its setup.
 * injectMembers delegates to injectPresenter, which rejects null, assigns webView and callback
 * from the providers, and then calls initWebView followed by initCallback.
 */
package com.ixletro.webview.presenter;

import android.webkit.WebView;

import com.ixletro.webview.ui.callback.WebViewCallback;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterMembersInjector implements MembersInjector<WebViewPresenter> {
    private final Provider<WebView> webViewProvider;
    private final Provider<WebViewCallback> callbackProvider;

    @Override
    public void injectMembers(WebViewPresenter instance) {
        injectPresenter(instance);
    }

    public PresenterMembersInjector(
            Provider<WebView> webViewProvider,
            Provider<WebViewCallback> callbackProvider) {
        assert webViewProvider != null;
        this.webViewProvider = webViewProvider;
        assert callbackProvider != null;
        this.callbackProvider = callbackProvider;
    }

    public static MembersInjector<WebViewPresenter> create(
            Provider<WebView> webViewProvider,
            Provider<WebViewCallback> callbackProvider) {
        return new PresenterMembersInjector(webViewProvider, callbackProvider);
    }

    public void injectPresenter(WebViewPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Both fields are assigned before initWebView and initCallback are called, so the init
            // methods can rely on them. In DaggerWebViewComponent both providers are memoized, so
            // every presenter built there receives the same WebView and callback.
            instance.webView = webViewProvider.get();
            instance.callback = callbackProvider.get();
            instance.initWebView();
            instance.initCallback();
        }
    }
}
