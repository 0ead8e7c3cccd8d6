/*
 * Builds the app's object graph from an AppModule. initialize wraps each module factory in
 * DoubleCheck, so a dependency is created on its first get() and reused for the life of this
 * component. The providers are then handed to Injector_MembersInjector, which inject uses to fill
 * an Injector's fields. Providers are wired in dependency order, so each factory only receives
 * providers already assigned above it. Callers go through Builder, which refuses to build without
 * a module.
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
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Dagger component that creates each app dependency once per component instance and fills
 * Injector's injected fields.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned once, in initialize, and all of them are DoubleCheck-wrapped,
   * so repeated get() calls return one shared instance.
   */
  private Provider<Context> contextProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<Config> configProvider;
  private Provider<PermissionChecker> permissionCheckerProvider;
  private Provider<AudioDetectorSwitch> audioDetectorSwitchProvider;
  private Provider<SQLActiveUsersManager> activeUsersManagerProvider;
  private Provider<SQLUniqueUserManager> uniqueUserManagerProvider;
  private Provider<BackOfficeRepository> backOfficeRepositoryProvider;
  private Provider<TWSyncroEngine> syncroEngineProvider;
  private Provider<TWWaterMarkingEngine> waterMarkingEngineProvider;
  private Provider<Ixritor> ixritorProvider;
  /**
   * Built last because it needs every provider above; inject delegates to it.
   */
  private MembersInjector<Injector> injectorMembersInjector;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Context and EventBus need only the module, so they come first. Later factories receive these
    // providers rather than instances, so nothing is created until a first get().
    this.contextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
    this.eventBusProvider = DoubleCheck.provider(AppModule_ProvidesEventBusFactory.create(builder.appModule));
    this.configProvider = DoubleCheck.provider(AppModule_ProvidesConfigFactory.create(builder.appModule, contextProvider));
    this.permissionCheckerProvider = DoubleCheck.provider(AppModule_ProvidesPermissionCheckerFactory.create(builder.appModule, contextProvider));
    // The detector switch takes the config, permission checker and event bus providers, so those
    // fields must be assigned before this line; moving it up would pass a null field to the
    // factory.
    this.audioDetectorSwitchProvider = DoubleCheck.provider(AppModule_ProvidesAudioDetectorSwitchFactory.create(builder.appModule, contextProvider, configProvider, permissionCheckerProvider, eventBusProvider));
    this.activeUsersManagerProvider = DoubleCheck.provider(AppModule_ProvidesSQLActiveUsersManagerFactory.create(builder.appModule, contextProvider));
    this.uniqueUserManagerProvider = DoubleCheck.provider(AppModule_ProvidesSQLUniqueUserManagerFactory.create(builder.appModule, contextProvider));
    // The repository needs both SQL user managers, which is why they are wired on the two lines
    // above.
    this.backOfficeRepositoryProvider = DoubleCheck.provider(AppModule_ProvidesBackOfficeRepositoryFactory.create(builder.appModule, contextProvider, configProvider, activeUsersManagerProvider, uniqueUserManagerProvider, eventBusProvider));
    // The sync engine needs the detector switch and the repository, and the watermarking engine
    // below needs it in turn, so these three lines cannot be reordered.
    this.syncroEngineProvider = DoubleCheck.provider(AppModule_ProvidesSyncroEngineFactory.create(builder.appModule, contextProvider, configProvider, uniqueUserManagerProvider, audioDetectorSwitchProvider, backOfficeRepositoryProvider, eventBusProvider));
    this.waterMarkingEngineProvider = DoubleCheck.provider(AppModule_ProvidesWaterMarkingEngineFactory.create(builder.appModule, contextProvider, syncroEngineProvider, eventBusProvider));
    this.ixritorProvider = DoubleCheck.provider(AppModule_ProvidesIxritorFactory.create(builder.appModule, contextProvider));
    this.injectorMembersInjector = Injector_MembersInjector.create(contextProvider, eventBusProvider, audioDetectorSwitchProvider, backOfficeRepositoryProvider, uniqueUserManagerProvider, configProvider, permissionCheckerProvider, syncroEngineProvider, waterMarkingEngineProvider, activeUsersManagerProvider, ixritorProvider);
  }

  @Override
  public void inject(Injector injector) {
    // Every call fills the fields from the same DoubleCheck providers, so two Injector objects, or
    // one injected twice, share the same instances.
    injectorMembersInjector.injectMembers(injector);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Every factory in initialize reads builder.appModule, so building without one fails here
      // with IllegalStateException instead of later.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected when set, by Preconditions.checkNotNull, so build's own check only
      // catches a setter that was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
