/*
 * Supplies WebViews by passing the Activity from activityProvider to WebViewModule.provideWebView,
 * and throws NullPointerException if the module returns null. Without memoization each get() would
 * build and configure a new WebView, so the component wraps this factory in DoubleCheck to give
 * one activity one instance.
 */
package com.ixletro.webview.module;

import android.app.Activity;
import android.webkit.WebView;

import javax.inject.Provider;

public final class ProvideWebViewFactory implements dagger.internal.Factory<WebView> {
    private final WebViewModule module;
    private final Provider<Activity> activityProvider;

    public ProvideWebViewFactory(WebViewModule module, Provider<Activity> activityProvider) {
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public WebView get() {
        return provideWebView();
    }

    public WebView provideWebView() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideWebView(activityProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<WebView> create(WebViewModule module, Provider<Activity> activityProvider) {
        return new ProvideWebViewFactory(module, activityProvider);
    }
}
