/*
 * Fills the injectable fields of a UIInjector from thirteen javax.inject Providers. The static
 * create factory passes the Providers to the constructor, which stores them. injectMembers then
 * takes one value from each Provider and assigns it. Eleven of those assignments go through the
 * static helpers of Injector_MembersInjector, and the last two fields, webViewManager and
 * audioConverter, are written directly here. The two static inject methods at the end set just one
 * of those two fields from a Provider the caller supplies.
 */
package com.zalsanor.baseprojectui.utils;

import android.content.Context;

import cafe.adriel.androidaudioconverter.IAudioConverter;

import com.ixritor.sdk.Ixritor;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injector_MembersInjector;
import com.zalsanor.core.utils.PermissionChecker;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class UIInjector_MembersInjector implements MembersInjector<UIInjector> {
  /**
   * The Providers themselves are kept, not resolved values, so each injectMembers call asks every
   * Provider again; whether that yields a new or shared object depends on how each Provider was
   * bound.
   */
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
  private final Provider<WebViewManager> webViewManagerProvider;
  private final Provider<IAudioConverter> androidAudioConverterProvider;

  public UIInjector_MembersInjector(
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
      Provider<Ixritor> ixritorProvider,
      Provider<WebViewManager> webViewManagerProvider,
      Provider<IAudioConverter> androidAudioConverterProvider) {  
    // These asserts only run when Java assertions are enabled; when they are off, as by default, a
    // null Provider is stored without complaint and fails with a NullPointerException only once
    // injectMembers calls get() on it.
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
    assert webViewManagerProvider != null;
    this.webViewManagerProvider = webViewManagerProvider;
    assert androidAudioConverterProvider != null;
    this.androidAudioConverterProvider = androidAudioConverterProvider;
  }

  /**
   * Returns the MembersInjector interface rather than the concrete class, so callers only rely on
   * injectMembers; each argument is forwarded unchanged to the constructor in the same order.
   */
  public static MembersInjector<UIInjector> create(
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
      Provider<Ixritor> ixritorProvider,
      Provider<WebViewManager> webViewManagerProvider,
      Provider<IAudioConverter> androidAudioConverterProvider) {  
    return new UIInjector_MembersInjector(contextProvider, eventBusProvider, audioDetectorSwitcherProvider, backOfficeRepositoryProvider, uniqueUserManagerProvider, configProvider, permissionCheckerProvider, syncroEngineProvider, waterMarkingEngineProvider, activeUsersManagerProvider, ixritorProvider, webViewManagerProvider, androidAudioConverterProvider);
  }

  @Override
  public final void injectMembers(UIInjector instance) {
    // Rejects a null target up front with a clear message, before any Provider is asked for a
    // value, so no dependency is created for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched and assigned in this fixed order at injection time; if one Provider's
    // get() throws, the fields before it are already set and those after it stay untouched.
    Injector_MembersInjector.injectContext(instance, contextProvider);
    Injector_MembersInjector.injectEventBus(instance, eventBusProvider);
    Injector_MembersInjector.injectAudioDetectorSwitcher(instance, audioDetectorSwitcherProvider);
    Injector_MembersInjector.injectBackOfficeRepository(instance, backOfficeRepositoryProvider);
    Injector_MembersInjector.injectUniqueUserManager(instance, uniqueUserManagerProvider);
    Injector_MembersInjector.injectConfig(instance, configProvider);
    Injector_MembersInjector.injectPermissionChecker(instance, permissionCheckerProvider);
    Injector_MembersInjector.injectSyncroEngine(instance, syncroEngineProvider);
    Injector_MembersInjector.injectWaterMarkingEngine(instance, waterMarkingEngineProvider);
    Injector_MembersInjector.injectActiveUsersManager(instance, activeUsersManagerProvider);
    Injector_MembersInjector.injectIxritor(instance, ixritorProvider);
    // Written directly rather than through a helper, which needs webViewManager and audioConverter
    // to be accessible from this package.
    instance.webViewManager = webViewManagerProvider.get();
    instance.audioConverter = androidAudioConverterProvider.get();
  }

  /**
   * Sets only webViewManager, calling get() once per call, so another injector can fill this one
   * field on a UIInjector without running the full injectMembers sequence.
   */
  public static void injectWebViewManager(UIInjector instance, Provider<WebViewManager> webViewManagerProvider) {
    instance.webViewManager = webViewManagerProvider.get();
  }

  /**
   * Sets only the audioConverter field from the given IAudioConverter Provider, with one get() per
   * call; like the method above, it does no null check on instance or the Provider.
   */
  public static void injectAndroidAudioConverter(UIInjector instance, Provider<IAudioConverter> androidAudioConverterProvider) {
    instance.audioConverter = androidAudioConverterProvider.get();
  }
}
