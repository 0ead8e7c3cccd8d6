/*
 * Builds the BackOfficeRepository binding: get fetches Context, Config, both SQL managers and
 * EventBus from the stored providers and passes them to AppModule.providesBackOfficeRepository.
 * The providers are fixed at construction, so which instances the repository receives depends on
 * whether the component wrapped each one in a caching provider.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesBackOfficeRepositoryFactory implements Factory<BackOfficeRepository> {
  /**
   * The module whose provider method get calls; it carries the Context.
   */
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Config> configProvider;
  private final Provider<SQLActiveUsersManager> activeUsersManagerProvider;
  private final Provider<SQLUniqueUserManager> uniqueUserManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvidesBackOfficeRepositoryFactory(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLActiveUsersManager> activeUsersManagerProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<EventBus> eventBusProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider is accepted here
    // and throws NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert activeUsersManagerProvider != null;
    this.activeUsersManagerProvider = activeUsersManagerProvider;
    assert uniqueUserManagerProvider != null;
    this.uniqueUserManagerProvider = uniqueUserManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public BackOfficeRepository get() {
    // The active-users and unique-users providers are passed in that order, matching the module
    // method's parameter list; their types differ, so swapping them would not compile.
    return Preconditions.checkNotNull(
        module.providesBackOfficeRepository(contextProvider.get(), configProvider.get(), activeUsersManagerProvider.get(), uniqueUserManagerProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; static so callers need no direct new.
   */
  public static Factory<BackOfficeRepository> create(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLActiveUsersManager> activeUsersManagerProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvidesBackOfficeRepositoryFactory(module, contextProvider, configProvider, activeUsersManagerProvider, uniqueUserManagerProvider, eventBusProvider);
  }
}
