package com.ixletro.webview.presenter;

import android.webkit.WebView;

import com.ixletro.webview.ui.callback.WebViewCallback;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterMembersInjector implements MembersInjector {
    private final Provider<WebView> webViewProvider;
    private final Provider<WebViewCallback> callbackProvider;

    /**
     * The cast throws ClassCastException if the object is not a WebViewPresenter.
     */
    @Override
    public void injectMembers(Object o) {
        injectPresenter((WebViewPresenter) o);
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

    /**
     * A null instance throws NullPointerException instead of being skipped.
     */
    public void injectPresenter(WebViewPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            WebViewPresenter instanceView = instance;
            // Both fields are assigned before initWebView and initCallback run, so those methods
            // see the injected values. Moving the init calls earlier would run them with unset
            // fields.
            instanceView.webView = webViewProvider.get();
            instanceView.callback = callbackProvider.get();
            instanceView.initWebView();
            instanceView.initCallback();
        }
    }
}
