package com.ixritor.sdk.core;

import com.ixritor.sdk.model.FingerprintConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matches a recorded fingerprint against a stored block: the offset with the fewest differing
 * bits wins. The result is a JSON text with the time of that offset in the block (seconds) and
 * its confidence (1 - bit error rate), or null when the recording is longer than the block.
 */
public class LocalMatcher {

    public static boolean isSupported() {
        return true;
    }

    public static String match(long[] recorded, long[] block, FingerprintConfig config) {
        if (recorded.length == 0 || recorded.length > block.length) {
            return null;
        }
        int bestOffset = 0;
        long bestErrors = Long.MAX_VALUE;
        for (int offset = 0; offset + recorded.length <= block.length; offset++) {
            long errors = 0;
            for (int i = 0; i < recorded.length && errors < bestErrors; i++) {
                errors += Long.bitCount(recorded[i] ^ block[offset + i]);
            }
            if (errors < bestErrors) {
                bestErrors = errors;
                bestOffset = offset;
            }
        }
        try {
            return new JSONObject()
                    .put("time", bestOffset * (double) Math.max(config.skipFrames, 1) * config.frameStepMilliseconds / 1000.0)
                    .put("confidence", 1.0 - (double) bestErrors / (recorded.length * (long) Math.min(Math.max(config.numFilters, 1), 64)))
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
