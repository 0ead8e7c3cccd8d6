/*
 * Publishes the state of app preparation as sticky events on the EventBus. Both finish callbacks
 * drop the earlier FinishedRemovingUnusedFiles and WillBeginPreparingApp sticky events and post a
 * sticky FinishedPreparingApp. onFinishedRemovingUnusedFiles refreshes its own sticky event. The
 * bus and the repository come from the Injection held by the InteractionApplication.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.events.FinishedRemovingUnusedFiles;
import com.zalsanor.core.events.WillBeginPreparingApp;

import de.greenrobot.event.EventBus;

/** Default app-preparation callbacks; subclasses may override any of them. */
public class OnFinishedPreparingAppBase {
    protected final Context context;
    protected BackOfficeRepository backOfficeRepository;
    private EventBus eventBus;

    public OnFinishedPreparingAppBase(Context context) {
        this.context = context;

        // Requires the application context to be an InteractionApplication whose injection is
        // already set; otherwise the cast or the next line throws.
        Injection injection = ((InteractionApplication) context.getApplicationContext()).injection;

        backOfficeRepository = injection.getBackOfficeRepository();
        eventBus = injection.getEventBus();
    }

    public void onFinishedPreparingApp() {
        // Clearing the earlier sticky events first means a subscriber registering later receives
        // FinishedPreparingApp but not the older progress states.
        eventBus.removeStickyEvent(FinishedRemovingUnusedFiles.class);
        eventBus.removeStickyEvent(WillBeginPreparingApp.class);
        eventBus.postSticky(new FinishedPreparingApp());
    }

    /**
     * By default this does exactly the same as onFinishedPreparingApp; it exists as a separate
     * hook that subclasses may override.
     */
    public void onFirstTimeFinishedPreparingApp() {
        eventBus.removeStickyEvent(FinishedRemovingUnusedFiles.class);
        eventBus.removeStickyEvent(WillBeginPreparingApp.class);
        eventBus.postSticky(new FinishedPreparingApp());
    }

    public void onFinishedRemovingUnusedFiles() {
        eventBus.removeStickyEvent(FinishedRemovingUnusedFiles.class);
        eventBus.postSticky(new FinishedRemovingUnusedFiles());
    }
}
