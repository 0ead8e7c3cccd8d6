/*
 * Builds the TWWaterMarkingEngine binding: get takes Context, the TWSyncroEngine and EventBus from
 * their providers and passes them to AppModule.providesWaterMarkingEngine. Reading the syncro
 * engine provider resolves that whole dependency chain before the watermarking engine is made.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesWaterMarkingEngineFactory implements Factory<TWWaterMarkingEngine> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  /**
   * Source of the syncro engine that the watermarking engine is built on.
   */
  private final Provider<TWSyncroEngine> syncroEngineProvider;
  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvidesWaterMarkingEngineFactory(AppModule module, Provider<Context> contextProvider, Provider<TWSyncroEngine> syncroEngineProvider, Provider<EventBus> eventBusProvider) {
    // Null checks hold only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert syncroEngineProvider != null;
    this.syncroEngineProvider = syncroEngineProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public TWWaterMarkingEngine get() {
    // The syncro engine is fetched after the Context and before EventBus; an exception while
    // building it stops the watermarking engine from being made.
    return Preconditions.checkNotNull(
        module.providesWaterMarkingEngine(contextProvider.get(), syncroEngineProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TWWaterMarkingEngine> create(AppModule module, Provider<Context> contextProvider, Provider<TWSyncroEngine> syncroEngineProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvidesWaterMarkingEngineFactory(module, contextProvider, syncroEngineProvider, eventBusProvider);
  }
}
