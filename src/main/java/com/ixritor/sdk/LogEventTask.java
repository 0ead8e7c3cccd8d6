/*
 * Sends one event record to the server's /logs endpoint on a background thread. The constructor
 * only captures values. doInBackground builds a JSON body from whichever values are non-null and
 * posts it with the SDK name, tier and version headers. It uses basic auth with the API key as the
 * user and an empty password. apiUrl and apiKey are read from the shared Ixritor object when the
 * request is sent, not when the task is built. The result is only logged: any status other than
 * 201 is written to the error log, and onPostExecute does nothing.
 */
package com.ixritor.sdk;

import android.os.AsyncTask;

import com.ixritor.sdk.net.ApiRequest;
import com.ixritor.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class LogEventTask extends AsyncTask {

    private Ixritor ixritor;
    private final String key;
    private final String operationId;
    private final String userId;
    private final String object1;
    private final String object2;
    private final String object3;
    private final String string1;
    private final String string2;
    private final Integer float1;

    LogEventTask(Ixritor ixritor, String key, String operationId, String userId, String object1, String object2, String object3, String string1, String string2, Integer float1) {
        this.ixritor = ixritor;
        this.key = key;
        this.operationId = operationId;
        this.userId = userId;
        this.object1 = object1;
        this.object2 = object2;
        this.object3 = object3;
        this.string1 = string1;
        this.string2 = string2;
        this.float1 = float1;
    }

    /**
     * Each value is added only when it is non-null, so a missing value is left out of the body
     * instead of being sent as JSON null.
     */
    private Void sendLog() {
        try {
            final JSONObject payload = new JSONObject();
            if (this.key != null) {
                payload.put("key", this.key);
            }
            if (this.operationId != null) {
                payload.put("operation_id", this.operationId);
            }
            if (this.userId != null) {
                payload.put("user_id", this.userId);
            }
            if (this.object1 != null) {
                payload.put("object_1", this.object1);
            }
            if (this.object2 != null) {
                payload.put("object_2", this.object2);
            }
            if (this.object3 != null) {
                payload.put("object_3", this.object3);
            }
            if (this.string1 != null) {
                payload.put("string_1", this.string1);
            }
            if (this.string2 != null) {
                payload.put("string_2", this.string2);
            }
            if (this.float1 != null) {
                // The integer goes out as decimal text, so 42 is sent as "42" rather than as a
                // JSON number.
                payload.put("float_1", Integer.toString(this.float1));
            }
            final int statusCode = ApiRequest.post(this.ixritor.apiUrl + "/logs").header("IXRITOR-SDK-Name", Ixritor.NAME).header("IXRITOR-SDK-Tier", Ixritor.TIER).header("IXRITOR-SDK-Version", Ixritor.VERSION).basicAuth(this.ixritor.apiKey, "").send(payload.toString()).code();
            if (statusCode != 201) {
                Logger.error("logEvent error: statusCode " + statusCode);
            }
        } catch (JSONException ex) {
            Logger.error("logEvent error: " + ex.toString());
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... array) {
        return this.sendLog();
    }

    @Override
    protected void onPostExecute(Object o){
    }
}
