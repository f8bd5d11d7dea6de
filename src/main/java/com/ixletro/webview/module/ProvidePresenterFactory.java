/*
 * Adapts WebViewModule.providePresenter to a Provider of WebContract. Each get() pulls a
 * WebViewPresenter from presenterProvider, lets the module return it as the contract, and throws
 * NullPointerException on null. PresenterFactory is not memoized, so each call here yields a new
 * presenter unless the caller caches the result, as DoubleCheck does in the component.
 */
package com.ixletro.webview.module;

import com.ixletro.webview.presenter.WebContract;
import com.ixletro.webview.presenter.WebViewPresenter;

import javax.inject.Provider;

public final class ProvidePresenterFactory implements dagger.internal.Factory<WebContract> {
    private final WebViewModule module;
    private final Provider<WebViewPresenter> presenterProvider;

    public ProvidePresenterFactory(WebViewModule module, Provider<WebViewPresenter> presenterProvider) {
        assert module != null;
        this.module = module;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public WebContract get() {
        return providePresenter();
    }

    public WebContract providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.providePresenter(presenterProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<WebContract> create(
            WebViewModule module, Provider<WebViewPresenter> presenterProvider) {
        return new ProvidePresenterFactory(module, presenterProvider);
    }
}
