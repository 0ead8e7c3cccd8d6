/*
 * start runs record on a new thread, and that thread's identity is the session token. stop or a
 * later start replaces the thread field, the loop exits at its next check, and results already
 * posted to the main looper are dropped unless their thread is still current. Audio accumulates in
 * one growing buffer, so each delivered WAV holds everything since recording began. Errors,
 * including a bad pattern entry, become a single recordDidFail on the main thread, and the finally
 * block stops and releases any AudioRecord that was created.
 */
package com.ixritor.sdk.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.ixritor.sdk.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;

/**
 * Records 16-bit mono audio from the microphone. The pattern lists recording lengths in seconds:
 * recording runs on, and each time it reaches the next length the audio so far is handed to the
 * listener as a WAV stream; the last one asks to stop when it does not match.
 */
public class AudioRecorder {

    private RecordListener listener;
    /**
     * Volatile so the recording thread sees stop and restart calls made from other threads.
     */
    private volatile Thread thread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public synchronized void start(final int sampleRate, final JSONArray pattern) {
        thread = new Thread(new Runnable() {
            public void run() {
                record(sampleRate, pattern);
            }
        });
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
    }

    private void record(final int sampleRate, JSONArray pattern) {
        final Thread self = Thread.currentThread();
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            // At least one second of 16-bit mono audio at 2 bytes per sample; at 16000 Hz that is
            // 32000 bytes.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 2 * sampleRate));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not available");
            }
            record.startRecording();
            final long startTime = System.currentTimeMillis();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buffer = new byte[Math.max(minBuffer, 4096)];
            for (int i = 0; i < pattern.length() && thread == self; i++) {
                final int seconds = pattern.getInt(i);
                // Target bytes for this step are 2 bytes per sample times the rate times the
                // seconds; for example, 3 s at 16000 Hz is 96000. A read may overshoot the target
                // by up to one buffer.
                while (pcm.size() < 2L * sampleRate * seconds && thread == self) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        throw new IllegalStateException("read error " + read);
                    }
                    pcm.write(buffer, 0, read);
                }
                // Copied now, so later reads cannot change what the listener gets.
                final byte[] wav = toWav(pcm.toByteArray(), sampleRate);
                final boolean last = i == pattern.length() - 1;
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Checked again on the main thread, since stop may run between posting and
                        // delivery.
                        if (thread == self && listener != null) {
                            listener.recordDidFinish(new ByteArrayInputStream(wav), seconds, sampleRate, startTime, last);
                        }
                    }
                });
            }
        } catch (final Exception e) {
            Logger.error("record error: " + e);
            mainHandler.post(new Runnable() {
                public void run() {
                    if (thread == self && listener != null) {
                        listener.recordDidFail();
                    }
                }
            });
        } finally {
            if (record != null) {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
        }
    }

    /**
     * Builds the 44-byte header for mono 16-bit PCM: RIFF size 36 plus the data length, format 1,
     * one channel, byte rate 2 × rate and block align 2. For example, 96000 PCM bytes give a
     * 96044-byte array.
     */
    private static byte[] toWav(byte[] pcm, int sampleRate) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
                .putInt(2 * sampleRate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(pcm.length).put(pcm);
        return b.array();
    }
}
