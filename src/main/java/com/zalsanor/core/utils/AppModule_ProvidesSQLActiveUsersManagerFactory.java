/*
 * Builds the SQLActiveUsersManager binding: get reads the Context provider and hands the Context
 * to AppModule.providesSQLActiveUsersManager, which constructs a new manager each time it is
 * called.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.SQLActiveUsersManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesSQLActiveUsersManagerFactory implements Factory<SQLActiveUsersManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  /**
   * The asserts guard against null only when Java assertions are enabled.
   */
  public AppModule_ProvidesSQLActiveUsersManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SQLActiveUsersManager get() {
    // Any exception from the manager's constructor passes straight out of get.
    return Preconditions.checkNotNull(
        module.providesSQLActiveUsersManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SQLActiveUsersManager> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesSQLActiveUsersManagerFactory(module, contextProvider);
  }
}
