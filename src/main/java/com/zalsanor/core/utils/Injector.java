/*
 * Gives the app one holder for its shared services. The constructor builds a Dagger AppComponent
 * around the application context and asks it to fill every @Inject field. The getters of the
 * Injection interface then return those stored values. Each getter just reads its field, so
 * results are only meaningful after the constructor's inject call has finished.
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

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class Injector implements Injection {

    /**
     * Fields are package-private because Injector_MembersInjector, in the same package, assigns
     * them directly; making them private would break that.
     */
    @Inject Context context;
    @Inject EventBus eventBus;
    @Inject AudioDetectorSwitch audioDetectorSwitcher;
    @Inject BackOfficeRepository backOfficeRepository;
    @Inject SQLUniqueUserManager uniqueUserManager;
    @Inject Config config;
    @Inject PermissionChecker permissionChecker;
    @Inject TWSyncroEngine syncroEngine;
    @Inject TWWaterMarkingEngine waterMarkingEngine;
    @Inject SQLActiveUsersManager activeUsersManager;
    @Inject Ixritor ixritor;

    public Injector(Context context) {
        // getApplicationContext is used so that the component keeps the application context and
        // not a short-lived one that the caller may pass in.
        AppComponent appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(context.getApplicationContext()))
                .build();
        // Must run before any getter is used; until then every field below is null.
        appComponent.inject(this);
    }

    @Override
    public Context getContext() {
        // Returns the Context bound in the component, which need not be the object handed to the
        // constructor.
        return context;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public AudioDetectorSwitch getAudioDetectorSwitcher() {
        return audioDetectorSwitcher;
    }

    @Override
    public BackOfficeRepository getBackOfficeRepository() {
        return backOfficeRepository;
    }

    @Override
    public SQLUniqueUserManager getUniqueUserManager() {
        return uniqueUserManager;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    @Override
    public TWSyncroEngine getSyncroEngine() {
        return syncroEngine;
    }

    @Override
    public TWWaterMarkingEngine getWaterMarkingEngine() {
        return waterMarkingEngine;
    }

    @Override
    public SQLActiveUsersManager getActiveUsersManager() {
        return activeUsersManager;
    }

    @Override
    public Ixritor getIxritor() {
        return ixritor;
    }
}
