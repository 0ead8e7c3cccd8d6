/*
 * Builds the TWSyncroEngine binding, the node of the module's chain with the most dependencies:
 * get pulls Context, Config, the unique-user manager, the audio detector switch, the back-office
 * repository and EventBus from six providers and passes them to AppModule.providesSyncroEngine.
 * The switch and repository providers depend on other bindings, so one get here can trigger
 * construction of several services the first time through.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesSyncroEngineFactory implements Factory<TWSyncroEngine> {
  /**
   * Holds the provider method; each get calls it again.
   */
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Config> configProvider;
  private final Provider<SQLUniqueUserManager> uniqueUserManagerProvider;
  private final Provider<AudioDetectorSwitch> audioDetectorSwitchProvider;
  private final Provider<BackOfficeRepository> backOfficeRepositoryProvider;
  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvidesSyncroEngineFactory(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<AudioDetectorSwitch> audioDetectorSwitchProvider, Provider<BackOfficeRepository> backOfficeRepositoryProvider, Provider<EventBus> eventBusProvider) {
    // Assertions are off unless enabled at run time, so these checks do not stop null providers in
    // builds run without them.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert uniqueUserManagerProvider != null;
    this.uniqueUserManagerProvider = uniqueUserManagerProvider;
    assert audioDetectorSwitchProvider != null;
    this.audioDetectorSwitchProvider = audioDetectorSwitchProvider;
    assert backOfficeRepositoryProvider != null;
    this.backOfficeRepositoryProvider = backOfficeRepositoryProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public TWSyncroEngine get() {
    // Providers are read left to right: Context, Config, unique-user manager, switch, repository,
    // then EventBus; a failure in an earlier one stops the later ones from being read.
    return Preconditions.checkNotNull(
        module.providesSyncroEngine(contextProvider.get(), configProvider.get(), uniqueUserManagerProvider.get(), audioDetectorSwitchProvider.get(), backOfficeRepositoryProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, with the same seven arguments in the same order.
   */
  public static Factory<TWSyncroEngine> create(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<AudioDetectorSwitch> audioDetectorSwitchProvider, Provider<BackOfficeRepository> backOfficeRepositoryProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvidesSyncroEngineFactory(module, contextProvider, configProvider, uniqueUserManagerProvider, audioDetectorSwitchProvider, backOfficeRepositoryProvider, eventBusProvider);
  }
}
