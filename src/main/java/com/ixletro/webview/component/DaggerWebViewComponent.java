/*
 * Wires the web-view object graph for a BaseWebViewActivity. initialize builds providers in
 * dependency order, and inject hands the activity to a members injector that pulls a WebContract
 * and a WebViewController from them. The Activity from ActivityModule feeds both the WebView and
 * the ActivityHost. The WebView and WebViewCallback feed the presenter's injector, and the
 * callback and host feed the controller's. Providers wrapped in DoubleCheck memoize, so within one
 * component the Activity, WebView, callback, host and WebContract are each created once and
 * shared. Builder.build requires both modules to be set first.
 */
package com.ixletro.webview.component;

import android.app.Activity;
import android.webkit.WebView;

import com.ixletro.di.module.ActivityFactory;
import com.ixletro.di.module.ActivityModule;
import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.webview.module.ProvideActivityHostFactory;
import com.ixletro.webview.module.ProvidePresenterFactory;
import com.ixletro.webview.module.ProvideWebViewCallbackFactory;
import com.ixletro.webview.module.ProvideWebViewFactory;
import com.ixletro.webview.module.WebViewModule;
import com.ixletro.webview.presenter.PresenterFactory;
import com.ixletro.webview.presenter.PresenterMembersInjector;
import com.ixletro.webview.presenter.WebContract;
import com.ixletro.webview.presenter.WebViewPresenter;
import com.ixletro.webview.ui.BaseWebViewActivity;
import com.ixletro.webview.ui.BaseWebViewActivityMembersInjector;
import com.ixletro.webview.ui.WebViewController;
import com.ixletro.webview.ui.WebViewControllerFactory;
import com.ixletro.webview.ui.WebViewControllerMembersInjector;
import com.ixletro.webview.ui.callback.WebViewCallback;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWebViewComponent implements WebViewComponent {
    private MembersInjector<BaseWebViewActivity> baseWebViewActivityMembersInjector;
    private Provider<Activity> provideActivityProvider;
    private Provider<WebViewController> webViewControllerProvider;
    private Provider<WebViewCallback> provideWebViewCallbackProvider;
    private Provider<ActivityHost> provideActivityHostProvider;
    private MembersInjector<WebViewController> webViewControllerMembersInjector;
    private Provider<WebContract> providePresenterProvider;
    private MembersInjector<WebViewPresenter> webViewPresenterMembersInjector;
    private Provider<WebViewPresenter> webViewPresenterProvider;
    private Provider<WebView> provideWebViewProvider;

    private DaggerWebViewComponent(Builder builder) {
        // Only Builder.build calls this constructor, passing itself, so the builder is not null
        // here.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Factories store the provider reference they are given, so each provider must be assigned
        // before a later factory receives it; reordering these assignments would hand a factory
        // null.
        this.provideActivityProvider =
                DoubleCheck.provider(ActivityFactory.create(builder.activityModule));
        // Memoized, so the component creates one WebView for its activity, and every presenter
        // injection receives that same instance.
        this.provideWebViewProvider =
                DoubleCheck.provider(
                        ProvideWebViewFactory.create(builder.webViewModule, provideActivityProvider));
        this.provideWebViewCallbackProvider =
                DoubleCheck.provider(ProvideWebViewCallbackFactory.create(builder.webViewModule));
        // Injecting a presenter assigns its webView and callback from these two providers, then
        // calls initWebView and initCallback.
        this.webViewPresenterMembersInjector =
                PresenterMembersInjector.create(provideWebViewProvider, provideWebViewCallbackProvider);
        // The presenter and controller providers are not passed through DoubleCheck.provider,
        // unlike the module-backed providers around them.
        this.webViewPresenterProvider = PresenterFactory.create(webViewPresenterMembersInjector);
        // Memoized, so the first get() builds one WebViewPresenter through
        // webViewPresenterProvider, and later calls return that same WebContract.
        this.providePresenterProvider =
                DoubleCheck.provider(
                        ProvidePresenterFactory.create(builder.webViewModule, webViewPresenterProvider));
        this.provideActivityHostProvider =
                DoubleCheck.provider(
                        ProvideActivityHostFactory.create(builder.webViewModule, provideActivityProvider));
        this.webViewControllerMembersInjector =
                WebViewControllerMembersInjector.create(
                        provideWebViewCallbackProvider, provideActivityHostProvider);
        // Each get() constructs and injects a new WebViewController, but the callback and host it
        // receives are the shared memoized instances.
        this.webViewControllerProvider = WebViewControllerFactory.create(webViewControllerMembersInjector);
        this.baseWebViewActivityMembersInjector =
                BaseWebViewActivityMembersInjector.create(providePresenterProvider, webViewControllerProvider);
    }

    @Override
    public void inject(BaseWebViewActivity activity) {
        // Calling inject twice with one component gives the same presenter and WebView both times,
        // but a new controller each time.
        baseWebViewActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private WebViewModule webViewModule;
        private ActivityModule activityModule;

        private Builder() {
        }

        /**
         * Both module checks run before construction, so a missing module fails here rather than
         * at the first get().
         */
        public WebViewComponent build() {
            if (activityModule == null) {
                throw new IllegalStateException(
                        ActivityModule.class.getCanonicalName() + " must be set");
            }
            if (webViewModule == null) {
                throw new IllegalStateException(
                        WebViewModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerWebViewComponent(this);
        }

        public Builder webViewModule(WebViewModule webViewModule) {
            // A null module is rejected at once, because checkNotNull throws NullPointerException.
            this.webViewModule = Preconditions.checkNotNull(webViewModule);
            return this;
        }

        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }
    }
}
