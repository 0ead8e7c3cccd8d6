/*
 * Builds the mark on a background thread from whatever DataStore holds when the task runs, not
 * when it was created, then posts it as JSON through MarkCollectorUtil.send. The result string
 * doubles as the status: a body means success, and null means the stored exception. onPostExecute
 * routes either one to the optional listener on the UI thread.
 */
package com.bribenia.markcollector.task;

import android.os.AsyncTask;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.util.MarkCollectorUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Records one event of an active tag: POST {api}/marks with the session, device, view context and
 * measured player state; the answer's body is passed on.
 */
public class MarkAsyncTask extends AsyncTask<Void, Void, String> {

    private final ActiveTag activeTag;
    /**
     * Held by reference, so it is serialised as it stands when doInBackground runs.
     */
    private final HashMap<String, Object> context;
    private OnMarkListener mCallback;
    private Exception error;

    public interface OnMarkListener {
        void onSuccess(String response);

        void onFailure(Exception e);
    }

    public MarkAsyncTask(ActiveTag activeTag, HashMap<String, Object> context) {
        this.activeTag = activeTag;
        this.context = context;
    }

    public void setmCallback(OnMarkListener callback) {
        this.mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        DataStore store = DataStore.getInstance();
        HashMap<String, Object> mark = new HashMap<String, Object>();
        mark.put("dataSetId", store.getDataSetId());
        mark.put("app", store.getAppName());
        mark.put("view", store.getViewName());
        mark.put("tagId", activeTag.getId());
        mark.put("eventName", activeTag.getEvent().getEventName());
        mark.put("eventType", activeTag.getEvent().getEventType());
        mark.put("did", store.getDid());
        mark.put("sid", store.getSid());
        mark.put("cid", store.getCid());
        mark.put("uid", store.getUid());
        mark.put("deviceModel", store.getDeviceModel());
        mark.put("deviceOs", store.getDeviceOs());
        mark.put("deviceCarrier", store.getDeviceCarrier());
        mark.put("deviceResolution", store.getDeviceResolution());
        mark.put("coordinates", store.getCoordinates());
        // Sent as it is; it is cleared only after the POST succeeds, so a failed mark leaves it
        // raised for the next one.
        mark.put("resetSecsPlayed", store.isNeededResetSecsPlayed());
        mark.put("timestamp", System.currentTimeMillis());
        mark.put("context", context);
        // The player block is present only while PlayerController has a service registered.
        if (store.getPlayerService() != null) {
            mark.put("player", store.getPlayerService().getState());
        }
        try {
            // Gson serialises the whole map, including the nested context and player maps and the
            // coordinates array.
            String response = MarkCollectorUtil.send("POST", "marks", new Gson().toJson(mark));
            store.setNeededResetSecsPlayed(false);
            return response;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Without a listener the outcome is discarded.
        if (mCallback == null) {
            return;
        }
        if (response != null) {
            mCallback.onSuccess(response);
        } else {
            mCallback.onFailure(error);
        }
    }
}
