/*
 * Wraps WebViewModule.provideWebViewCallback as a Provider, so get() returns the callback that was
 * given to the module's constructor. Because the result is checked for null, a module built with a
 * null callback makes every get() throw NullPointerException.
 */
package com.ixletro.webview.module;

import com.ixletro.webview.ui.callback.WebViewCallback;

public final class ProvideWebViewCallbackFactory implements dagger.internal.Factory<WebViewCallback> {
    private final WebViewModule module;

    public ProvideWebViewCallbackFactory(WebViewModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public WebViewCallback get() {
        return provideWebViewCallback();
    }

    public WebViewCallback provideWebViewCallback() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideWebViewCallback(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<WebViewCallback> create(WebViewModule module) {
        return new ProvideWebViewCallbackFactory(module);
    }
}
