/*
 * Wires the dependency graph behind UIInjector. The Builder collects three modules, build checks
 * them and calls the private constructor, and initialize creates one provider per dependency. Each
 * provider is wrapped in DoubleCheck, so the first get builds the object and later calls reuse it.
 * The providers are then handed to UIInjector_MembersInjector, which inject uses to fill a
 * UIInjector's @Inject fields.
 */
package com.zalsanor.baseprojectui.utils;

import android.content.Context;

import cafe.adriel.androidaudioconverter.AudioConverterModule;
import cafe.adriel.androidaudioconverter.AudioConverterModule_ProvidesAndroidAudioConverterFactory;
import cafe.adriel.androidaudioconverter.IAudioConverter;

import com.ixritor.sdk.Ixritor;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.utils.AppModule;
import com.zalsanor.core.utils.AppModule_ProvidesAudioDetectorSwitchFactory;
import com.zalsanor.core.utils.AppModule_ProvidesBackOfficeRepositoryFactory;
import com.zalsanor.core.utils.AppModule_ProvidesConfigFactory;
import com.zalsanor.core.utils.AppModule_ProvidesContextFactory;
import com.zalsanor.core.utils.AppModule_ProvidesEventBusFactory;
import com.zalsanor.core.utils.AppModule_ProvidesIxritorFactory;
import com.zalsanor.core.utils.AppModule_ProvidesPermissionCheckerFactory;
import com.zalsanor.core.utils.AppModule_ProvidesSQLActiveUsersManagerFactory;
import com.zalsanor.core.utils.AppModule_ProvidesSQLUniqueUserManagerFactory;
import com.zalsanor.core.utils.AppModule_ProvidesSyncroEngineFactory;
import com.zalsanor.core.utils.AppModule_ProvidesWaterMarkingEngineFactory;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.PermissionChecker;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;


public final class DaggerUIAppComponent implements UIAppComponent {
  /**
   * Every Provider field below is assigned once, in initialize, and is not reassigned afterwards.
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

  private Provider<WebViewManager> webViewManagerProvider;

  private Provider<IAudioConverter> audioConverterProvider;

  /**
   * Built from all thirteen providers; inject delegates the field assignment to it.
   */
  private MembersInjector<UIInjector> uiInjectorMembersInjector;

  /**
   * Private: only Builder.build reaches it, after its module checks.
   */
  private DaggerUIAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Order matters: a provider must exist before any factory that takes it as an argument.
    // Context and the event bus therefore come first, because the later factories, starting with
    // config and the permission checker, take contextProvider.
    this.contextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));

    this.eventBusProvider = DoubleCheck.provider(AppModule_ProvidesEventBusFactory.create(builder.appModule));


    this.configProvider =
        DoubleCheck.provider(
            AppModule_ProvidesConfigFactory.create(builder.appModule, contextProvider));

    this.permissionCheckerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesPermissionCheckerFactory.create(builder.appModule, contextProvider));

    // Depends on four earlier providers, so it can only follow context, config, permission checker
    // and event bus.
    this.audioDetectorSwitchProvider = DoubleCheck.provider(AppModule_ProvidesAudioDetectorSwitchFactory.create(builder.appModule, contextProvider, configProvider, permissionCheckerProvider, eventBusProvider));

    this.activeUsersManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesSQLActiveUsersManagerFactory.create(
                builder.appModule, contextProvider));

    this.uniqueUserManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesSQLUniqueUserManagerFactory.create(
                builder.appModule, contextProvider));

    // Takes both SQL user managers, which is why they are created just above it.
    this.backOfficeRepositoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesBackOfficeRepositoryFactory.create(
                builder.appModule,
                contextProvider,
                configProvider,
                activeUsersManagerProvider,
                uniqueUserManagerProvider,
                eventBusProvider));

    // The deepest dependency here: it needs the back-office repository and the audio detector
    // switch, which in turn need config, the user managers and the event bus.
    this.syncroEngineProvider =
        DoubleCheck.provider(
            AppModule_ProvidesSyncroEngineFactory.create(
                builder.appModule,
                contextProvider,
                configProvider,
                uniqueUserManagerProvider,
                audioDetectorSwitchProvider,
                backOfficeRepositoryProvider,
                eventBusProvider));

    // Needs syncroEngineProvider, so it must stay after the sync engine block.
    this.waterMarkingEngineProvider = DoubleCheck.provider(AppModule_ProvidesWaterMarkingEngineFactory.create(builder.appModule, contextProvider, syncroEngineProvider, eventBusProvider));

    this.ixritorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesIxritorFactory.create(builder.appModule, contextProvider));

    // Comes from uiAppModule. build fills that with a default UIAppModule when none was set, and
    // the setter rejects null, so builder.uiAppModule is never null here.
    this.webViewManagerProvider =
        DoubleCheck.provider(UIAppModule_ProvidesWebViewManagerFactory.create(builder.uiAppModule));

    // Uses the required audioConverterModule; its factory takes no other providers.
    this.audioConverterProvider =
        DoubleCheck.provider(
            AudioConverterModule_ProvidesAndroidAudioConverterFactory.create(
                builder.audioConverterModule));

    this.uiInjectorMembersInjector =
        UIInjector_MembersInjector.create(
            contextProvider,
            eventBusProvider,
            audioDetectorSwitchProvider,
            backOfficeRepositoryProvider,
            uniqueUserManagerProvider,
            configProvider,
            permissionCheckerProvider,
            syncroEngineProvider,
            waterMarkingEngineProvider,
            activeUsersManagerProvider,
            ixritorProvider,
            webViewManagerProvider,
            audioConverterProvider);
  }

  @Override
  public final void inject(UIInjector uiInjector) {
    uiInjectorMembersInjector.injectMembers(uiInjector);
  }

  /**
   * Collects modules before build. Each setter rejects null through Preconditions.checkNotNull,
   * which throws NullPointerException, and returns the builder for chaining.
   */
  public static final class Builder {
    private AppModule appModule;

    private UIAppModule uiAppModule;

    private AudioConverterModule audioConverterModule;

    private Builder() {}

    /**
     * appModule and audioConverterModule are required, and a missing one raises
     * IllegalStateException naming its class; only uiAppModule gets a default instance. For
     * example, builder().appModule(m).build() fails on the audio converter check.
     */
    public UIAppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (uiAppModule == null) {
        this.uiAppModule = new UIAppModule();
      }
      if (audioConverterModule == null) {
        throw new IllegalStateException(
            AudioConverterModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerUIAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder uIAppModule(UIAppModule uIAppModule) {
      this.uiAppModule = Preconditions.checkNotNull(uIAppModule);
      return this;
    }

    public Builder audioConverterModule(AudioConverterModule audioConverterModule) {
      this.audioConverterModule = Preconditions.checkNotNull(audioConverterModule);
      return this;
    }
  }
}
