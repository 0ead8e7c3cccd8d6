/*
 * Builds the PermissionChecker binding by taking the Context from its provider and passing it to
 * AppModule.providesPermissionChecker, which makes a new checker on each call.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesPermissionCheckerFactory implements Factory<PermissionChecker> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  /**
   * Both arguments must be non-null; the asserts check this only when Java assertions are enabled.
   */
  public AppModule_ProvidesPermissionCheckerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionChecker get() {
    // The Context provider is read on every call; the component's wrapper decides whether this
    // call happens more than once.
    return Preconditions.checkNotNull(
        module.providesPermissionChecker(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionChecker> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesPermissionCheckerFactory(module, contextProvider);
  }
}
