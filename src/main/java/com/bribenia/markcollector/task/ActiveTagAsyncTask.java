/*
 * Runs the fetch on a background thread and reports on the UI thread through an optional listener.
 * doInBackground never throws: any failure, from query building through HTTP status to JSON
 * parsing, is stored in error and signalled by a null result, which onPostExecute turns into
 * onFailure.
 */
package com.bribenia.markcollector.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.util.MarkCollectorUtil;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Fetches the tags active for an app view: GET {api}/activetags?dataSetId=&app=&view=, a JSON array.
 */
public class ActiveTagAsyncTask extends AsyncTask<Void, Void, List<ActiveTag>> {

    private final String appName;
    private final String viewName;
    private OnEventListener mCallback;
    private Exception error;

    public interface OnEventListener {
        void onSuccess(List<ActiveTag> activeTags);

        void onFailure(Exception e);
    }

    public ActiveTagAsyncTask(String appName, String viewName) {
        this.appName = appName;
        this.viewName = viewName;
    }

    public void setmCallback(OnEventListener callback) {
        this.mCallback = callback;
    }

    @Override
    protected List<ActiveTag> doInBackground(Void... params) {
        try {
            // Uri.Builder percent-encodes each value; for example, the app name "My App" becomes
            // app=My%20App in the query.
            String query = "activetags?" + new Uri.Builder()
                    .appendQueryParameter("dataSetId", DataStore.getInstance().getDataSetId())
                    .appendQueryParameter("app", appName)
                    .appendQueryParameter("view", viewName).build().getEncodedQuery();
            // Arrays.asList gives a fixed-size list backed by the parsed array.
            return Arrays.asList(new Gson().fromJson(MarkCollectorUtil.send("GET", query, null), ActiveTag[].class));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<ActiveTag> activeTags) {
        // Without a listener the result is dropped.
        if (mCallback == null) {
            return;
        }
        if (activeTags != null) {
            mCallback.onSuccess(activeTags);
        } else {
            mCallback.onFailure(error);
        }
    }
}
