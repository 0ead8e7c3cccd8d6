/*
 * Lets Dagger call UIAppModule.providesWebViewManager. Each get invokes it again and throws
 * NullPointerException if it returns null, while DaggerUIAppComponent's DoubleCheck wrapper keeps
 * the first instance.
 */
package com.zalsanor.baseprojectui.utils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UIAppModule_ProvidesWebViewManagerFactory implements Factory<WebViewManager> {
  private final UIAppModule module;

  public UIAppModule_ProvidesWebViewManagerFactory(UIAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public WebViewManager get() {
    return Preconditions.checkNotNull(
        module.providesWebViewManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WebViewManager> create(UIAppModule module) {
    return new UIAppModule_ProvidesWebViewManagerFactory(module);
  }
}
