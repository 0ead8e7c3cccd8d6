/*
 * Sends one finished recording to the /match endpoint and acts on the server's answer.
 * doInBackground collects form fields from the shared Ixritor state: sticky content ids, operation
 * id, user id, retry mode and whether a clock session is running. In test mode it uploads the raw
 * stream as a WAV part; otherwise it reduces the stream to a fingerprint, may add local block
 * results, and posts a form. onPostExecute runs on the main thread. On a match it sets
 * matchedContent and elapsedSeconds, starts moveClock and notifies the listener; on no match it
 * may stop listening. It may then apply new settings and schedule the next beginListening on
 * scheduleHandler. The halted flag is checked before sending and again before acting, so a result
 * that arrives after cancelPendingCallbacks is dropped.
 */
package com.ixritor.sdk;

import android.os.AsyncTask;
import android.util.Base64;

import com.ixritor.sdk.core.LocalMatcher;
import com.ixritor.sdk.model.FingerprintConfig;
import com.ixritor.sdk.net.ApiRequest;
import com.ixritor.sdk.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecordTask extends AsyncTask {

    Ixritor ixritor;
    private final int sampleRate;
    /**
     * Recording length as passed to recordDidFinish; zero or less means nothing is fingerprinted
     * and a placeholder matrix is sent.
     */
    private final int testLength;
    private final InputStream stream;
    /**
     * Wall-clock milliseconds at the start of recording, used to move the matched position forward
     * by the time spent recording and waiting for the server.
     */
    private final long startedAt;
    private final boolean stopWhenNoMatch;

    RecordTask(Ixritor ixritor, final int sampleRate, final int testLength, final InputStream stream, final long startedAt, final boolean stopWhenNoMatch) {
        this.ixritor = ixritor;
        this.sampleRate = sampleRate;
        this.testLength = testLength;
        this.stream = stream;
        this.startedAt = startedAt;
        this.stopWhenNoMatch = stopWhenNoMatch;
    }

    /**
     * Returns the parsed body on HTTP 200, an empty JSONObject when halted, and null on any other
     * status or exception; onPostExecute ignores the empty object and reports null as an audio
     * processing error.
     */
    private JSONObject requestMatch() {
        try {
            final JSONObject requestInfo = new JSONObject();
            requestInfo.put("sample_rate", String.valueOf(this.sampleRate));
            requestInfo.put("test_length", testLength);
            final Map<String, String> payload = new HashMap<String, String>();
            payload.put("request_info", requestInfo.toString());
            // content_ids is added only when sticky ids are set, as JSON array text such as
            // ["a","b"].
            if (this.ixritor.stickyContentIds != null) {
                final JSONArray contentIds = new JSONArray();
                for (int i = 0; i < this.ixritor.stickyContentIds.size(); ++i) {
                    contentIds.put(this.ixritor.stickyContentIds.get(i));
                }
                payload.put("content_ids", contentIds.toString());
            }
            if (this.ixritor.operationId != null) {
                payload.put("operation_id", this.ixritor.operationId);
            }
            if (this.ixritor.userId != null) {
                payload.put("user_id", this.ixritor.userId);
            }
            if (this.ixritor.autoRetry) {
                payload.put("request_mode", "auto");
            } else {
                payload.put("request_mode", "manual");
            }
            // Tells the server whether a matched-content clock is running at the moment the
            // payload is built.
            if (this.ixritor.matchedContent != null) {
                payload.put("session_started", "true");
            } else {
                payload.put("session_started", "false");
            }
            // Checked after the payload is built but before any network work; an empty object
            // rather than null keeps onPostExecute from raising an error callback.
            if (this.ixritor.halted) {
                return new JSONObject();
            }
            // Test mode sends the raw stream as a file part named "test" plus every payload entry
            // as a text part; no fingerprint, local match or matrix field is produced.
            if (this.ixritor.testMode) {
                ApiRequest request = ApiRequest.post(this.ixritor.apiUrl + "/match").header("IXRITOR-SDK-Name", Ixritor.NAME).header("IXRITOR-SDK-Tier", Ixritor.TIER).header("IXRITOR-SDK-Version", Ixritor.VERSION).basicAuth(this.ixritor.apiKey, "").part("test", "test.wav", "audio/wav", this.stream);
                for (final String key : payload.keySet()) {
                    request = request.textPart(key, null, null, payload.get(key));
                }
                int statusCode = request.code();
                if (statusCode != 200) {
                    Logger.error("recordDidFinish error: " + statusCode);
                    return null;
                }
                return new JSONObject(request.body());
            } else {
                byte[] matrix;
                if(testLength > 0){
                    long[] fingerprint = this.ixritor.extractFingerprint(this.stream);
                    // extractFingerprint returns null when the WAV cannot be read or reduced,
                    // which surfaces as the audio processing error.
                    if (fingerprint == null) {
                        return null;
                    }
                    List<Long> list = new ArrayList<Long>();
                    for (int i = 0; i < fingerprint.length; ++i) {
                        list.add(fingerprint[i]);
                    }
                    matrix = FingerprintConfig.toBytes(list);
                    // Local results are added under "local" only when the device supports local
                    // matching and at least one stored block produced a result.
                    boolean canUseLocalMatch = LocalMatcher.isSupported();
                    if(canUseLocalMatch){
                        JSONArray localResults = this.ixritor.matchLocalBlocks(fingerprint);
                        if (localResults.length() > 0) {
                            payload.put("local", localResults.toString());
                        }
                    }
                    else{
                        Logger.debug("This device doesn't support local matching. Will forward to server.");
                    }
                } else {
                    // With no recording length, the literal placeholder bytes stand in for the
                    // fingerprint matrix.
                    matrix = "(empty)".getBytes("UTF-8");
                }
                // The matrix is sent only when testNeeded is set; flag 2 is Base64.NO_WRAP, so the
                // form value has no line breaks.
                if(this.ixritor.testNeeded){
                    payload.put("matrix", Base64.encodeToString(matrix, 2));
                }
                ApiRequest request = ApiRequest.post(this.ixritor.apiUrl + "/match").header("IXRITOR-SDK-Name", Ixritor.NAME).header("IXRITOR-SDK-Tier", Ixritor.TIER).header("IXRITOR-SDK-Version", Ixritor.VERSION).basicAuth(this.ixritor.apiKey, "").form(payload, "UTF-8");
                int statusCode = request.code();
                if (statusCode != 200) {
                    Logger.error("recordDidFinish error: " + statusCode);
                    return null;
                }
                return new JSONObject(request.body());
            }
        } catch (Exception ex) {
            Logger.error("recordDidFinish error: " + ex.toString());
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... array) {
        return this.requestMatch();
    }

    /**
     * The response was built on the background thread; this step changes Ixritor state and calls
     * the listener on the main thread.
     */
    @Override
    protected void onPostExecute(Object o) {
        final JSONObject response = (JSONObject)o;
        if (response != null) {
            try {
                // An empty object is the halted marker from requestMatch; halted is checked again
                // because stopListening may run while the request is in flight.
                if (response.length() != 0 && !this.ixritor.halted) {
                    // Code 0 means the server handled the request; any other code logs the result
                    // text and reports a server error.
                    int code = response.getInt("code");
                    if (code == 0) {
                        final JSONObject resultResponse = response.getJSONObject("result");
                        String debugCode = "";
                        // With log level 2, each server log line is printed and joined with
                        // newlines into debugCode, which is later passed to ixritorShouldShowLog.
                        if (Ixritor.logLevel == 2 && resultResponse.has("log")) {
                            final JSONArray log = resultResponse.getJSONArray("log");
                            Logger.debug("-----");
                            final StringBuffer fingerprintLog = new StringBuffer();
                            for (int j = 0; j < log.length(); ++j) {
                                Logger.debug(log.getString(j));
                                fingerprintLog.append(log.getString(j) + "\n");
                            }
                            debugCode = fingerprintLog.toString();
                            Logger.debug("-----");
                        }
                        final JSONObject next_request = resultResponse.getJSONObject("next_request");
                        // nextRetry, in seconds, is read on every successful response and later
                        // decides whether another listening round is scheduled.
                        this.ixritor.nextRetry = next_request.getInt("time_before_test");
                        // It counts as a match only when candidate is a JSON object; any other
                        // value means no match, and a missing key throws into the JSONException
                        // handler.
                        boolean match = resultResponse.get("candidate") instanceof JSONObject;
                        boolean awakeAnotherTime;
                        // On a match, cancelPendingCallbacks sets halted, stops the recorder and
                        // clears all three handlers, so old clock ticks, watchdogs and resyncs end
                        // before the new clock starts.
                        if (match) {
                            // MATCH
                            this.ixritor.cancelPendingCallbacks();
                            this.ixritor.clockStopped = false;
                            // Watchdog: if no newer match cancels it within maxUnsyncedTime
                            // seconds, markClockStopped sets clockStopped and the next moveClock
                            // tick ends the content, e.g. 30 gives a 30000 ms delay.
                            this.ixritor.pauseHandler.postDelayed(new Runnable() {
                                public final void run() {
                                    RecordTask.this.ixritor.markClockStopped();
                                }
                            }, this.ixritor.maxUnsyncedTime * 1000);
                            final JSONObject judgedMatch = resultResponse.getJSONObject("candidate");
                            final String contentName = judgedMatch.getJSONObject("content").getString("name");
                            final String matchedTimeText = judgedMatch.getJSONObject("match").getString("formatted");
                            final double confidence = judgedMatch.getJSONObject("match").getDouble("confidence");
                            if (Ixritor.logLevel > 0) {
                                Logger.debug("(" + this.testLength + ") FOUND: " + contentName + " (" + matchedTimeText + ")");
                            }
                            double matchedAt = judgedMatch.getJSONObject("match").getDouble("time");
                            // Position = time since recording began + 1 s + match offset; e.g.
                            // 10000 ms since start and a match at 12.5 s give 10000 + 1000 + 12500
                            // = 23500 ms.
                            long matchedMilliSeconds = new Date().getTime() - this.startedAt + 1000L + (long)(matchedAt * 1000.0);
                            long maxMatchedMilliSeconds = judgedMatch.getJSONObject("content").getLong("duration") * 1000L;
                            // Clamped to the content length, so a 20 s content caps 23500 at 20000
                            // ms.
                            if (maxMatchedMilliSeconds < matchedMilliSeconds) {
                                matchedMilliSeconds = maxMatchedMilliSeconds;
                            }
                            // A late match hits the same content moveClock just finished, at
                            // exactly its end; lastMatchedTime is in seconds, hence the multiply
                            // by 1000.
                            final boolean lateMatch = this.ixritor.lastMatchedContent != null && judgedMatch.getJSONObject("content").getString("id").equals(this.ixritor.lastMatchedContent.getString("id")) && matchedMilliSeconds == this.ixritor.lastMatchedTime * 1000L && matchedMilliSeconds == this.ixritor.lastMatchedContent.getLong("duration") * 1000L;
                            if (lateMatch) {
                                if (Ixritor.logLevel > 0) {
                                    Logger.debug("(late match discarded)");
                                }
                            }
                            // Listening is marked off for late matches too, but in that case no
                            // clock is started and no listener callback fires.
                            this.ixritor.listening = false;
                            if (this.ixritor.debugEnabled) {
                                Logger.error("IXRITOR: current recording stopped");
                            }
                            if (!lateMatch) {
                                final JSONObject previousMatchedContent = this.ixritor.matchedContent;
                                // Integer division drops the fraction, so 23500 ms becomes 23
                                // seconds.
                                this.ixritor.elapsedSeconds = matchedMilliSeconds / 1000L;
                                this.ixritor.matchedContent = judgedMatch.getJSONObject("content");
                                // The first tick is aligned to the next whole second: 23500 gives
                                // 500 ms, and an exact 24000 gives a full 1000 ms.
                                long changeDelay = 1000L - matchedMilliSeconds % 1000L;
                                // moveClock measures the time since this timestamp to shorten its
                                // following delay when a tick runs late.
                                final long tickTime = new Date().getTime();
                                this.ixritor.clockHandler.postDelayed(new Runnable() {
                                    public final void run() {
                                        RecordTask.this.ixritor.moveClock(tickTime);
                                    }
                                }, changeDelay);
                                final JSONArray pastEvents = new JSONArray();
                                final JSONArray futureEvents = new JSONArray();
                                // Events at or before the current second count as past; moveClock
                                // increments before it compares, so an event at second 23 with
                                // elapsedSeconds 23 is not fired again.
                                for (int x = 0; x < this.ixritor.matchedContent.getJSONArray("events").length(); ++x) {
                                    JSONObject event = this.ixritor.matchedContent.getJSONArray("events").getJSONObject(x);
                                    if (event.getInt("time") <= this.ixritor.elapsedSeconds) {
                                        pastEvents.put(event);
                                    } else {
                                        futureEvents.put(event);
                                    }
                                }
                                // The label is the name, a newline, the formatted time, then the
                                // test length and confidence to two decimals, e.g. "(5 - 0.87)".
                                String matchLabel = contentName + "\n" + matchedTimeText + " (" + this.testLength + " - " + String.format("%.2f", confidence) + ")";
                                if (this.ixritor.listener != null) {
                                    this.ixritor.recorder.stop();
                                    this.ixritor.listener.ixritorShouldShowLog(debugCode, matchLabel);
                                    this.ixritor.listener.ixritorDidStopListening();
                                    this.ixritor.listener.ixritorDidFindMatch(this.ixritor.matchedContent, this.ixritor.elapsedSeconds, this.ixritor.formatElapsedTime(), pastEvents, futureEvents);
                                    // The change callback fires only for a first content or a
                                    // different id; matching the same content again does not fire
                                    // it.
                                    if (previousMatchedContent == null) {
                                        this.ixritor.listener.ixritorDidChangeMatchedContent(this.ixritor.matchedContent, null);
                                    } else if (!this.ixritor.matchedContent.getString("id").equals(previousMatchedContent.getString("id"))) {
                                        this.ixritor.listener.ixritorDidChangeMatchedContent(this.ixritor.matchedContent, previousMatchedContent);
                                    }
                                    this.ixritor.listener.ixritorShouldUpdateClock(this.ixritor.elapsedSeconds, this.ixritor.formatElapsedTime());
                                }
                            }
                            // After any match, late or not, the code goes on to refresh settings,
                            // store the operation id and reschedule.
                            awakeAnotherTime = true;
                        } else {
                            // NO MATCH
                            if (Ixritor.logLevel > 0) {
                                Logger.debug("(" + this.testLength + ") NOT FOUND");
                            }
                            if (this.ixritor.listener != null) {
                                this.ixritor.listener.ixritorShouldShowLog(debugCode, "");
                            }
                            // When stopWhenNoMatch is false, this branch neither stops listening
                            // nor schedules another round.
                            if (this.stopWhenNoMatch) {
                                this.ixritor.listening = false;
                                if (this.ixritor.debugEnabled) {
                                    Logger.error("IXRITOR: current recording stopped");
                                }
                                if (this.ixritor.listener != null) {
                                    this.ixritor.recorder.stop();
                                    this.ixritor.listener.ixritorDidStopListening();
                                    this.ixritor.listener.ixritorDidNotFindMatch();
                                }
                            }
                            awakeAnotherTime = this.stopWhenNoMatch;
                        }
                        if (awakeAnotherTime) {
                            JSONObject nextRequest = resultResponse.getJSONObject("next_request");
                            // Settings are optional; a failure in applySettings is only logged,
                            // and scheduling still goes ahead.
                            JSONObject newSettings = nextRequest.optJSONObject("settings");
                            if (newSettings != null) {
                                try {
                                    this.ixritor.applySettings(newSettings);
                                } catch (Exception ex) {
                                    Logger.error("refreshSettings error: " + ex.toString());
                                }
                            }
                            this.ixritor.cleanup();
                            if (match) {
                                // The operation id from a match is sent with later match requests
                                // and event logs until stopListening clears it.
                                String operationId = resultResponse.getJSONObject("next_request").getString("operation_id");
                                this.ixritor.operationId = operationId;
                            }
                            // A positive nextRetry schedules beginListening after that many
                            // seconds, e.g. 15 gives 15000 ms; resyncScheduled lets stopListening
                            // and toggleListening cancel it.
                            if (this.ixritor.nextRetry > 0) {
                                if (Ixritor.logLevel > 0) {
                                    Logger.debug("(next sync requested in " + this.ixritor.nextRetry + ")");
                                }
                                if (this.ixritor.debugEnabled) {
                                    if (this.ixritor.matchedContent == null) {
                                        Logger.error("IXRITOR: no matched content, but autoRetry is ON, so we will try to sync again");
                                        Logger.error("IXRITOR: resyncAfterFail will be applied");
                                    } else {
                                        Logger.error("IXRITOR: we have an ongoing matched content, so we will schedule a resync request");
                                        if (match) {
                                            Logger.error("IXRITOR: resyncAfterMatch will be applied");
                                        } else {
                                            Logger.error("IXRITOR: resyncAfterFail will be applied");
                                        }
                                    }
                                    Logger.error("IXRITOR: next sync request will happen in " + this.ixritor.nextRetry + "\"");
                                    Logger.error("IXRITOR: you can change resyncAfterMatch/resyncAfterFail at https://platform.sdk.example/settings");
                                }
                                this.ixritor.resyncScheduled = true;
                                this.ixritor.scheduleHandler.postDelayed(new Runnable() {
                                    public final void run() {
                                        RecordTask.this.ixritor.beginListening();
                                    }
                                }, this.ixritor.nextRetry * 1000);
                            } else {
                                if (Ixritor.logLevel > 0) {
                                    Logger.debug("(no next sync requested)");
                                }
                                if (this.ixritor.debugEnabled) {
                                    if (this.ixritor.matchedContent == null) {
                                        Logger.error("IXRITOR: no matched content, and autoRetry is OFF, so we will not try to sync again");
                                    }
                                    Logger.error("IXRITOR: no next sync request scheduled");
                                }
                                // A nextRetry of zero or less schedules nothing, so the next round
                                // needs a new startListening.
                                this.ixritor.resyncScheduled = false;
                            }
                        }
                    } else {
                        // Reached for any non-zero server code; the listener gets a generic server
                        // error.
                        Logger.error("recordDidFinish error: (" + code + ") " + response.getString("result"));
                        if (this.ixritor.listener != null) {
                            this.ixritor.listener.ixritorDidFindSomeError("Something bad happened while communicating with IXRITOR server. See logs for further details.");
                        }
                    }
                }
            } catch (JSONException ex2) {
                // Any missing or mistyped field in the success path ends here with a server error
                // callback.
                Logger.error("recordDidFinish error: " + ex2);
                if (this.ixritor.listener != null) {
                    this.ixritor.listener.ixritorDidFindSomeError("Something bad happened while communicating with IXRITOR server. See logs for further details.");
                }
            }
        } else if (this.ixritor.listener != null) {
            // A null response means the request failed or the recording could not be
            // fingerprinted.
            this.ixritor.listener.ixritorDidFindSomeError("Something bad happened while processing audio. See logs for further details.");
        }
    }
}
