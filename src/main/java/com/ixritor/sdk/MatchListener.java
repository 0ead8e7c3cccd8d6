/*
 * Callbacks through which a content-matching session reports listening, match results with elapsed
 * time and past and future event arrays, clock updates, content changes, triggered events, logs,
 * errors and end of content. Only the microphone-access query returns a value.
 */
package com.ixritor.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MatchListener {
    boolean ixritorShouldAskForMicrophoneAccess();

    void ixritorWillStartListening();

    void ixritorDidStopListening();

    void ixritorDidNotFindMatch();

    void ixritorDidFindMatch(JSONObject content, long elapsedSeconds, String elapsedTime, JSONArray pastEvents, JSONArray futureEvents);

    void ixritorDidChangeMatchedContent(JSONObject content, JSONObject previousContent);

    void ixritorShouldUpdateClock(long elapsedSeconds, String elapsedTime);

    void ixritorShouldTriggerEvent(JSONObject event);

    void ixritorShouldShowLog(String log, String matchLabel);

    void ixritorDidStopClock();

    void ixritorDidFindSomeError(String message);

    void ixritorDidReachEndOfContent();
}
