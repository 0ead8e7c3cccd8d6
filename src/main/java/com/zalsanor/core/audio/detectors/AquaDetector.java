/*
 * Listens for audio watermarks through a reader library and turns each decoded payload into a
 * playback position or a content id for the callback. startListening checks the microphone
 * permission and builds a capture reader and a file reader. It then registers on the event bus and
 * starts the inherited helper; destroy reverses this and releases both readers. Buffers posted to
 * the bus come back on a background thread and go to one of the two readers. Both readers' results
 * flow into parseAudioResults, which also drives a reading-state flag that notifies the callback
 * and arms a delayed task on the handler.
 */
package com.zalsanor.core.audio.detectors;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.digimarc.dms.helpers.audiohelper.AudioHelper;
import com.digimarc.dms.imported.CpmBase;
import com.digimarc.dms.payload.Payload;
import com.digimarc.dms.readers.BaseReader;
import com.digimarc.dms.readers.ReadResult;
import com.digimarc.dms.readers.ReaderException;
import com.digimarc.dms.readers.audio.AudioCaptureReader;
import com.digimarc.dms.readers.audio.AudioReader;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.events.AudioBuffer;
import com.zalsanor.core.utils.PermissionChecker;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.util.List;


public class AquaDetector extends AudioHelper implements AudioDetector {
    private static final String TAG = AquaDetector.class.getSimpleName();
    /**
     * Range one holds 360 values; at 5 seconds each they map to 5 through 1800 seconds.
     */
    private static final Long RANGE_ONE_START = 16566514L;
    private static final Long RANGE_ONE_END = 16566873L;
    /**
     * Range two is also 360 values wide; with the 1800-second offset it maps to 1805 through 3600
     * seconds, which matches getMaxDuration.
     */
    private static final Long RANGE_TWO_START = 16566053L;
    private static final Long RANGE_TWO_END = 16566412L;
    private static final Long RANGE_TWO_OFFSET_SECONDS = 1800L;

    private PermissionChecker permissionChecker;

    private boolean listening;
    @NonNull
    private final Handler handler;
    private int resultDelayMillis = 2500;
    /**
     * Last timestamp reported to the callback; 0 means none yet, and it is reset on start and
     * destroy so the first timestamp after a restart is always reported.
     */
    private long lastTimeStamp;
    @NonNull
    private AudioDetectorCallback callback;
    @Nullable
    private AudioCaptureReader captureReader;
    @NonNull
    private EventBus eventBus;
    private AudioReader fileReader;

    /**
     * Keeps a second startListening from rebuilding the readers and makes destroy do nothing when
     * capture never started.
     */
    private boolean started;

    private ReadingTimeoutRunnable stateRunnable;

    AquaDetector(@NonNull PermissionChecker permissionChecker, @NonNull AudioDetectorCallback callback, @NonNull Handler handler, @NonNull EventBus eventBus) {
        this.eventBus = eventBus;
        if (permissionChecker == null || callback == null || handler == null || eventBus == null) {
            throw new IllegalArgumentException("constructor parameters cant be null");
        }
        this.permissionChecker = permissionChecker;
        this.callback = callback;
        this.handler = handler;
        stateRunnable = new ReadingTimeoutRunnable(this);

    }

    @Override
    public void startListening() {
        startCapture(false);
    }

    /**
     * Runs in two passes: with false it checks the permission and builds the readers, then calls
     * itself with true for the one-time start. Before Android M the permission counts as granted.
     * An exception while building the readers reports onAudioError and skips the second pass.
     */
    private void startCapture(boolean useMicrophone) {
        boolean permission = true;

        if (!useMicrophone) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionChecker.checkPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
            }

            if (permission) {
                try {
                    if (!started) {
                        captureReader = initAudioCaptureReader();
                        fileReader = initAudioReader();
                    }
                    startCapture(true);
                } catch (Exception e) {
                    callback.onAudioError();
                }
            } else {
                callback.onPermissionCheckFail(Manifest.permission.RECORD_AUDIO);
            }
        } else {
            // The started guard keeps repeated calls from registering on the bus twice or
            // notifying the callback again.
            if (!started) {
                started = true;
                eventBus.register(this);
                lastTimeStamp = 0;
                start();
                callback.onAudioStartedListening(this);
            }
        }
    }

    public void stopListening() {
        stopListening(callback);
    }

    @Override
    public void stopListening(@NonNull AudioDetectorCallback callback) {
        destroy(callback);
    }

    @Override
    public void destroy(@NonNull AudioDetectorCallback callback) {
        if (started) {
            // Unregistering first means the bus delivers no new buffers to readers that are about
            // to be released.
            eventBus.unregister(this);
            stop();
            lastTimeStamp = 0;
            aquaDidStopListening();
            try {
                release();
                if (captureReader != null) {
                    captureReader.release();
                    captureReader = null;
                }

                if (fileReader != null) {
                    fileReader.release();
                    fileReader = null;
                }
            } catch (Exception e) {
            }
            // Drops any pending reading-timeout task so it cannot run after teardown.
            handler.removeCallbacks(stateRunnable);
            started = false;
            this.callback.onAudioStoppedListening(this);
        }
    }

    @Override
    public double getMaxDuration() {
        return 3600.0;
    }

    @Override
    public AudioDetectorType getType() {
        return AudioDetectorType.AQUA;
    }

    @Override
    public void onAudioBuffer(ByteBuffer data) {
        eventBus.post(new AudioBuffer(data, false));
    }

    /**
     * Called by the event bus on a background thread for each AudioBuffer. Buffers with sync set
     * go to the file reader, whose results are parsed here with source FILE; the rest go to the
     * capture reader, which reports through its own onRead. Null data or a released reader skips
     * the buffer.
     */
    public void onEventBackgroundThread(AudioBuffer value) {
        try {
            if (value.sync) {
                if (fileReader != null && value.data != null) {
                    List<ReadResult> list = fileReader.processAudioSamples(value.data);
                    parseAudioResults(list, AudioSource.FILE);
                }
            } else {
                if (captureReader != null && value.data != null) {
                    captureReader.processAudioSamples(value.data);
                }

            }
        } catch (Exception e) {
        }
    }

    public void parseAudioResults(@Nullable List<ReadResult> results) {
        parseAudioResults(results, AudioSource.MICROPHONE);
    }

    public void parseAudioResults(@Nullable List<ReadResult> results, AudioSource audioSource) {
        Long value;
        if (results != null) {
            for (ReadResult result : results) {
                if (result != null) {
                    Payload payload = result.getDecodedPayload();
                    payload.getPayloadString();
                    // The value is parsed as base 16; text that is not valid hex throws
                    // NumberFormatException out of this method.
                    value = Long.parseLong(new CpmBase(payload.getPayloadString()).getValue(), 16);
                    // Payloads inside the two ranges are timestamps in 5-second steps; any other payload is a content id
                    boolean isRangeOne = value >= RANGE_ONE_START && value <= RANGE_ONE_END;
                    boolean isRangeTwo = value >= RANGE_TWO_START && value <= RANGE_TWO_END;

                    if (!isRangeOne && !isRangeTwo) {
                        callback.checkContentId(value, audioSource);
                    } else {
                        // Example: 16566514 gives (0 + 1) * 5 = 5 seconds; in range two, 16566053
                        // gives 5 + 1800 = 1805 seconds.
                        long seconds = (value - RANGE_ONE_START + 1) * 5;
                        if (isRangeTwo) {
                            seconds = (value - RANGE_TWO_START + 1) * 5 + RANGE_TWO_OFFSET_SECONDS;
                        }
                        // Only a changed timestamp is reported, so repeated detections of the same
                        // step are dropped, while content ids are reported every time.
                        if (lastTimeStamp != seconds) {
                            lastTimeStamp = seconds;
                            callback.checkTimeStamp(seconds, audioSource);
                        }
                    }

                    // Each non-null result marks reading as started, but setReadingState ignores
                    // unchanged values, so the callback and the timer fire only on the first
                    // result after a reset.
                    aquaWillStartListening();
                }
            }
        }
    }

    public void aquaWillStartListening() {
        setReadingState(true);
    }

    public void aquaDidStopListening() {
        setReadingState(false);
    }

    /**
     * When switching on, any pending stateRunnable is removed before a new one is posted after
     * resultDelayMillis (2500 ms), so at most one is queued.
     */
    private void setReadingState(boolean listening) {
        if (this.listening != listening) {
            this.listening = listening;
            if (listening) {
                callback.didStartReadingProcess();
                handler.removeCallbacks(stateRunnable);
                handler.postDelayed(stateRunnable, resultDelayMillis);
            } else {
                callback.didFinishReadingProcess();
            }
        }
    }

    @VisibleForTesting
    public AudioCaptureReader initAudioCaptureReader() throws ReaderException {
        // The capture reader pushes its results to parseAudioResults with the microphone source.
        return new AudioCaptureReader(16777216, null, getSampleRate(), getNumChannels()) {
            @Override
            public final void onRead(List<ReadResult> results) {
                parseAudioResults(results);
            }

            @Override
            public final void onError(BaseReader.ReaderError errorCode) {
            }
        };
    }

    @VisibleForTesting
    public AudioReader initAudioReader() throws ReaderException {
        // This reader returns results from processAudioSamples, which onEventBackgroundThread
        // parses itself.
        return new AudioReader(16777216, null, getSampleRate(), getNumChannels());
    }


}
