/*
 * Holds the app's modules by kind and its campaigns by id, and turns what the audio detectors
 * report into state and bus events. As the detectors' callback, it receives content ids, which
 * pick the current campaign. It also receives timestamps, which set the playhead that
 * getCurrentSyncroTime extrapolates and which, when warnAboutEvents is set, wake the current
 * campaign's events. Shown events are kept in shownEvents and written through
 * SQLUniqueUserManager. Modules open through screen classes that HierarchyClassUtils finds by
 * name. The bus handlers check isApplicationEngine, so only the instance the application hands out
 * starts or stops detectors.
 */
package com.zalsanor.core.audio;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.aquamobile.sdkinteractivity.events.AudioWatermark;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.MicroEventNotification;
import com.zalsanor.baseprojectui.ui.activities.modules.ModuleContainer;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.detectors.AudioDetector;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.ModuleTypeBase;
import com.zalsanor.core.enums.PayloadType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.PayloadFound;
import com.zalsanor.core.events.TimeSynchronized;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.events.WillBeginPreparingApp;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.HierarchyClassUtils;
import com.zalsanor.core.utils.OnFinishedPreparingAppBase;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine that downloaded the app configuration from the back office and kept the
 * app in step with the broadcast. It holds the modules and campaigns it is given (none, as no back
 * office is reachable), listens through the audio detectors, keeps the playhead of the recognised
 * campaign, and hands events and modules to the screens.
 */
public class TWSyncroEngine implements AudioDetector.AudioDetectorCallback {

    /** The modules of the app configuration, by id. */
    public static class AppConfig {
        /**
         * Three maps keyed by module id. getAllDispatchables picks one by DispatchableType and
         * treats every type other than ABSTRACT and CONTAINER as modulesArray.
         */
        public SparseArray<TWModule> abstractModulesArray = new SparseArray<>();
        public SparseArray<TWModule> modulesArray = new SparseArray<>();
        public SparseArray<TWModule> containerModulesArray = new SparseArray<>();
    }

    private final Context context;
    private final SQLUniqueUserManager uniqueUserManager;
    private final AudioDetectorSwitch audioDetectorSwitch;
    private final EventBus eventBus;
    private final AppConfig appConfig = new AppConfig();
    /**
     * Campaigns keyed by id; checkContentId matches a campaign's contentID, not this key.
     */
    private final LongSparseArray<Campaign> campaigns = new LongSparseArray<>();
    /**
     * These campaigns become current only through requestDeprecatedCampaignById; checkContentId
     * does not search them.
     */
    private final LongSparseArray<Campaign> deprecatedCampaigns = new LongSparseArray<>();
    /**
     * Events shown in this run, in order of their last showing. checkTimeStamp skips any event
     * listed here.
     */
    private final List<Event> shownEvents = new ArrayList<>();
    /**
     * Events already woken by a timestamp. Nothing in this class removes them, so timestamps wake
     * each event at most once per engine.
     */
    private final List<Event> awokenEvents = new ArrayList<>();
    private Campaign currentCampaign;
    /**
     * Seconds of content at the last microphone timestamp.
     */
    private double syncroTime;
    /**
     * elapsedRealtime in milliseconds when that timestamp arrived; it stays 0 until a microphone
     * timestamp is heard.
     */
    private long syncroClock;
    /**
     * False at first; only setWarnAboutEvents, which is package-private, lets timestamps wake
     * events.
     */
    private boolean warnAboutEvents;

    public TWSyncroEngine(Context context, Config config, SQLUniqueUserManager uniqueUserManager, AudioDetectorSwitch audioDetectorSwitch,
                          BackOfficeRepository backOfficeRepository, EventBus eventBus) {
        this.context = context;
        this.uniqueUserManager = uniqueUserManager;
        this.audioDetectorSwitch = audioDetectorSwitch;
        this.eventBus = eventBus;
        // Every instance registers on the bus, so every instance receives the subscribed events;
        // the handlers therefore check isApplicationEngine.
        eventBus.register(this);
    }

    /**
     * UIInjector builds the services twice; only the engine the application hands out acts on the
     * bus, so one detector listens.
     */
    private boolean isApplicationEngine() {
        // True only when the context is the application and its injection hands out this very
        // instance. Before injection is assigned, no instance qualifies.
        return context instanceof InteractionApplication && ((InteractionApplication) context).injection != null
                && ((InteractionApplication) context).injection.getSyncroEngine() == this;
    }

    /** Config.init asks for the app to be prepared: the app's callbacks run, then listening starts. */
    public void onEventBackgroundThread(WillBeginPreparingApp event) {
        if (!isApplicationEngine()) {
            return;
        }
        OnFinishedPreparingAppBase callbacks = HierarchyClassUtils.getOnFinishedPreparingAppClass(context);
        (callbacks != null ? callbacks : new OnFinishedPreparingAppBase(context)).onFinishedPreparingApp();
        // Listening begins on the same background thread after the prepare callbacks return.
        audioDetectorSwitch.startNext(this);
    }

    public void onEvent(ToggleAudioListening event) {
        if (isApplicationEngine()) {
            if (event.listen) {
                audioDetectorSwitch.startCurrent(this);
            } else {
                audioDetectorSwitch.stopCurrent(this);
            }
        }
    }

    void setWarnAboutEvents(boolean warnAboutEvents) {
        this.warnAboutEvents = warnAboutEvents;
    }

    public AudioDetector getAudioDetector() {
        return audioDetectorSwitch.getAudioDetector();
    }

    /** Seconds into the recognised content, counting on from the last timestamp heard; 0 before any. */
    public double getCurrentSyncroTime() {
        // Counts on from the last timestamp: one heard at 120 s, 2500 ms of elapsed time ago,
        // gives 122.5.
        return syncroClock == 0 ? 0 : syncroTime + (SystemClock.elapsedRealtime() - syncroClock) / 1000.0;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public LongSparseArray<Campaign> getCampaignsArray() {
        return campaigns;
    }

    public LongSparseArray<Campaign> getDeprecatedCampaignsArray() {
        return deprecatedCampaigns;
    }

    public Campaign getCampaign(int id) {
        return campaigns.get(id);
    }

    public Campaign getCurrentCampaign() {
        return currentCampaign;
    }

    /** An old campaign asked for by id becomes current again. */
    public void requestDeprecatedCampaignById(int id) {
        Campaign campaign = deprecatedCampaigns.get(id);
        if (campaign != null) {
            setCurrentCampaign(campaign);
        }
    }

    private void setCurrentCampaign(Campaign campaign) {
        // Posting only on a change keeps the sticky event from repeating. A null campaign posts
        // false, so late subscribers still get the latest state.
        if (campaign != currentCampaign) {
            currentCampaign = campaign;
            eventBus.postSticky(new ChangeSyncroStateConfidence(campaign != null));
        }
    }

    public List<Event> getAllEvents() {
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < campaigns.size(); i++) {
            // Gathers events in campaign key order, in each campaign's own order.
            events.addAll(campaigns.valueAt(i).events);
        }
        return events;
    }

    public List<Event> getAllPreviousShownEvents() {
        // Returns a copy, so changes to the returned list do not reach shownEvents.
        return new ArrayList<>(shownEvents);
    }

    public Event getEventById(int id) {
        // Rebuilds the list of all events on each call and searches it in order; the first event
        // with a matching id wins.
        for (Event event : getAllEvents()) {
            if (event.id == id) {
                return event;
            }
        }
        return null;
    }

    /**
     * Shows an event: a micro event goes to the open event screen, any other opens its own screen.
     * Events not marked avoidSave are kept for the user.
     */
    public boolean analyzeAwakeUp(Event event) {
        // Micro events are neither saved nor added to shownEvents.
        if (event.getEventType() == EventType.MICRO_EVENT) {
            eventBus.post(new MicroEventNotification(event));
        } else {
            if (!event.avoidSave) {
                // Removing the event before adding it moves an event shown earlier to the end
                // instead of listing it twice; remove relies on Event.equals.
                shownEvents.remove(event);
                shownEvents.add(event);
                uniqueUserManager.writeEvent(event);
            }
            eventBus.post(new DispatchViewControllerForEvent(event));
        }
        // Returns true in every case.
        return true;
    }

    public void deleteEventFromSQL(Event event) {
        shownEvents.remove(event);
        // The event is removed from both memory and the database, and it comes back if it is shown
        // again.
        uniqueUserManager.deleteEvent(event);
    }

    public SparseArray<TWModule> getAllDispatchables(DispatchableType type) {
        switch (type) {
            case ABSTRACT:
                return appConfig.abstractModulesArray;
            case CONTAINER:
                return appConfig.containerModulesArray;
            default:
                return appConfig.modulesArray;
        }
    }

    public SparseArray<TWModule> getDispatchableByIds(DispatchableType type, int[] ids) {
        SparseArray<TWModule> found = new SparseArray<>();
        for (int id : ids) {
            // Unknown ids are left out, so the result can hold fewer modules than there are ids.
            TWModule module = getAllDispatchables(type).get(id);
            if (module != null) {
                found.put(id, module);
            }
        }
        return found;
    }

    public TWModule getAnyDspatchableById(int id) {
        // Searches the kinds in DispatchableType declaration order, so an id found in two maps
        // resolves to the earlier kind.
        for (DispatchableType type : DispatchableType.values()) {
            TWModule module = getAllDispatchables(type).get(id);
            if (module != null) {
                return module;
            }
        }
        return null;
    }

    public boolean openDispatchableById(DispatchableType type, int id) {
        TWModule module = getAllDispatchables(type).get(id);
        return module != null && openModule(module);
    }

    public boolean openAnyDispatchableById(int id) {
        TWModule module = getAnyDspatchableById(id);
        return module != null && openModule(module);
    }

    /**
     * Opens the interactive events module in the app's "events_container" screen, a container in
     * its "module_container" screen and an HTML module in its "module_web_view" screen. Other
     * module types have no screen here; false then.
     */
    public boolean openModule(@NonNull TWModule module) {
        Intent intent = null;
        if (module.type == ModuleTypeBase.kModuleTypeinteractive) {
            // The screen class is looked up by name at run time. Without one, no intent is built
            // and the method returns false.
            Class<?> screen = HierarchyClassUtils.getClass(context, "events_container", Object.class);
            if (screen != null) {
                intent = new Intent(context, screen).putExtra("module", Parcels.wrap(module));
            }
        } else if (module.type == ModuleTypeBase.kModuleTypeContainer) {
            Class<?> screen = HierarchyClassUtils.getClass(context, "module_container", Object.class);
            if (screen != null) {
                intent = new Intent(context, screen);
                // The child ids let the container screen look up the modules it lists.
                intent.putExtra(ModuleContainer.MODULES_EXTRA, module.childIds);
                intent.putExtra(ModuleContainer.EXTRA_MODULE, Parcels.wrap(module));
            }
        } else if (module.type == ModuleTypeBase.kModuleTypeHTML && module.contentFile != null) {
            Class<?> screen = HierarchyClassUtils.getClass(context, "module_web_view", Object.class);
            if (screen != null) {
                intent = new Intent(context, screen);
                intent.putExtra("module", Parcels.wrap(module));
                // fileJson returns null if building the JSON fails.
                intent.putExtra("ModuleWebView_fileString", fileJson(module));
            }
        }
        if (intent != null) {
            // The context may be the application rather than an activity, and starting an activity
            // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return intent != null;
    }

    private static String fileJson(TWModule module) {
        try {
            return new JSONObject().put("Id", module.contentFile.id).put("Url", module.contentFile.url)
                    .put("Type", module.contentFile.eventType == null ? 0 : module.contentFile.eventType.toInt()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onAudioStartedListening(@NonNull AudioDetector audioDetector) {
        eventBus.post(new MicrophoneState(true, audioDetector.getType()));
    }

    @Override
    public void onAudioStoppedListening(@NonNull AudioDetector audioDetector) {
        eventBus.post(new MicrophoneState(false, audioDetector.getType()));
    }

    /** A failing detector gives way to the next one of the configuration. */
    @Override
    public void onAudioError() {
        // The failing detector is destroyed before the next one is started.
        audioDetectorSwitch.destroy(this);
        audioDetectorSwitch.startNext(this);
    }

    @Override
    public void onPermissionCheckFail(String permission) {
        AudioDetector audioDetector = getAudioDetector();
        // With no detector yet, there is no type to report.
        if (audioDetector != null) {
            eventBus.post(new MicrophoneState(false, audioDetector.getType()));
        }
    }

    /**
     * A timestamp moves the playhead of the current campaign; heard from the microphone, it also
     * shows the campaign's events that have started and were not shown yet, while events may be
     * shown.
     */
    @Override
    public void checkTimeStamp(long seconds, AudioSource audioSource) {
        // Posted for every source, together with whether a campaign is current; only microphone
        // timestamps go on to change the playhead.
        eventBus.post(new PayloadFound(PayloadType.TIMESTAMP, seconds, currentCampaign != null, audioSource));
        if (audioSource == AudioSource.MICROPHONE) {
            syncroTime = seconds;
            // Recording the clock with the timestamp lets getCurrentSyncroTime count on between
            // timestamps.
            syncroClock = SystemClock.elapsedRealtime();
            eventBus.postSticky(new TimeSynchronized((double) seconds));
            if (currentCampaign != null && warnAboutEvents) {
                for (Event event : currentCampaign.events) {
                    // An event wakes once its start is at or before the heard second. With a
                    // timestamp of 30, events starting at 0, 15 and 30 wake, while one starting at
                    // 31 waits for a later timestamp.
                    if (event.start <= seconds && !shownEvents.contains(event) && !awokenEvents.contains(event)) {
                        // The event is marked before analyzeAwakeUp runs, so a micro event, which
                        // never enters shownEvents, is not woken again.
                        awokenEvents.add(event);
                        analyzeAwakeUp(event);
                    }
                }
            }
        }
    }

    /** A content id heard from the microphone makes its campaign the current one. */
    @Override
    public void checkContentId(long contentId, AudioSource audioSource) {
        Campaign campaign = null;
        for (int i = 0; i < campaigns.size(); i++) {
            // There is no break, so when several campaigns share a content id, the last one in key
            // order wins.
            if (campaigns.valueAt(i).contentID == contentId) {
                campaign = campaigns.valueAt(i);
            }
        }
        eventBus.post(new PayloadFound(PayloadType.CONTENT_ID, contentId, campaign != null, audioSource));
        if (audioSource == AudioSource.MICROPHONE) {
            // An unknown content id heard from the microphone clears the current campaign, which
            // posts confidence false if a campaign was current.
            setCurrentCampaign(campaign);
        }
    }

    @Override
    public void didStartReadingProcess() {
        eventBus.post(new AudioWatermark(true));
    }

    @Override
    public void didFinishReadingProcess() {
        eventBus.post(new AudioWatermark(false));
    }
}
