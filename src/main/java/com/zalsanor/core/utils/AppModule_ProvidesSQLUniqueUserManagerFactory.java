/*
 * Builds the SQLUniqueUserManager binding, which both BackOfficeRepository and TWSyncroEngine
 * take: get reads the Context provider and hands the Context to
 * AppModule.providesSQLUniqueUserManager, which makes a new manager on each call.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.SQLUniqueUserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesSQLUniqueUserManagerFactory implements Factory<SQLUniqueUserManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesSQLUniqueUserManagerFactory(AppModule module, Provider<Context> contextProvider) {
    // Checked only when Java assertions are enabled; otherwise a null slips through to get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SQLUniqueUserManager get() {
    // Any exception from the manager's constructor passes straight out of get.
    return Preconditions.checkNotNull(
        module.providesSQLUniqueUserManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SQLUniqueUserManager> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesSQLUniqueUserManagerFactory(module, contextProvider);
  }
}
