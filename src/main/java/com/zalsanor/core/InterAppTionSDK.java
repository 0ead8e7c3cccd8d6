/*
 * Gives host code one entry point to the SDK. The constructor pulls the event bus, back-office
 * repository, config and both audio engines from the InteractionApplication's injection, and every
 * later method calls one of them. startInteraction initializes the config on its first call and,
 * on later calls, posts ToggleAudioListening(true). It also turns event warnings off until
 * canReceiveEvents is called. stopInteraction posts ToggleAudioListening(false) and drops the
 * sticky preparation events.
 */
package com.zalsanor.core;

import android.Manifest;
import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WillBeginPreparingApp;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

public class InterAppTionSDK {

    private BackOfficeRepository backOfficeRepository;
    private Config config;
    private final EventBus eventBus;
    private TWWaterMarkingEngine waterMarkingEngine;
    private TWSyncroEngine syncroEngine;
    /**
     * Constructor
     */
    public InterAppTionSDK(Context context) {
        // The cast throws ClassCastException unless the application class is an
        // InteractionApplication.
        Context current = context.getApplicationContext();
        Injection injection = ((InteractionApplication) current).injection;
        this.eventBus = injection.getEventBus();
        this.backOfficeRepository = injection.getBackOfficeRepository();
        this.config = injection.getConfig();
        this.waterMarkingEngine = injection.getWaterMarkingEngine();
        this.syncroEngine = injection.getSyncroEngine();
    }

    @RequiresPermission(allOf = { Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE })
    public void initWithCompletionBlock() {
        // Registers an anonymous user with every other field null.
        backOfficeRepository.registerUser(RegisterType.ANONYMOUS, null, null, null, null, null, null, null, null, null);
    }

    @RequiresPermission(allOf = {
            Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
    })
    public void startInteraction() {
        // The call that initializes the config posts no toggle event.
        if (!config.isInitialized()) {
            config.init();
        }
        else {
            eventBus.post(new ToggleAudioListening(true));
        }
        // Warnings are switched off after every start, whichever branch ran.
        waterMarkingEngine.setHasToWarnAboutEvents(false);
    }

    public void stopInteraction() {
        eventBus.post(new ToggleAudioListening(false));
        // Removing these sticky events keeps subscribers that register later from receiving the
        // last preparation state.
        eventBus.removeStickyEvent(FinishedPreparingApp.class);
        eventBus.removeStickyEvent(WillBeginPreparingApp.class);
    }

    public double getCurrentSyncroTime() {
        return syncroEngine.getCurrentSyncroTime();
    }

    public TWUser activeUserId() {
        return backOfficeRepository.getCurrentActiveUser();
    }

    public void canReceiveEvents() {
        waterMarkingEngine.setHasToWarnAboutEvents(true);
    }

    /**
     * Undoes canReceiveEvents, so watermark events stop raising warnings.
     */
    public void canNoReceiveEvents() {
        waterMarkingEngine.setHasToWarnAboutEvents(false);
    }
}
