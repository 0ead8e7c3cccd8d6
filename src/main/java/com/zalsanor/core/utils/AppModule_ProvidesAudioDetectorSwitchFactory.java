/*
 * Builds the AudioDetectorSwitch binding by fetching its four dependencies from providers and
 * handing them to AppModule.providesAudioDetectorSwitch. The component passes in the providers for
 * Context, Config, PermissionChecker and EventBus, through create or the constructor, and calls
 * get when the switch is needed.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * get() calls the module every time; caching comes from the component's DoubleCheck wrapper. A
 * null result throws NullPointerException.
 */
public final class AppModule_ProvidesAudioDetectorSwitchFactory implements Factory<AudioDetectorSwitch> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Config> configProvider;
  private final Provider<PermissionChecker> permissionCheckerProvider;
  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvidesAudioDetectorSwitchFactory(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<EventBus> eventBusProvider) {
    // Java assertions run only when enabled, so with them off a null argument is stored and fails
    // later in get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert permissionCheckerProvider != null;
    this.permissionCheckerProvider = permissionCheckerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AudioDetectorSwitch get() {
    // Each provider's get runs in argument order before the module method; any exception from them
    // or from the module passes straight out.
    return Preconditions.checkNotNull(
        module.providesAudioDetectorSwitch(contextProvider.get(), configProvider.get(), permissionCheckerProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor, taking the same arguments in the same order.
   */
  public static Factory<AudioDetectorSwitch> create(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvidesAudioDetectorSwitchFactory(module, contextProvider, configProvider, permissionCheckerProvider, eventBusProvider);
  }
}
