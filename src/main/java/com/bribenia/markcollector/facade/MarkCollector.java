/*
 * Keeps the collector's global state in static fields and a DataStore singleton, so every other
 * static method needs a prior init call. Init records device, session and view details in the
 * store, builds fresh controllers, registers activity lifecycle callbacks, and fetches the view's
 * active tags asynchronously, starting any timed ones before the listener is told. A repeat init
 * for the same view skips all of that and returns the cached tags. Destroy cancels scheduled tag
 * tasks, disposes player services and clears the store, and the lifecycle callbacks call it when
 * any activity of the application is destroyed.
 */
package com.bribenia.markcollector.facade;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkCollector {

    /**
     * Both controllers are replaced by new instances on every full init, so references kept from
     * an earlier init go stale.
     */
    public static EventController eventController;
    public static PlayerController playerController;
    private static DataStore dataStore;
    private static boolean isInitialized;
    /**
     * The device and session ids survive destroy, because destroy never resets them, so a later
     * init reuses them instead of generating new ones.
     */
    private static String currentDid;
    private static String currentSid;
    /**
     * Remembers which application the current callbacks were registered on, so the same one can
     * unregister them later.
     */
    private static Application lifecycleApplication;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Initializes the MarkCollector components
     * and gets the active tag list from a determined session
     * @param dataSetId
     * @param appName
     * @param viewName
     * @param viewContext
     * @param locationEnabled
     * @param settings
     * @param activity
     * @param onEventListener
     */


    public static void init(@NonNull String dataSetId, @NonNull String appName, @NonNull String viewName, @NonNull HashMap<String, Object> viewContext, Boolean locationEnabled, Boolean activeDebugLog, @NonNull Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        // Passes empty settings, so the inactivity interval falls back to the 1800 second default.
        init(dataSetId, appName, viewName, viewContext, locationEnabled, activeDebugLog, new HashMap<String, Object>(), activity, onEventListener);
    }

    public static void init(@NonNull String dataSetId, @NonNull String appName, @NonNull String viewName, @NonNull HashMap<String, Object> viewContext, Boolean locationEnabled, @NonNull Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        // Turns debug logging off and uses default settings.
        init(dataSetId, appName, viewName, viewContext, locationEnabled, false, new HashMap<String, Object>(), activity, onEventListener);
    }

    public static void init(@NonNull String dataSetId, @NonNull String appName, @NonNull String viewName, @NonNull HashMap<String, Object> viewContext, Boolean locationEnabled, HashMap<String, Object> settings, @NonNull Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        init(dataSetId, appName, viewName, viewContext, locationEnabled, false, settings, activity, onEventListener);
    }

    public static void init(
            @NonNull String dataSetId,
            @NonNull String appName,
            @NonNull String viewName,
            @NonNull HashMap<String, Object> viewContext,
            Boolean locationEnabled,
            Boolean activeDebugLog,
            HashMap<String, Object> settings,
            @NonNull Activity activity,
            final ActiveTagAsyncTask.OnEventListener onEventListener){
        // The debug flag is applied before the early-return check, so even a repeat init for the
        // same view changes it.
        Configuration.getInstance().setActiveDebugLog(activeDebugLog);
        dataStore = DataStore.getInstance();
        // A second init for an already-initialized view answers synchronously with the stored
        // tags. For example, init with "home" twice calls onSuccess immediately the second time,
        // and the activity, view context and ids are not updated. Since isInitialized is set
        // before the fetch finishes, a repeat call made during the fetch receives whatever tags
        // the store already holds.
        if(isInitialized && dataStore.getViewName().equals(viewName)){
            onEventListener.onSuccess(dataStore.getActiveTags());
        } else {
            dataStore.setmContext(activity);
            dataStore.setViewContext(viewContext);
            dataStore.setDataSetId(dataSetId);
            dataStore.setAppName(appName);
            dataStore.setViewName(viewName);
            dataStore.setDeviceModel(MarkCollectorUtil.getDeviceModel());
            dataStore.setDeviceOs(MarkCollectorUtil.getDeviceOs());
            dataStore.setDeviceCarrier(MarkCollectorUtil.getDeviceCarrier());
            dataStore.setDeviceResolution(MarkCollectorUtil.getDeviceResolution());

            if(locationEnabled){
                Location location = MarkCollectorUtil.getLocation();
                // With no location fix, any coordinates already in the store are kept.
                if (location != null) {
                    dataStore.setCoordinates(new Double[]{location.getLatitude(), location.getLongitude()});
                }
            }

            //sets if same device or new one
            if (currentDid == null
                    && (dataStore.getDid() == null
                    || dataStore.getDid().isEmpty())) {
                // A new device id is generated only when neither the static field nor the store
                // holds one.
                dataStore.setDid(MarkCollectorUtil.getUniqueDeviceId());
                currentDid = dataStore.getDid();
            } else if(currentDid != null){
                // The remembered static id takes precedence over whatever the store holds.
                dataStore.setDid(currentDid);
            }
            //sets if same/new session
            if (currentSid == null
                    &&  (dataStore.getSid() == null
                    || dataStore.getSid().isEmpty())) {
                //first activation set session id
                dataStore.setSid(MarkCollectorUtil.getUniqueSessionId(dataStore.getDid()));
                // The session id is derived from the device id, so the device-id step above must
                // run first.
                currentSid = dataStore.getSid();
            } else if(dataStore.getSid() != null) {
                //assign current session id to current/old session for resumed session purposes
                currentSid = dataStore.getSid();
            } else if(currentSid != null){
                // Reached only when the store has no session id but one is remembered, which
                // restores the earlier session.
                dataStore.setSid(currentSid);
            }

            dataStore.setActiveSession(true);
            //default to false to control resumed mode
            dataStore.setNeededResetSecsPlayed(false);
            // The setting must be stored as an Integer. Any other type throws ClassCastException
            // at the cast.
            if(settings != null && !settings.isEmpty() && settings.containsKey("maxInactivityIntervalInSeconds")){
                dataStore.setMaxInactivityIntervalInSeconds((Integer)settings.get("maxInactivityIntervalInSeconds"));
            } else {
                // Defaults to 1800 seconds, that is, 30 minutes of inactivity.
                dataStore.setMaxInactivityIntervalInSeconds(1800L);
            }

            eventController = new EventController();
            playerController = new PlayerController();
            isInitialized = true;

            // Every full initialization replaces the callbacks registered on the application.
            registerActivityLifecycleCallbacks();

            // The fetched tags are stored only on success. A failure leaves the previous list in
            // place and just forwards the exception.
            eventController.getActiveTags(appName, viewName, new ActiveTagAsyncTask.OnEventListener() {
                @Override
                public void onSuccess(List<ActiveTag> activeTagList) {
                    for (ActiveTag at :
                            activeTagList) {
                        // Comparing from the literal means a null event type does not throw.
                        if("Timed".equals(at.getEvent().getEventType())) {
                            eventController.startTimedActiveTag(at);
                        }
                    }

                    // Timed tags are started before the list is stored and before the caller's
                    // listener runs.
                    dataStore.setActiveTags(activeTagList);
                    onEventListener.onSuccess(activeTagList);
                }

                @Override
                public void onFailure(Exception e) {
                    onEventListener.onFailure(e);
                }
            });
        }
    }


    /**
     * Internal get view context function
     */
    public static HashMap<String, Object> getViewContext(){
        // Throws NullPointerException if init has never run, because dataStore is only assigned
        // there.
        return dataStore.getViewContext();
    }

    /**
     * Internal get inactivity interval in seconds
     */
    public static Long getMaxInactivityIntervalInSeconds(){
        return dataStore.getMaxInactivityIntervalInSeconds();
    }

    /**
     * @param viewContext Optional view display information
     */
    public static void setViewContext(@NonNull HashMap<String, Object> viewContext){
        dataStore.setViewContext(viewContext);
    }

    /**
     * Set activity context
     */
    public static void setActivityContext(@NonNull Activity activityContext){
        dataStore.setmContext(activityContext);
        // Moves the lifecycle callbacks to the application of the new activity.
        registerActivityLifecycleCallbacks();
    }

    /**
     * Get activity context
     */
    public static Activity getActivityContext(){
        // Any exception, including the NullPointerException from calling before init, yields null
        // instead.
        try{
            return dataStore.getmContext();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Set content Id
     */
    public static void setContentId(@NonNull String contentId){
        dataStore.setCid(contentId);
    }

    /**
     *  Set user Id
     */
    public static void setUserId(@NonNull String userId){
        dataStore.setUid(userId);
    }

    /**
     * Internal destroy function
     */
    public static void destroy(){
        // Calling this before init, or twice in a row, does nothing.
        if(isInitialized) {
            // iterate over a copy so entries can be removed from the live map
            for (Map.Entry<String, ScheduledActiveTagTask> pair : new HashMap<String, ScheduledActiveTagTask>(dataStore.getScheduledActiveTagTasks()).entrySet()) {
                // Each task is removed from the live map by its own id, which assumes the map is
                // keyed by task id.
                pair.getValue().removeTask();
                dataStore.getScheduledActiveTagTasks().remove(pair.getValue().getId());
            }
            // Player services are disposed before the store is cleaned.
            playerController.disposePlayerServices();
            dataStore.cleanDataStore();
            isInitialized = false;
        }
    }

    /**
     * Unregistering first keeps at most one set of callbacks registered by this class, even across
     * repeated init or setActivityContext calls.
     */
    private static void registerActivityLifecycleCallbacks(){
        if (lifecycleCallbacks != null) {
            lifecycleApplication.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleApplication = dataStore
                .getmContext()
                .getApplication();
        lifecycleApplication
                .registerActivityLifecycleCallbacks(
                        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            }
                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                // Fires for any activity in the application, not only the one
                                // passed to init, so finishing any screen tears the collector
                                // down.
                                destroy();
                            }
                            @Override
                            public void onActivityPaused(Activity activity) {
                                // The store's foreground flag tracks pause and resume of any
                                // activity in the application.
                                dataStore.setInForeground(false);
                            }
                            @Override
                            public void onActivityResumed(Activity activity) {
                                dataStore.setInForeground(true);
                            }
                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            }
                            @Override
                            public void onActivityStarted(Activity activity) {
                            }
                            @Override
                            public void onActivityStopped(Activity activity) {
                            }
                        }
                );
    }
}
