/*
 * The request body carries only the stored user id, if any, and the call authenticates with the
 * API key passed to the constructor rather than the instance field. A 200 body is parsed; any
 * other status or exception yields null. On success, onPostExecute pushes the settings into
 * Ixritor through applySettings, which also saves them to SharedPreferences and refreshes the
 * local blocks. It then replaces userId and userMetadata and saves the new user id encrypted under
 * the shared preference key.
 */
package com.ixritor.sdk;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ixritor.sdk.net.ApiRequest;
import com.ixritor.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs the one-time /setup call off the main thread, then applies the returned settings on the
 * main thread. The InitializeListener hears exactly one outcome: ixritorWasInitialized or
 * ixritorCouldNotBeInitialized.
 */
class SetupTask extends AsyncTask {

    private Ixritor ixritor;
    private final String apiUrl;
    private final String apiKey;
    private final InitializeListener listener;

    SetupTask(Ixritor ixritor, String apiUrl, String apiKey, InitializeListener listener) {
        this.ixritor = ixritor;
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
        this.listener = listener;
    }

    private JSONObject requestSetup() {
        try {
            final Map<String, String> payload = new HashMap<String, String>();
            if (Ixritor.context == null) {
                Logger.error("initialize error: context is null");
            } else {
                final SharedPreferences preferences = Ixritor.context.getSharedPreferences("IXRITOR", 0);
                // Reads the stored user id under the same preference key Ixritor uses. With no
                // context or no stored id, the payload is sent as an empty JSON object.
                final String userToken = preferences.getString(this.ixritor.userIdKey, null);
                if (userToken != null) {
                    // The stored value was written through Ixritor.encrypt, so it has to pass
                    // through decrypt before it is sent.
                    payload.put("user_id", this.ixritor.decrypt(userToken).toString());
                }
            }
            // The map becomes the body, so it is {"user_id":"…"} when an id is stored and {}
            // otherwise.
            ApiRequest request = ApiRequest.post(this.apiUrl + "/setup").header("IXRITOR-SDK-Name", Ixritor.NAME).header("IXRITOR-SDK-Tier", Ixritor.TIER).header("IXRITOR-SDK-Version", Ixritor.VERSION).basicAuth(this.apiKey, "").send(new JSONObject(payload).toString());
            int statusCode = request.code();
            // Only 200 counts as success; a body that fails to parse throws into the catch below
            // and also gives null.
            if (statusCode == 200) {
                return new JSONObject(request.body());
            }
            if (this.ixritor.debugEnabled) {
                Logger.error("IXRITOR: DEBUG is enabled. You can enable/disable this messages with Ixritor.getInstance().setDebug(true/false)]");
                Logger.error("IXRITOR: ERROR! something went wrong during setup.");
                Logger.error("IXRITOR: SDK Version: " + Ixritor.VERSION + "-" + Ixritor.TIER);
                Logger.error("IXRITOR: apiURL: " + this.apiUrl);
                Logger.error("IXRITOR: apiKey: ****");
            }
            Logger.error("initialize error: " + statusCode);
        } catch (Exception ex) {
            if (this.ixritor.debugEnabled) {
                Logger.error("IXRITOR: DEBUG is enabled. You can enable/disable this messages with Ixritor.getInstance().setDebug(true/false)]");
                Logger.error("IXRITOR: ERROR! something went wrong during setup.");
                Logger.error("IXRITOR: SDK Version: " + Ixritor.VERSION);
                Logger.error("IXRITOR: apiURL: " + this.apiUrl);
                Logger.error("IXRITOR: apiKey: ****");
            }
            Logger.error("initialize error: " + ex.toString());
        }
        return null;
    }

    /**
     * Runs the network call off the main thread; its result, the parsed body or null, goes to
     * onPostExecute.
     */
    @Override
    protected Object doInBackground(Object... array) {
        return this.requestSetup();
    }

    @Override
    protected void onPostExecute(Object o) {
        final JSONObject response = (JSONObject)o;
        if (response != null) {
            try {
                // applySettings does not touch the sample rate, so the rate set by initialize
                // (16000) is copied into the config here first.
                this.ixritor.core.sampleRate = this.ixritor.sampleRate;
                // applySettings requires many keys; a missing one throws, and fields assigned
                // before it stay changed while the listener hears ixritorCouldNotBeInitialized.
                this.ixritor.applySettings(response);
                // With no user_id in the response, userId becomes null and the stored id is left
                // as it was.
                final String userToken = response.optString("user_id", null);
                this.ixritor.userId = userToken;
                // Null when user_metadata is absent or not a JSON object.
                this.ixritor.userMetadata = response.optJSONObject("user_metadata");
                if (Ixritor.context == null) {
                    Logger.error("initialize error: context is null");
                } else {
                    final SharedPreferences preferences = Ixritor.context.getSharedPreferences("IXRITOR", 0);
                    if (userToken != null) {
                        final SharedPreferences.Editor editor = preferences.edit();
                        // Stored in encrypted form because beginListening and requestSetup read it
                        // back through decrypt.
                        editor.putString(this.ixritor.userIdKey, Ixritor.encrypt(userToken));
                        editor.commit();
                    }
                }
                if (this.ixritor.debugEnabled) {
                    Logger.error("IXRITOR: DEBUG is enabled. You can enable/disable this messages with Ixritor.getInstance().setDebug(true/false)]");
                    Logger.error("IXRITOR: setup completed successfully.");
                    Logger.error("IXRITOR: SDK Version: " + Ixritor.VERSION);
                    Logger.error("IXRITOR: apiURL: " + this.apiUrl);
                    Logger.error("IXRITOR: apiKey: ****");
                    Logger.error("IXRITOR: userId: " + this.ixritor.userId);
                    Logger.error("IXRITOR: you can check this user at https://platform.sdk.example/audience/" + this.ixritor.userId);
                }
                // Reported only after applySettings has set recordPattern, which startListening
                // requires before it will start.
                if (this.listener != null) {
                    this.listener.ixritorWasInitialized();
                }
            } catch (Exception ex) {
                // Any exception thrown while applying the response ends the setup as failed.
                if (this.ixritor.debugEnabled) {
                    Logger.error("IXRITOR: DEBUG is enabled. You can enable/disable this messages with Ixritor.getInstance().setDebug(true/false)]");
                    Logger.error("IXRITOR: ERROR! something went wrong during setup.");
                    Logger.error("IXRITOR: SDK Version: " + Ixritor.VERSION);
                    Logger.error("IXRITOR: apiURL: " + this.apiUrl);
                    Logger.error("IXRITOR: apiKey: ****");
                }
                Logger.error("initialize error: " + ex.toString());
                if (this.listener != null) {
                    this.listener.ixritorCouldNotBeInitialized();
                }
            }
        } else {
            // A null response means requestSetup already logged the status or exception, so only
            // the failure callback remains.
            if (this.ixritor.debugEnabled) {
                Logger.error("IXRITOR: DEBUG is enabled. You can enable/disable this messages with Ixritor.getInstance().setDebug(true/false)]");
                Logger.error("IXRITOR: ERROR! something went wrong during setup.");
                Logger.error("IXRITOR: SDK Version: " + Ixritor.VERSION);
                Logger.error("IXRITOR: apiURL: " + this.apiUrl);
                Logger.error("IXRITOR: apiKey: ****");
            }
            if (this.listener != null) {
                this.listener.ixritorCouldNotBeInitialized();
            }
        }
    }
}
