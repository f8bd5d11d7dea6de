/*
 * Fills the presenter and controller fields of a BaseWebViewActivity from two Dagger providers.
 * The constructor stores the providers and asserts they are non-null when assertions are enabled.
 * injectMembers asks each provider for a value at the moment of injection, so each activity gets
 * whatever its providers return then.
 */
package com.ixletro.webview.ui;

import com.ixletro.webview.presenter.WebContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWebViewActivityMembersInjector implements MembersInjector<BaseWebViewActivity> {
  private final Provider<WebContract> presenterProvider;
  private final Provider<WebViewController> controllerProvider;

  public BaseWebViewActivityMembersInjector(Provider<WebContract> presenterProvider, Provider<WebViewController> controllerProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;  
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;  
  }

  public static MembersInjector<BaseWebViewActivity> create(Provider<WebContract> presenterProvider, Provider<WebViewController> controllerProvider) {  
      return new BaseWebViewActivityMembersInjector(presenterProvider, controllerProvider);
  }

  @Override
  public void injectMembers(BaseWebViewActivity instance) {  
    // A null target throws before either provider is queried, so no provider work is wasted on a
    // missing instance.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.presenter = presenterProvider.get();  
    instance.controller = controllerProvider.get();  
  }

}
