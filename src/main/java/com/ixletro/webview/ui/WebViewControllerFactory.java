/*
 * Builds WebViewController instances for Dagger. Each get call creates a new controller with its
 * no-argument constructor and runs the stored members injector on it.
 */
package com.ixletro.webview.ui;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WebViewControllerFactory implements Factory<WebViewController> {
  private final MembersInjector<WebViewController> membersInjector;

  public WebViewControllerFactory(MembersInjector<WebViewController> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
  }

  @Override
  public WebViewController get() {  
    return createInstance();
  }

  public static Factory<WebViewController> create(MembersInjector<WebViewController> membersInjector) {  
      return new WebViewControllerFactory(membersInjector);
  }

  public WebViewController createInstance() {
    // The activity and delegate fields are filled before the caller receives the controller, and
    // no instance is cached or reused.
    return MembersInjectors.injectMembers(membersInjector, new WebViewController());
  }

}
