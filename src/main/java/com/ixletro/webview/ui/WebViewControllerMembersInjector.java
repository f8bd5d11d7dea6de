/*
 * Fills a WebViewController's delegate and activity fields from two providers. The constructor
 * stores them and asserts they are non-null when assertions are enabled. injectMembers queries
 * both on every call, so each controller gets whatever they return at that moment.
 */
package com.ixletro.webview.ui;

import com.ixletro.ui.activity.ActivityHost;
import com.ixletro.webview.ui.callback.WebViewCallback;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebViewControllerMembersInjector implements MembersInjector<WebViewController> {
  private final Provider<WebViewCallback> delegateProvider;
  private final Provider<ActivityHost> activityProvider;

  public WebViewControllerMembersInjector(Provider<WebViewCallback> delegateProvider, Provider<ActivityHost> activityProvider) {  
    assert delegateProvider != null;
    this.delegateProvider = delegateProvider;  
    assert activityProvider != null;
    this.activityProvider = activityProvider;  
  }

  public static MembersInjector<WebViewController> create(Provider<WebViewCallback> delegateProvider, Provider<ActivityHost> activityProvider) {  
      return new WebViewControllerMembersInjector(delegateProvider, activityProvider);
  }

  @Override
  public void injectMembers(WebViewController instance) {  
    // A null instance throws NullPointerException before either provider is queried.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.delegate = delegateProvider.get();  
    instance.activity = activityProvider.get();  
  }

}
