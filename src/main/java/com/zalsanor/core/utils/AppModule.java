/*
 * Supplies the app-wide services to the component; every provider is a @Singleton, so each binding
 * is built once per component. The Context given at construction feeds Config, PermissionChecker,
 * the two SQL managers and the Ixritor instance. Those feed AudioDetectorSwitch and
 * BackOfficeRepository, both of which TWSyncroEngine needs, and TWWaterMarkingEngine needs
 * TWSyncroEngine, so the providers form a chain that the component resolves in dependency order.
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

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

/** The app-wide services; the app may name its own AudioDetectorSwitch in "audio_detector_switch". */
@Module
public class AppModule {
    /**
     * Held for the component's lifetime and handed to every provider that takes a Context.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context providesContext() {
        return context;
    }

    @Provides
    @Singleton
    public EventBus providesEventBus() {
        // The process-wide default bus, the same one Config.init posts its sticky event to, so
        // injected subscribers receive that event.
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    public Config providesConfig(Context context) {
        return new Config(context);
    }

    @Provides
    @Singleton
    public PermissionChecker providesPermissionChecker(Context context) {
        return new PermissionChecker(context);
    }

    @Provides
    @Singleton
    public AudioDetectorSwitch providesAudioDetectorSwitch(Context context, Config config, PermissionChecker permissionChecker, EventBus eventBus) {
        // Asks for the app's own AudioDetectorSwitch first; a null answer means the app names
        // none.
        AudioDetectorSwitch audioDetectorSwitch = HierarchyClassUtils.getAudioDetectorSwitchClass(context, config, permissionChecker, eventBus);
        // Falls back to the base switch, built from the same four dependencies, so this provider
        // never hands null to its factory.
        return audioDetectorSwitch != null ? audioDetectorSwitch : new AudioDetectorSwitch(context, config, permissionChecker, eventBus);
    }

    @Provides
    @Singleton
    public SQLActiveUsersManager providesSQLActiveUsersManager(Context context) {
        return new SQLActiveUsersManager(context);
    }

    @Provides
    @Singleton
    public SQLUniqueUserManager providesSQLUniqueUserManager(Context context) {
        return new SQLUniqueUserManager(context);
    }

    @Provides
    @Singleton
    public BackOfficeRepository providesBackOfficeRepository(Context context, Config config, SQLActiveUsersManager activeUsersManager, SQLUniqueUserManager uniqueUserManager, EventBus eventBus) {
        // Both SQL managers come from this module's singleton providers, so the repository shares
        // the unique-user manager with TWSyncroEngine.
        return new BackOfficeRepository(context, config, activeUsersManager, uniqueUserManager, eventBus);
    }

    @Provides
    @Singleton
    public TWSyncroEngine providesSyncroEngine(Context context, Config config, SQLUniqueUserManager uniqueUserManager, AudioDetectorSwitch audioDetectorSwitch, BackOfficeRepository backOfficeRepository, EventBus eventBus) {
        return new TWSyncroEngine(context, config, uniqueUserManager, audioDetectorSwitch, backOfficeRepository, eventBus);
    }

    @Provides
    @Singleton
    public TWWaterMarkingEngine providesWaterMarkingEngine(Context context, TWSyncroEngine syncroEngine, EventBus eventBus) {
        return new TWWaterMarkingEngine(context, syncroEngine, eventBus);
    }

    @Provides
    @Singleton
    public Ixritor providesIxritor(Context context) {
        return Ixritor.getInstance(context);
    }
}
