/*
 * Creates WebViewPresenters for Dagger. Each get() constructs a new presenter with the no-argument
 * constructor and runs the members injector on it, which sets webView and callback and calls the
 * presenter's init methods before the presenter is returned.
 */
package com.ixletro.webview.presenter;

import dagger.MembersInjector;

public final class PresenterFactory implements dagger.internal.Factory<WebViewPresenter> {
    private final MembersInjector<WebViewPresenter> membersInjector;

    public PresenterFactory(MembersInjector<WebViewPresenter> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public WebViewPresenter get() {
        return createPresenter();
    }

    public WebViewPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(membersInjector, new WebViewPresenter());
    }

    public static dagger.internal.Factory<WebViewPresenter> create(
            MembersInjector<WebViewPresenter> membersInjector) {
        return new PresenterFactory(membersInjector);
    }
}
