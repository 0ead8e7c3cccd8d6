/*
 * Builds the Ixritor binding: get takes the Context from its provider and passes it to
 * AppModule.providesIxritor, which asks Ixritor.getInstance for the instance.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.ixritor.sdk.Ixritor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesIxritorFactory implements Factory<Ixritor> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesIxritorFactory(AppModule module, Provider<Context> contextProvider) {
    // Assertions run only when enabled, so a null module or provider may otherwise slip through to
    // get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Ixritor get() {
    return Preconditions.checkNotNull(
        module.providesIxritor(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory taking the same two arguments as the constructor.
   */
  public static Factory<Ixritor> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesIxritorFactory(module, contextProvider);
  }
}
