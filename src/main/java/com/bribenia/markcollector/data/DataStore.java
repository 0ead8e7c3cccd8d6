/*
 * Process-wide holder of everything a mark carries: the host activity, view context, identifiers,
 * device details, coordinates, the measured player and the timed-tag registry. Controllers, both
 * async tasks, ScheduledTaskService and MarkCollectorUtil reach it through getInstance, and the
 * getters hand out the stored references, so all of it is shared mutable state. Foreground changes
 * drive session rollover: setInForeground replaces sid and raises the reset flag, and
 * MarkAsyncTask sends that flag and clears it after a successful POST.
 */
package com.bribenia.markcollector.data;

import android.app.Activity;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.service.MediaPlayerService;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State of the collector session. A return to the foreground after more than the maximum
 * inactivity interval starts a new session.
 */
public class DataStore {

    /**
     * Created lazily under the class lock; cleanDataStore swaps in a fresh instance, so a
     * reference kept from before still sees the old state.
     */
    private static DataStore instance;

    /**
     * Host activity; MarkCollectorUtil takes system services, resources and the API base URL from
     * it, so it must be set before any device lookup or send.
     */
    private Activity mContext;
    private HashMap<String, Object> viewContext;
    private String dataSetId;
    private String appName;
    private String viewName;
    private String deviceModel;
    private String deviceOs;
    private String deviceCarrier;
    private String deviceResolution;
    private Double[] coordinates;
    private String did;
    private String sid;
    private String cid;
    private String uid;
    /**
     * Session rollover happens only while this is true.
     */
    private boolean activeSession;
    /**
     * Raised on session rollover, sent with every mark as resetSecsPlayed, and cleared only after
     * a mark POST succeeds.
     */
    private boolean neededResetSecsPlayed;
    /**
     * Zero until set; then any time at all spent in the background ends an active session.
     */
    private long maxInactivityIntervalInSeconds;
    private List<ActiveTag> activeTags = new ArrayList<ActiveTag>();
    /**
     * Keyed by active tag id; ScheduledTaskService keeps at most one task per id here.
     */
    private HashMap<String, ScheduledActiveTagTask> scheduledActiveTagTasks = new HashMap<String, ScheduledActiveTagTask>();
    /**
     * Starts true, so the first call with false counts as a transition.
     */
    private boolean inForeground = true;
    /**
     * Wall-clock milliseconds of the last foreground-to-background transition.
     */
    private long backgroundSince;
    private MediaPlayerService playerService;

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public void cleanDataStore() {
        // Only the static field is replaced; nothing on the old instance is reset or cancelled.
        instance = new DataStore();
    }

    public void setInForeground(boolean inForeground) {
        // Only a real foreground-to-background transition stamps the time, so repeated false calls
        // keep the first stamp.
        if (!inForeground && this.inForeground) {
            backgroundSince = System.currentTimeMillis();
        } else if (inForeground && !this.inForeground && activeSession
                && System.currentTimeMillis() - backgroundSince > maxInactivityIntervalInSeconds * 1000L) {
            // Example: with a limit of 1800 s, 1,860,000 ms away exceeds 1,800,000 ms and starts a
            // new session; exactly 1,800,000 ms does not.
            sid = MarkCollectorUtil.getUniqueSessionId(did);
            neededResetSecsPlayed = true;
        }
        this.inForeground = inForeground;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public Activity getmContext() { return mContext; }
    public void setmContext(Activity mContext) { this.mContext = mContext; }
    public HashMap<String, Object> getViewContext() { return viewContext; }
    public void setViewContext(HashMap<String, Object> viewContext) { this.viewContext = viewContext; }
    public String getDataSetId() { return dataSetId; }
    public void setDataSetId(String dataSetId) { this.dataSetId = dataSetId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getViewName() { return viewName; }
    public void setViewName(String viewName) { this.viewName = viewName; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceOs() { return deviceOs; }
    public void setDeviceOs(String deviceOs) { this.deviceOs = deviceOs; }
    public String getDeviceCarrier() { return deviceCarrier; }
    public void setDeviceCarrier(String deviceCarrier) { this.deviceCarrier = deviceCarrier; }
    public String getDeviceResolution() { return deviceResolution; }
    public void setDeviceResolution(String deviceResolution) { this.deviceResolution = deviceResolution; }
    public Double[] getCoordinates() { return coordinates; }
    public void setCoordinates(Double[] coordinates) { this.coordinates = coordinates; }
    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public void setActiveSession(boolean activeSession) { this.activeSession = activeSession; }
    public boolean isNeededResetSecsPlayed() { return neededResetSecsPlayed; }
    public void setNeededResetSecsPlayed(boolean neededResetSecsPlayed) { this.neededResetSecsPlayed = neededResetSecsPlayed; }
    /**
     * Returns the primitive boxed, so it is never null.
     */
    public Long getMaxInactivityIntervalInSeconds() { return maxInactivityIntervalInSeconds; }
    public void setMaxInactivityIntervalInSeconds(long seconds) { this.maxInactivityIntervalInSeconds = seconds; }
    public List<ActiveTag> getActiveTags() { return activeTags; }
    public void setActiveTags(List<ActiveTag> activeTags) { this.activeTags = activeTags; }
    /**
     * Live map with no setter; callers change it in place.
     */
    public HashMap<String, ScheduledActiveTagTask> getScheduledActiveTagTasks() { return scheduledActiveTagTasks; }
    public MediaPlayerService getPlayerService() { return playerService; }
    public void setPlayerService(MediaPlayerService playerService) { this.playerService = playerService; }
}
