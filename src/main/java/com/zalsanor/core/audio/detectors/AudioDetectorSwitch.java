package com.zalsanor.core.audio.detectors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalsanor.core.audio.detectors.AudioDetector.AudioDetectorCallback;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.PermissionChecker;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Keeps one current detector and picks the next one from config.getDetectors(), wrapping around
 * the list.
 */
public class AudioDetectorSwitch {
    private static final String TAG = AudioDetectorSwitch.class.getSimpleName();
    @NonNull
    protected final Context context;
    @Nullable
    protected AudioDetector audioDetector;
    @NonNull
    protected Config config;
    @NonNull
    protected EventBus eventBus;
    @NonNull
    private PermissionChecker permissionChecker;
    /**
     * -1 means no detector has been chosen yet.
     */
    private Integer currentIndex;

    public AudioDetectorSwitch(@NonNull Context context, @NonNull Config config, @NonNull PermissionChecker permissionChecker, @NonNull EventBus eventBus) {
        this.context = context;
        this.config = config;
        this.eventBus = eventBus;
        this.permissionChecker = permissionChecker;
        currentIndex = -1;
    }

    /**
     * Tries to create and start the detector following the indicated sequence.
     *
     * @param callback the callback can't be null
     * @return the new detector if it was possible to changed to the next one in the indicated sequence. If the list of detectors is empty it returns null
     */
    @Nullable
    public AudioDetector startNext(@NonNull AudioDetectorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");
        }
        // The previous detector is replaced without being stopped, so stop or destroy it first.
        getNext(callback);
        startCurrent(callback);
        return audioDetector;
    }

    @Nullable
    protected AudioDetector getNext(@NonNull AudioDetectorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");
        }
        // Example with [AQUA, IXRITOR] and switching on: current AQUA gives index 1, which is IXRITOR.
        // Current IXRITOR gives 2, and 2 % 2 picks AQUA. With switching off, a new instance of the
        // same type is created.
        List<AudioDetectorType> detectors = config.getDetectors();
        // An empty list clears the detector, so startNext returns null and startCurrent does
        // nothing.
        if (detectors.size() == 0) {
            audioDetector = null;
            currentIndex = -1;
        } else {
            AudioDetector audioDetector = getAudioDetector();
            if (audioDetector != null) {
                try {
                    currentIndex = detectors.indexOf(audioDetector.getType());
                    if (config.isSwitchAudioDetectors()) {
                        currentIndex += 1;
                    }
                } catch (Exception e) {
                    currentIndex = 0;
                }
            }
            // If the current type is missing from the list, indexOf gives -1. Without switching,
            // the index is reset to the first entry here.
            if (currentIndex == -1) {
                currentIndex = 0;
            }
            AudioDetectorType audioDetectorType = detectors.get(currentIndex % detectors.size());
            switch (audioDetectorType) {
                case AQUA:
                    this.audioDetector = getWaterMarkingDetector(callback);
                    break;
                case IXRITOR:
                    this.audioDetector = getAcousticFingerprintingDetector(callback);
                    break;
                // Any other type keeps the previous detector.
                default:
                    break;
            }
        }
        return this.audioDetector;
    }

    @Nullable
    public AudioDetector getAudioDetector() {
        return audioDetector;
    }

    protected AudioDetector getAcousticFingerprintingDetector(@NonNull AudioDetectorCallback callback) {
        return new IxritorDetector(callback, context, permissionChecker, config);
    }


    protected AudioDetector getWaterMarkingDetector(@NonNull AudioDetectorCallback callback) {
        // Main-looper handler, so the detector's delayed runnable runs on the main thread whatever
        // thread builds it.
        Handler handler = new Handler(Looper.getMainLooper());
        return new AquaDetector(permissionChecker, callback, handler, eventBus);
    }

    /**
     * Method to start the current detector
     *
     * @param callback can't be null
     * @return true if the current detector is not null and was told to start
     */
    public boolean startCurrent(@NonNull AudioDetectorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");
        }
        boolean currentStarted = false;
        AudioDetector audioDetector = getAudioDetector();
        currentStarted = audioDetector != null;
        if (currentStarted) {
            audioDetector.startListening();
        }
        return currentStarted;
    }

    /**
     * Method to stop the current detector
     *
     * @param callback can't be null
     * @return true if the current detector is not null and was told to stop
     */
    public boolean stopCurrent(@NonNull AudioDetectorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");
        }
        boolean currentStopped = false;
        AudioDetector audioDetector = getAudioDetector();
        currentStopped = audioDetector != null;
        if (currentStopped) {
            audioDetector.stopListening(callback);
        }
        return currentStopped;
    }

    /**
     * Method to destroy the current detector
     *
     * @param callback can't be null
     * @return true if the current detector is not null and was told to destroy itself
     */
    public boolean destroy(@NonNull AudioDetectorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("AudioDetectorCallback listener can't be null");
        }
        boolean destroy = false;
        AudioDetector audioDetector = getAudioDetector();
        destroy = audioDetector != null;
        if (destroy) {
            audioDetector.destroy(callback);
        }
        return destroy;
    }
}
