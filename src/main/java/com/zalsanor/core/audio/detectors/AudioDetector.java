/*
 * Common contract for the audio detectors: start, stop and destroy listening, plus a maximum
 * duration and a type. AudioDetectorCallback carries results back: start and stop notices, errors,
 * a failed permission, timestamps and content ids tagged with their source, and reading-state
 * changes.
 */
package com.zalsanor.core.audio.detectors;

import android.support.annotation.NonNull;

import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.enums.AudioSource;

public interface AudioDetector {

    void startListening();

    void stopListening(@NonNull AudioDetectorCallback callback);

    void destroy(@NonNull AudioDetectorCallback callback);

    double getMaxDuration();

    AudioDetectorType getType();


    interface AudioDetectorCallback {

        void onAudioStartedListening(@NonNull AudioDetector audioDetector);

        void onAudioStoppedListening(@NonNull AudioDetector audioDetector);

        void onAudioError();

        void onPermissionCheckFail(String permission);

        void checkTimeStamp(long seconds, AudioSource audioSource);

        void checkContentId(long contentId, AudioSource audioSource);

        void didStartReadingProcess();

        void didFinishReadingProcess();

    }
}
