/*
 * Declares the Dagger component, built from WebViewModule, whose single inject method fills in a
 * BaseWebViewActivity's dependencies.
 */
package com.ixletro.webview.component;

import com.ixletro.webview.module.WebViewModule;
import com.ixletro.webview.ui.BaseWebViewActivity;

import dagger.Component;

@Component(modules = { WebViewModule.class })
public interface WebViewComponent {
    void inject(BaseWebViewActivity activity);
}
