package com.ixritor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;

import com.ixritor.sdk.audio.AudioRecorder;
import com.ixritor.sdk.audio.RecordListener;
import com.ixritor.sdk.audio.WavReader;
import com.ixritor.sdk.core.Core;
import com.ixritor.sdk.core.Fingerprinter;
import com.ixritor.sdk.core.LocalMatcher;
import com.ixritor.sdk.model.FingerprintConfig;
import com.ixritor.sdk.util.LocalBlockStore;
import com.ixritor.sdk.util.Logger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ixritor implements RecordListener {

    public static String VERSION;
    public static String NAME;
    public static String TIER;

    static Context context;
    static int logLevel;

    private static final Ixritor instance;

    static {
        VERSION = "1.2.000";
        NAME = "android";
        TIER = "premium";
        logLevel = 0; // 1 logs match results, 2 also logs the server's match log
        instance = new Ixritor();
    }

    private boolean initialized = false;

    String apiUrl;
    String apiKey;
    int sampleRate;
    boolean autoRetry;
    boolean listening;
    boolean resyncScheduled;
    MatchListener listener;
    public JSONObject matchedContent;
    String operationId;

    public int maxUnsyncedTime;
    public int nextRetry;
    public int resyncAfterMatch;
    public int resyncAfterFail;

    Handler clockHandler = new Handler();
    Handler pauseHandler = new Handler();
    Handler scheduleHandler = new Handler();

    boolean clockStopped;
    long elapsedSeconds;
    JSONObject lastMatchedContent;
    long lastMatchedTime;

    List<String> stickyContentIds;
    boolean debugEnabled = false;

    private Fingerprinter matchBuffer = new Fingerprinter();
    boolean testMode;
    boolean testNeeded;
    boolean halted;
    String userId;
    JSONObject userMetadata;

    LocalMatcher localMatcher = new LocalMatcher();

    private String apiUrlKey = "a273293719872";
    private String apiKeyKey = "b148766462180";
    private String sampleRateKey = "c476174872186";
    private String autoRetryKey = "d985098241249";

    private String frameLengthKey = "f924871947197";
    private String frameStepKey = "e514132217646";
    private String preemphasisKey = "g927491784781";
    private String numFiltersKey = "h556253652732";
    private String numCoefficientsKey = "i128279464827";
    private String derivativeWindowKey = "j272840272644";
    private String recordPatternKey = "k098762563824";
    private String maxUnsyncedKey = "l129728794455";

    private String resyncAfterMatchKey = "m092455126512";
    private String resyncAfterFailKey = "n216237642872";

    private String testModeKey = "o127548698715";
    private String testNeededKey = "a232313331123";

    String userIdKey = "p727426272814";

    private String numThreadsKey = "n283648484742";
    private String compactKey = "a238912313123";
    private String bestWindowKey = "b738291292831";
    private String skipFramesKey = "s371812819472";
    private String includeStatisticsKey = "h294729361046";
    private String includeProcessingTimeKey = "k363638221122";
    private String windowSizeKey = "o927281023412";

    private int frameLengthMilliseconds;
    private int frameStepMilliseconds;
    private float preemphasisCoefficient;
    private int numFilters;
    private int numCoefficients;
    private int derivativeWindowSize;
    private int numThreads;
    private boolean compact;
    private boolean bestWindowOnly;
    private int skipFrames;
    private boolean includeStatistics;
    private boolean includeProcessingTime;
    private int windowSizeSeconds;
    private JSONArray recordPattern;

    FingerprintConfig core = Core.createConfig();
    AudioRecorder recorder = new AudioRecorder();
    private LocalBlockStore localBlocks = new LocalBlockStore();

    private Ixritor() {
        this.recorder.setListener(this);
    }

    protected static String encrypt(String src) {
        String editable = new StringBuffer(src).reverse().toString();
        StringBuilder newstring = new StringBuilder();
        for (int i = 0; i < editable.length(); ++i) {
            newstring.append((char)(editable.charAt(i) + 4));
        }
        String result = "";
        try {
            result = Base64.encodeToString(newstring.toString().getBytes("UTF-8"), 0);
        } catch (UnsupportedEncodingException ex) {}
        return result;
    }

    void moveClock(final long tickStartedAt) {
        if (true == this.clockStopped) {
            if (this.listener != null) {
                this.listener.ixritorDidStopClock();
            }
            if (this.listener != null && this.matchedContent != null) {
                this.listener.ixritorDidChangeMatchedContent(null, this.matchedContent);
            }
            this.matchedContent = null;
            this.elapsedSeconds = 0;
        } else {
            if (this.matchedContent != null) {
                ++this.elapsedSeconds;
                try {
                    if (this.matchedContent != null) {
                        if (this.matchedContent.getLong("duration") >= this.elapsedSeconds) {
                            if (this.listener != null) {
                                this.listener.ixritorShouldUpdateClock(this.elapsedSeconds, this.formatElapsedTime());
                            }
                            for (int i = 0; i < this.matchedContent.getJSONArray("events").length(); ++i) {
                                final JSONObject json = this.matchedContent.getJSONArray("events").getJSONObject(i);
                                final int eventTime = json.getInt("time");
                                if (eventTime == this.elapsedSeconds) {
                                    if (this.listener != null) {
                                        this.listener.ixritorShouldTriggerEvent(json);
                                    }
                                    new LogEventTask(this, "match.event", this.operationId, this.userId, this.matchedContent.getString("id"), json.getString("id"), this.matchedContent.getString("project_id"), json.getString("formatted"), this.matchedContent.getString("name"), eventTime).execute(new Void[0]);
                                    if ("STOP_CLOCK".equalsIgnoreCase(json.optString("type"))) {
                                        this.clockStopped = true;
                                    }
                                }
                            }
                            final long time = new Date().getTime();
                            long elapsed = new Date().getTime() - tickStartedAt;
                            long delay = 1000 - (elapsed > 1000 ? elapsed - 1000 : 0);
                            this.clockHandler.postDelayed(new Runnable() { public final void run() { Ixritor.this.moveClock(time); } }, delay);
                        }
                        if (this.matchedContent.getLong("duration") == this.elapsedSeconds) {
                            if (this.listener != null) {
                                this.listener.ixritorDidReachEndOfContent();
                            }
                            this.lastMatchedContent = this.matchedContent;
                            this.lastMatchedTime = this.elapsedSeconds;
                            if (this.listener != null && this.matchedContent != null) {
                                this.listener.ixritorDidChangeMatchedContent(null, this.matchedContent);
                            }
                            this.matchedContent = null;
                            this.elapsedSeconds = 0;
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("moveClock error: " + e.toString());
                }
            }
        }
    }

    final void beginListening() {
        this.halted = false;
        this.listening = true;
        this.resyncScheduled = false;
        if (this.listener != null) {
            if (!this.listener.ixritorShouldAskForMicrophoneAccess()) {
                this.stopListening();
                return;
            }
            if (!this.initialized) {
                if (context == null) {
                    Logger.error("loadState error: context is null");
                } else {
                    final SharedPreferences preferences = this.context.getSharedPreferences("IXRITOR", 0);
                    this.apiUrl = this.decrypt(preferences.getString(this.apiUrlKey, ""));
                    this.apiKey = this.decrypt(preferences.getString(this.apiKeyKey, ""));
                    this.sampleRate = preferences.getInt(this.sampleRateKey, 16000);
                    this.core.sampleRate = this.sampleRate;
                    this.autoRetry = preferences.getBoolean(this.autoRetryKey, false);
                    this.frameLengthMilliseconds = preferences.getInt(this.frameLengthKey, 0);
                    this.core.frameLengthMilliseconds = this.frameLengthMilliseconds;
                    this.frameStepMilliseconds = preferences.getInt(this.frameStepKey, 0);
                    this.core.frameStepMilliseconds = this.frameStepMilliseconds;
                    this.preemphasisCoefficient = preferences.getFloat(this.preemphasisKey, 0);
                    this.core.preemphasisCoefficient = this.preemphasisCoefficient;
                    this.numFilters = preferences.getInt(this.numFiltersKey, 0);
                    this.core.numFilters = this.numFilters;
                    this.numCoefficients = preferences.getInt(this.numCoefficientsKey, 0);
                    this.core.numCoefficients = this.numCoefficients;
                    this.derivativeWindowSize = preferences.getInt(this.derivativeWindowKey, 0);
                    this.core.derivativeWindowSize = this.derivativeWindowSize;
                    this.numThreads = preferences.getInt(this.numThreadsKey, 0);
                    this.core.numThreads = this.numThreads;
                    this.compact = preferences.getBoolean(this.compactKey, false);
                    this.core.compact = this.compact;
                    this.bestWindowOnly = preferences.getBoolean(this.bestWindowKey, false);
                    this.core.bestWindowOnly = this.bestWindowOnly;
                    this.skipFrames = preferences.getInt(this.skipFramesKey, 1);
                    this.core.skipFrames = this.skipFrames;
                    this.includeStatistics = preferences.getBoolean(this.includeStatisticsKey, false);
                    this.core.includeStatistics = this.includeStatistics;
                    this.includeProcessingTime = preferences.getBoolean(this.includeProcessingTimeKey, false);
                    this.core.includeProcessingTime = this.includeProcessingTime;
                    this.windowSizeSeconds = preferences.getInt(this.windowSizeKey, 0);
                    this.core.windowSizeSeconds = this.windowSizeSeconds;
                    final String serializedPattern = this.decrypt(preferences.getString(this.recordPatternKey, "{}"));
                    try {
                        this.recordPattern = new JSONArray(serializedPattern);
                    } catch (Exception ex) {
                    }
                    this.maxUnsyncedTime = preferences.getInt(this.maxUnsyncedKey, 0);
                    this.resyncAfterMatch = preferences.getInt(this.resyncAfterMatchKey, 0);
                    this.resyncAfterFail = preferences.getInt(this.resyncAfterFailKey, 0);
                    this.testMode = preferences.getBoolean(this.testModeKey, false);
                    this.testNeeded = preferences.getBoolean(this.testNeededKey, true);
                    this.userId = this.decrypt(preferences.getString(this.userIdKey, ""));
                    this.initialized = true;
                }
            }
            this.listener.ixritorWillStartListening();
        }
        if (this.debugEnabled) {
            Logger.error("IXRITOR: starting a new recording");
            if (this.stickyContentIds != null) {
                Logger.error("IXRITOR: stickyContents defined (matching only with contentIds = " + this.stickyContentIds + ")");
            } else {
                Logger.error("IXRITOR: no stickyContents defined (matching with all of your enabled IXRITOR contents)");
            }
        }
        this.recorder.stop();
        this.recorder.start(this.sampleRate, this.recordPattern);
    }

    final synchronized void cancelPendingCallbacks() {
        this.halted = true;
        this.recorder.stop();
        this.pauseHandler.removeCallbacksAndMessages(null);
        this.clockHandler.removeCallbacksAndMessages(null);
        this.scheduleHandler.removeCallbacksAndMessages(null);
    }

    final String formatElapsedTime() {
        return String.format(Locale.US, "%02d:%02d:%02d", elapsedSeconds / 3600, elapsedSeconds / 60 % 60, elapsedSeconds % 60);
    }

    final synchronized void markClockStopped() {
        this.clockStopped = true;
    }

    public static Ixritor getInstance(Context context) {
        Ixritor.context = context;
        return Ixritor.instance;
    }

    protected final JSONArray matchLocalBlocks(long[] reducedWAV) {
        JSONArray matchResults = new JSONArray();
        try {
            for (String blockId : this.localBlocks.keys()) {
                long[] block = this.localBlocks.get(blockId);
                if (block != null) {
                    String matchResult = LocalMatcher.match(reducedWAV, block, this.core);
                    JSONObject matchElement = new JSONObject();
                    matchElement.put("key", blockId);
                    matchElement.put("result", matchResult);
                    matchResults.put(matchElement);
                }
            }
        } catch (Exception ex) {
            Logger.error("matchLocalBlocks error: " + ex.toString());
        }
        return matchResults;
    }

    protected final void applySettings(JSONObject settings) throws JSONException {
        if (settings.has("api_url")) {
            this.apiUrl = settings.getString("api_url");
        }
        this.frameLengthMilliseconds = settings.getInt("frame_length_milliseconds");
        this.core.frameLengthMilliseconds = this.frameLengthMilliseconds;
        this.frameStepMilliseconds = settings.getInt("frame_step_milliseconds");
        this.core.frameStepMilliseconds = this.frameStepMilliseconds;
        this.preemphasisCoefficient = (float)settings.getDouble("preemphasis_coefficient");
        this.core.preemphasisCoefficient = this.preemphasisCoefficient;
        this.numFilters = settings.getInt("num_filters");
        this.core.numFilters = this.numFilters;
        this.numCoefficients = settings.getInt("num_coefficients");
        this.core.numCoefficients = this.numCoefficients;
        this.derivativeWindowSize = settings.getInt("derivative_window_size");
        this.core.derivativeWindowSize = this.derivativeWindowSize;
        this.numThreads = settings.getInt("num_threads");
        this.core.numThreads = this.numThreads;
        this.compact = settings.getBoolean("compact");
        this.core.compact = this.compact;
        this.bestWindowOnly = settings.getBoolean("best_window_only");
        this.core.bestWindowOnly = this.bestWindowOnly;
        this.skipFrames = settings.getInt("skip_frames");
        this.core.skipFrames = this.skipFrames;
        this.includeStatistics = settings.getBoolean("include_statistics");
        this.core.includeStatistics = this.includeStatistics;
        this.includeProcessingTime = settings.getBoolean("include_processing_time");
        this.core.includeProcessingTime = this.includeProcessingTime;
        this.windowSizeSeconds = settings.getInt("window_size_seconds");
        this.core.windowSizeSeconds = this.windowSizeSeconds;
        this.maxUnsyncedTime = settings.getInt("max_unsynced_time");
        this.resyncAfterMatch = settings.getInt("resync_after_match");
        this.resyncAfterFail = settings.getInt("resync_after_fail");
        this.recordPattern = settings.getJSONArray("record_pattern");
        this.testMode = settings.optBoolean("test_mode", false);
        this.testNeeded = settings.optBoolean("test_needed", true);
        final JSONArray blocks = settings.getJSONArray("local_blocks");
        this.localBlocks.update(Ixritor.context, this.apiUrl, this.apiKey, blocks);
        if (context == null) {
            Logger.error("saveState error: context is null");
        } else {
            final SharedPreferences.Editor editor = this.context.getSharedPreferences("IXRITOR", 0).edit();
            editor.putString(this.apiUrlKey, encrypt(this.apiUrl));
            editor.putString(this.apiKeyKey, encrypt(this.apiKey));
            editor.putInt(this.sampleRateKey, this.sampleRate);
            editor.putBoolean(this.autoRetryKey, this.autoRetry);
            editor.putInt(this.frameLengthKey, this.frameLengthMilliseconds);
            editor.putInt(this.frameStepKey, this.frameStepMilliseconds);
            editor.putFloat(this.preemphasisKey, this.preemphasisCoefficient);
            editor.putInt(this.numFiltersKey, this.numFilters);
            editor.putInt(this.numCoefficientsKey, this.numCoefficients);
            editor.putInt(this.derivativeWindowKey, this.derivativeWindowSize);
            editor.putInt(this.numThreadsKey, this.numThreads);
            editor.putBoolean(this.compactKey, this.compact);
            editor.putBoolean(this.bestWindowKey, this.bestWindowOnly);
            editor.putInt(this.skipFramesKey, this.skipFrames);
            editor.putBoolean(this.includeStatisticsKey, this.includeStatistics);
            editor.putBoolean(this.includeProcessingTimeKey, this.includeProcessingTime);
            editor.putInt(this.windowSizeKey, this.windowSizeSeconds);
            editor.putString(this.recordPatternKey, encrypt(this.recordPattern.toString()));
            editor.putInt(this.maxUnsyncedKey, this.maxUnsyncedTime);
            editor.putInt(this.resyncAfterMatchKey, this.resyncAfterMatch);
            editor.putInt(this.resyncAfterFailKey, this.resyncAfterFail);
            editor.putBoolean(this.testModeKey, this.testMode);
            editor.putBoolean(this.testNeededKey, this.testNeeded);
            editor.commit();
        }
    }

    private long[] reduceWav(final WavReader wavReader) {
        long[] result = null;
        try {
            double[] samples = new double[(int)wavReader.getSampleCount()];
            int channels = wavReader.getChannelCount();
            int i = 0;
            double[] buffer = new double[channels * 100];
            int read;
            do {
                read = wavReader.read(buffer, 0, 100);
                int k = 0;
                while (k < read * channels) {
                    samples[i] = buffer[k];
                    ++k;
                    ++i;
                }
            } while (read != 0);
            wavReader.close();
            result = Fingerprinter.reduce(samples, this.core);
        } catch (Exception ex) {
            Logger.error("reduceWAV error: " + ex.toString());
        }
        return result;
    }

    long[] extractFingerprint(final InputStream inputStream) {
        long[] result = null;
        try {
            result = this.reduceWav(WavReader.open(inputStream));
        } catch (Exception ex) {
            Logger.error("reduceInputStream error: " + ex.toString());
        }
        return result;
    }

    public void cleanup() {
    }

    public String decrypt(final String src) {
        String decoded = "";
        try {
            decoded = new String(Base64.decode(src.getBytes("UTF-8"), 0), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        final StringBuilder newstring = new StringBuilder();
        for (int i = 0; i < decoded.length(); ++i) {
            newstring.append((char)(decoded.charAt(i) - '\u0004'));
        }
        return new StringBuffer(newstring.toString()).reverse().toString();
    }

    public List<String> getStickyContents() {
        return this.stickyContentIds;
    }

    public String getUserId() {
        return this.userId;
    }

    public JSONObject getUserMetadata() {
        return this.userMetadata;
    }

    public void initialize(String apiUrl, String apiKey, InitializeListener listener) {
        this.initialized = true;
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
        this.sampleRate = 16000;
        this.listening = false;
        this.resyncScheduled = false;
        this.autoRetry = false;
        new SetupTask(this, apiUrl, apiKey, listener).execute(new String[0]);
    }

    public boolean isAutoRetry() {
        return this.autoRetry;
    }

    public boolean isListening() {
        return this.listening;
    }

    @Override
    public void recordDidFail() {
        if (this.listener != null) {
            this.listener.ixritorDidFindSomeError("Something bad happened while recording audio. See logs for further details.");
        }
    }

    @Override
    public void recordDidFinish(final InputStream inputStream, final int recordingLength, final int sampleRate, final long recordingStartTime, final boolean stopWhenNoMatch) {
        if (!this.halted) {
            new RecordTask(this, sampleRate, recordingLength, inputStream, recordingStartTime, stopWhenNoMatch).execute(new String[0]);
        }
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
        if (context != null) {
            SharedPreferences.Editor editor = this.context.getSharedPreferences("IXRITOR", 0).edit();
            editor.putBoolean("d985098241249", autoRetry);
            editor.commit();
        } else {
            Logger.error("setAutoRetry error: context is null");
        }
    }

    public void setDebug(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setMatchListener(MatchListener listener) {
        this.listener = listener;
    }

    public void setStickyContents(List<String> stickyContents) {
        this.stickyContentIds = stickyContents;
    }

    public void startListening() {
        if (this.recordPattern == null) {
            Logger.error("IXRITOR is not ready yet. Please wait until setup is completed before invoking startListening.");
        } else if (!this.listening) {
            this.cancelPendingCallbacks();
            this.listening = true;
            this.resyncScheduled = false;
            if (this.listener != null && this.matchedContent != null) {
                this.listener.ixritorDidChangeMatchedContent(null, this.matchedContent);
            }
            this.matchedContent = null;
            this.elapsedSeconds = 0;
            this.lastMatchedContent = null;
            this.lastMatchedTime = 0;
            this.beginListening();
        }
    }

    public void stopListening() {
        if (this.listening || this.resyncScheduled) {
            this.cancelPendingCallbacks();
            if (this.listening) {
                if (this.debugEnabled) {
                    Logger.error("IXRITOR: current recording stopped");
                }
                if (this.listener != null) {
                    this.listener.ixritorDidStopListening();
                }
            }
            if (this.resyncScheduled && this.debugEnabled) {
                Logger.debug("(next sync cancelled)");
            }
            this.listening = false;
            this.clockStopped = false;
            this.resyncScheduled = false;
            if (this.listener != null && this.matchedContent != null) {
                this.listener.ixritorDidChangeMatchedContent(null, this.matchedContent);
            }
            this.matchedContent = null;
            this.elapsedSeconds = 0;
            this.operationId = null;
            this.cleanup();
        }
    }

    public void toggleListening() {
        if (!this.listening && !this.resyncScheduled) {
            this.startListening();
        } else {
            this.stopListening();
        }
    }
}
