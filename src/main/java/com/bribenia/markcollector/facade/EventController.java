package com.bribenia.markcollector.facade;

import android.support.annotation.NonNull;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.service.ActiveTagService;
import com.bribenia.markcollector.service.MarkService;
import com.bribenia.markcollector.service.ScheduledTaskService;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;
import java.util.List;

/**
 * Facade over the mark, active tag and scheduled task services. Reads of cached state go through
 * getDataStore() rather than the services.
 */
public class EventController extends Controller {

    private MarkService markService;
    private ActiveTagService activeTagService;
    private ScheduledTaskService scheduledTaskService;

    /**
     * Each instance builds its own service objects. MarkCollector creates a new controller on
     * every full initialization.
     */
    protected EventController(){
        this.markService = new MarkService();
        this.activeTagService = new ActiveTagService();
        this.scheduledTaskService = new ScheduledTaskService();
    }

    /**
     * Invokes [MarkService] service to
     * store an active tag event
     * @param activeTagObj
     * @param context
     * @param onMarkListener
     */
    public void recordActiveTagEvent (@NonNull final ActiveTag activeTagObj, @NonNull final HashMap<String, Object> context, @NonNull MarkAsyncTask.OnMarkListener onMarkListener){
        // The listener is attached before execute() so the task has a callback to report to once
        // it finishes.
        MarkAsyncTask mMarkAsyncTask = this.markService.recordActiveTagEvent(activeTagObj, context);
        mMarkAsyncTask.setmCallback(onMarkListener);
        mMarkAsyncTask.execute();
    }

    /**
     * Invokes [ScheduledTaskService] to
     * start a timed ActiveTag task
     * @param activeTagObj
     */
    public ScheduledActiveTagTask startTimedActiveTag(ActiveTag activeTagObj){
        // Returns the task object produced by the service; the controller keeps no reference to
        // it.
        return scheduledTaskService.startTimedActiveTag(activeTagObj);
    }

    /**
     * Invokes [ScheduledTaskService] to
     * stop a timed ActiveTag task
     * @param activeTagObj
     */
    public ScheduledActiveTagTask stopTimedActiveTag(ActiveTag activeTagObj){
        return scheduledTaskService.stopTimedActiveTag(activeTagObj);
    }


    /**
     * Invokes [ActiveTagService] service to
     * get the active tag list to be displayed
     * for a determined session
     * @param appName
     * @param viewName
     */
    protected void getActiveTags(String appName, String viewName, ActiveTagAsyncTask.OnEventListener onEventListener) {
        // Fetches the tags asynchronously. The listener must be set before execute(), as with
        // recordActiveTagEvent.
        ActiveTagAsyncTask mActiveTagAsyncTask = this.activeTagService.getActiveTags(appName, viewName);
        mActiveTagAsyncTask.setmCallback(onEventListener);
        mActiveTagAsyncTask.execute();
    }

    /**
     * Returns only what is already cached in the data store and does no fetch.
     */
    public List<ActiveTag> getActiveTags(){
        return getDataStore().getActiveTags();
    }

    public HashMap<String, ScheduledActiveTagTask> getScheduledActiveTagTasks(){
        return getDataStore().getScheduledActiveTagTasks();
    }

}
