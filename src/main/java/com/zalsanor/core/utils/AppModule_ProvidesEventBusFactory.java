/*
 * Supplies the EventBus an AppModule provides to Dagger: each get call asks the module anew and
 * throws NullPointerException if it returns null.
 */
package com.zalsanor.core.utils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

public final class AppModule_ProvidesEventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public AppModule_ProvidesEventBusFactory(AppModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(
        module.providesEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(AppModule module) {
    return new AppModule_ProvidesEventBusFactory(module);
  }
}
