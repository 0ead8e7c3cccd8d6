/*
 * Fills the eleven @Inject fields of Injector from one javax.inject Provider per field. The
 * constructor or create stores the providers. injectMembers then calls get() on each one and
 * writes the result straight into the matching package-private field. The static injectX methods
 * set a single field from a single provider. Every call of get() happens at injection time, so
 * whether Injector receives a shared or a fresh object depends on how each provider was built.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.ixritor.sdk.Ixritor;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * All eleven dependency types differ, so passing the providers in the wrong position to the
 * constructor or to create fails to compile instead of silently crossing fields.
 */
public final class Injector_MembersInjector implements MembersInjector<Injector> {
  private final Provider<Context> contextProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider;
  private final Provider<BackOfficeRepository> backOfficeRepositoryProvider;
  private final Provider<SQLUniqueUserManager> uniqueUserManagerProvider;
  private final Provider<Config> configProvider;
  private final Provider<PermissionChecker> permissionCheckerProvider;
  private final Provider<TWSyncroEngine> syncroEngineProvider;
  private final Provider<TWWaterMarkingEngine> waterMarkingEngineProvider;
  private final Provider<SQLActiveUsersManager> activeUsersManagerProvider;
  private final Provider<Ixritor> ixritorProvider;

  public Injector_MembersInjector(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider,
      Provider<BackOfficeRepository> backOfficeRepositoryProvider,
      Provider<SQLUniqueUserManager> uniqueUserManagerProvider,
      Provider<Config> configProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<TWSyncroEngine> syncroEngineProvider,
      Provider<TWWaterMarkingEngine> waterMarkingEngineProvider,
      Provider<SQLActiveUsersManager> activeUsersManagerProvider,
      Provider<Ixritor> ixritorProvider) {  
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and shows up later as a NullPointerException when injectMembers calls get() on it.
    assert contextProvider != null;
    this.contextProvider = contextProvider;  
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;  
    assert audioDetectorSwitcherProvider != null;
    this.audioDetectorSwitcherProvider = audioDetectorSwitcherProvider;  
    assert backOfficeRepositoryProvider != null;
    this.backOfficeRepositoryProvider = backOfficeRepositoryProvider;  
    assert uniqueUserManagerProvider != null;
    this.uniqueUserManagerProvider = uniqueUserManagerProvider;  
    assert configProvider != null;
    this.configProvider = configProvider;  
    assert permissionCheckerProvider != null;
    this.permissionCheckerProvider = permissionCheckerProvider;  
    assert syncroEngineProvider != null;
    this.syncroEngineProvider = syncroEngineProvider;  
    assert waterMarkingEngineProvider != null;
    this.waterMarkingEngineProvider = waterMarkingEngineProvider;  
    assert activeUsersManagerProvider != null;
    this.activeUsersManagerProvider = activeUsersManagerProvider;  
    assert ixritorProvider != null;
    this.ixritorProvider = ixritorProvider;
  }

  /**
   * Plain factory that forwards the providers in the same order to the constructor; it adds no
   * checks of its own.
   */
  public static MembersInjector<Injector> create(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider,
      Provider<BackOfficeRepository> backOfficeRepositoryProvider,
      Provider<SQLUniqueUserManager> uniqueUserManagerProvider,
      Provider<Config> configProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<TWSyncroEngine> syncroEngineProvider,
      Provider<TWWaterMarkingEngine> waterMarkingEngineProvider,
      Provider<SQLActiveUsersManager> activeUsersManagerProvider,
      Provider<Ixritor> ixritorProvider) {
    return new Injector_MembersInjector(
        contextProvider, 
        eventBusProvider, 
        audioDetectorSwitcherProvider, 
        backOfficeRepositoryProvider, 
        uniqueUserManagerProvider, 
        configProvider, 
        permissionCheckerProvider, 
        syncroEngineProvider, 
        waterMarkingEngineProvider, 
        activeUsersManagerProvider, 
        ixritorProvider);
  }

  @Override
  public final void injectMembers(Injector instance) {
    // Rejects a null target up front with an explicit message before any provider is asked for a
    // value, so no get() side effects happen for a bad call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order. If a provider's get() throws, the fields before it are
    // already assigned and the ones after it keep their old values, which are null on a new
    // Injector.
    instance.context = contextProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.audioDetectorSwitcher = audioDetectorSwitcherProvider.get();
    instance.backOfficeRepository = backOfficeRepositoryProvider.get();
    instance.uniqueUserManager = uniqueUserManagerProvider.get();
    instance.config = configProvider.get();
    instance.permissionChecker = permissionCheckerProvider.get();
    instance.syncroEngine = syncroEngineProvider.get();
    instance.waterMarkingEngine = waterMarkingEngineProvider.get();
    instance.activeUsersManager = activeUsersManagerProvider.get();
    instance.ixritor = ixritorProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field setters do not check instance, so a null instance
   * fails with a NullPointerException on the assignment. Each call asks its provider again, so
   * calling one after injectMembers replaces the earlier value.
   */
  public static void injectContext(Injector instance, Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }

  public static void injectEventBus(Injector instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }

  public static void injectAudioDetectorSwitcher(Injector instance, Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider) {
    instance.audioDetectorSwitcher = audioDetectorSwitcherProvider.get();
  }

  public static void injectBackOfficeRepository(Injector instance, Provider<BackOfficeRepository> backOfficeRepositoryProvider) {
    instance.backOfficeRepository = backOfficeRepositoryProvider.get();
  }

  public static void injectUniqueUserManager(Injector instance, Provider<SQLUniqueUserManager> uniqueUserManagerProvider) {
    instance.uniqueUserManager = uniqueUserManagerProvider.get();
  }

  public static void injectConfig(Injector instance, Provider<Config> configProvider) {
    instance.config = configProvider.get();
  }

  public static void injectPermissionChecker(Injector instance, Provider<PermissionChecker> permissionCheckerProvider) {
    instance.permissionChecker = permissionCheckerProvider.get();
  }

  public static void injectSyncroEngine(Injector instance, Provider<TWSyncroEngine> syncroEngineProvider) {
    instance.syncroEngine = syncroEngineProvider.get();
  }

  public static void injectWaterMarkingEngine(Injector instance, Provider<TWWaterMarkingEngine> waterMarkingEngineProvider) {
    instance.waterMarkingEngine = waterMarkingEngineProvider.get();
  }

  public static void injectActiveUsersManager(Injector instance, Provider<SQLActiveUsersManager> activeUsersManagerProvider) {
    instance.activeUsersManager = activeUsersManagerProvider.get();
  }

  /**
   * Calls ixritorProvider.get() once and stores the result.
   */
  public static void injectIxritor(Injector instance, Provider<Ixritor> ixritorProvider) {
    instance.ixritor = ixritorProvider.get();
  }
}
