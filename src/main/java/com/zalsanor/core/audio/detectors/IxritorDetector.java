/*
 * Adapts the Ixritor SDK to the AudioDetector contract, taking the SDK instance from the
 * application's injection. startListening sets up the SDK and starts initializing it. The
 * initialization callback marks the SDK ready and calls startListening again, which starts SDK
 * listening and tells the callback. The match callback converts past events with Gson and reports
 * a timestamp and content id when the first event belongs to the configured application.
 * Reading-state changes and errors from the SDK are forwarded, and the other SDK callbacks do
 * nothing.
 */
package com.zalsanor.core.audio.detectors;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ixritor.entities.sdk.entities.IxritorEvent;
import com.ixritor.sdk.Ixritor;
import com.ixritor.sdk.InitializeListener;
import com.ixritor.sdk.MatchListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.PermissionChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper around the Ixritor SDK. The first startListening only initializes it; listening actually
 * starts when ixritorWasInitialized calls startListening again.
 */
public class IxritorDetector implements InitializeListener, MatchListener, AudioDetector {
    public static final String TAG = IxritorDetector.class.getSimpleName();

    private final PermissionChecker permissionChecker;
    @NonNull
    private Config config;
    @NonNull
    private Ixritor ixritor;
    @NonNull
    private AudioDetectorCallback callback;
    @NonNull
    private Context context;
    /**
     * Mirrors the reading state last forwarded, so didStartReadingProcess and
     * didFinishReadingProcess fire only on a change.
     */
    private boolean listening;
    /**
     * Set once the SDK reports success and never cleared here.
     */
    private boolean initialized;
    /**
     * Blocks a second initialize call while one is pending.
     */
    private boolean initializing;

    /**
     * Any null argument throws IllegalArgumentException.
     */
    IxritorDetector(@NonNull AudioDetectorCallback callback, @NonNull Context context, @NonNull PermissionChecker permissionChecker, @NonNull Config config) {
        if (callback == null || context == null || permissionChecker == null || config == null) {
            throw new IllegalArgumentException("parameters can't be null");
        }
        this.callback = callback;
        this.context = context;
        this.permissionChecker = permissionChecker;
        this.config = config;
        // The application context must be an InteractionApplication; when its injection is null,
        // ixritor stays null.
        Injection injection = ((InteractionApplication) this.context.getApplicationContext()).injection;
        this.ixritor = injection != null ? injection.getIxritor() : null;

    }

    public void startListening() {
        // While initialization is pending the call is ignored. Before initialization it registers
        // this object as match listener, sets debug mode from the config and calls initialize with
        // the configured URL and key.
        if (!initializing) {
            if (!initialized) {
                initializing = true;
                ixritor.setMatchListener(this);
                ixritor.setDebug(config.hasDebugTestingTool());
                if(!initialized) {
                    String url = config.getIxritorApiURL();
                    String key = config.getIxritorApiKey();
                    ixritor.initialize(url, key, this);
                }
            } else {
                // Starts the SDK only if it is not already listening, so repeat calls do not
                // notify the callback twice.
                if (!ixritor.isListening()) {
                    ixritor.setAutoRetry(true);
                    ixritor.startListening();
                    callback.onAudioStartedListening(this);
                }
            }
        }
    }

    @Override
    public void stopListening(@NonNull AudioDetectorCallback callback) {
        destroy(callback);
    }

    @Override
    public void destroy(@NonNull AudioDetectorCallback callback) {
        // Acts only when initialized and listening. A stop during initialization is not
        // remembered, so listening still starts once ixritorWasInitialized arrives. The stop notice
        // goes to the constructor's callback.
        if (initialized && ixritor.isListening()) {
            ixritor.stopListening();
            setReadingState(false);
            this.callback.onAudioStoppedListening(this);
        }
    }

    @Override
    public void ixritorWasInitialized() {
        // initializing must be cleared before startListening, or that call would be ignored.
        initialized = true;
        initializing = false;
        startListening();
    }

    @Override
    public void ixritorCouldNotBeInitialized() {
        // Only initializing is reset, so a later startListening tries initialize again.
        initializing = false;
        callback.onAudioError();
    }

    @Override
    public double getMaxDuration() {
        // Returns -1, unlike the fixed 3600 seconds of AquaDetector.
        return -1;
    }

    @Override
    public AudioDetectorType getType() {
        return AudioDetectorType.IXRITOR;
    }

    @Override
    public boolean ixritorShouldAskForMicrophoneAccess() {
        // True before Android M or when RECORD_AUDIO is granted; otherwise the failed permission
        // is reported to the callback and false is returned.
        boolean permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionChecker.checkPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permission = false;
        } else {
            permission = true;
        }
        if (!permission) {
            callback.onPermissionCheckFail(Manifest.permission.RECORD_AUDIO);
        }
        return permission;
    }

    @Override
    public void ixritorWillStartListening() {
        setReadingState(true);
    }

    @Override
    public void ixritorDidStopListening() {
        setReadingState(false);
    }

    @Override
    public void ixritorDidNotFindMatch() {
    }

    @Override
    public void ixritorDidFindMatch(JSONObject ixritorContent, long milliseconds, String hour, JSONArray pastEvents, JSONArray futureEvents) {
        // A null pastEvents reports nothing. Malformed JSON is ignored and leaves the list empty,
        // so nothing is reported either. Only the first event is used; it must be non-null, carry
        // event info and have an app value equal to the configured application id.
        if (pastEvents != null) {
            List<IxritorEvent> ixritorEventList = new ArrayList<>();
            Type listType = new TypeToken<ArrayList<IxritorEvent>>() {
            }.getType();
            Gson gson = new Gson();
            try {
                ixritorEventList.addAll((Collection<? extends IxritorEvent>) gson.fromJson(pastEvents.toString(), listType));
            } catch (JsonSyntaxException e) {
            }
            if (ixritorEventList.size() > 0) {
                IxritorEvent firstIxritorEvent = ixritorEventList.get(0);
                if (firstIxritorEvent != null && firstIxritorEvent.ixritorEventInfo != null) {
                    if (firstIxritorEvent.ixritorEventInfo.app == config.getApplicationId()) {
                        // The timestamp comes from the SDK's milliseconds argument and is reported
                        // before the content id.
                        callback.checkTimeStamp(milliseconds, AudioSource.MICROPHONE);
                        long contentId = firstIxritorEvent.ixritorEventInfo.contentId;
                        callback.checkContentId(contentId, AudioSource.MICROPHONE);
                    }
                }
            }
        }


    }

    @Override
    public void ixritorDidChangeMatchedContent(JSONObject ixritorContent, JSONObject analytics) {
    }

    @Override
    public void ixritorShouldUpdateClock(long milliseconds, String hour) {
    }

    @Override
    public void ixritorShouldTriggerEvent(JSONObject event) {
    }

    @Override
    public void ixritorShouldShowLog(String s, String s1) {
    }

    @Override
    public void ixritorDidStopClock() {
    }

    @Override
    public void ixritorDidFindSomeError(String s) {
        // Any SDK error reaches the callback as onAudioError; listening is not stopped here.
        callback.onAudioError();
    }

    @Override
    public void ixritorDidReachEndOfContent() {
    }

    /**
     * Unlike AquaDetector, no timeout task is posted when reading starts.
     */
    private void setReadingState(boolean listening) {
        if (this.listening != listening) {
            this.listening = listening;
            if (listening) {
                callback.didStartReadingProcess();
            } else {
                callback.didFinishReadingProcess();
            }
        }
    }

    @NonNull
    protected Ixritor getIxritor() {
        return ixritor;
    }

}
