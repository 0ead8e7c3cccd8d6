/*
 * Wraps a single MediaPlayer in a bound service that plays one remote audio at a time, keyed by an
 * id. AudioHelper binds to it and forwards play, seek and stop calls. play acts as a toggle: it
 * pauses the same id while it plays, resumes it when it is not playing, and replaces the player
 * for a different id. State changes go to two listeners, the player listener and the notification
 * listener. While audio plays, a background thread reports the position every second until stop,
 * pause, completion or destruction clears the shared isPlaying flag.
 */
package com.sytenex.masterchef.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Servicio para controlar el audio.
 */

public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer
        .OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Callbacks sent to the registered listeners. onPrepared passes an empty title to
     * onPreparedAudio.
     */
    public interface AudioServiceListener {

        void onPreparedAudio(String audioTitle, int audioDuration);

        void onContinueAudio();

        void onPlaying();

        void onPaused();

        void onCompletedAudio();

        void onTimeChanged(long currentTime, int duration);

        void onFinishAudio();

        void updateTitle(String title);

    }

    /**
     * Null until the first play and again after stop releases it. play takes null to mean that a
     * new player must be created and prepared.
     */
    private MediaPlayer mediaPlayer;
    private final IBinder mBinder = new AudioServiceBinder();
    /**
     * Only one listener of each kind is kept, and registering a new one replaces the old one.
     */
    private AudioServiceListener audioServiceListener;
    private AudioServiceListener notificationListener;
    private String mCurrentAudioUrl;
    private String mCurrentAudioId;
    /**
     * These snapshots are taken only in onPrepared and pause, so getDuration and getCurrentTime
     * return the values from the last of those calls rather than a live position.
     */
    private int duration;
    private int currentTime;
    /**
     * Volatile because the time thread reads it in its loop while other methods change it.
     */
    private volatile boolean isPlaying;
    /**
     * Holds the most recently started time thread, so older threads see they are no longer current
     * and stop.
     */
    private volatile Thread timeThread;
    private List<OnInvalidPathListener> invalidPathListeners;

    public AudioService() {
    }

    public interface OnInvalidPathListener {
        void onPathError(String path);
    }

    /**
     * Registrar listener para controlar las notificaciones
     *
     * @param listener Listener.
     */
    public void registerNotificationListener(AudioServiceListener listener) {
        notificationListener = listener;
    }

    /**
     * Registrar listener para controlar el audio implementado en el servicio.
     *
     * @param listener Listener.
     */
    public void registerServicePlayerListener(AudioServiceListener listener) {
        // A different listener gets onFinishAudio before it is replaced. Registering an equal
        // listener just stores it again.
        if (audioServiceListener != null && !audioServiceListener.equals(listener)) {
            audioServiceListener.onFinishAudio();
        }
        this.audioServiceListener = listener;
    }

    /**
     * Registrar listener en el que se notifique que la ruta no es valida.
     *
     * @param listener Listener.
     */
    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        if (invalidPathListeners == null) {
            invalidPathListeners = new ArrayList<>();
        }
        // Duplicates, judged by equals, are ignored.
        if (!invalidPathListeners.contains(listener)) {
            invalidPathListeners.add(listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class AudioServiceBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }


    /**
     * Pausar audio.
     */
    public void pause() {
        // The player and its position are kept, so a later play with the same id resumes from here
        // through start.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            duration = mediaPlayer.getDuration();
            currentTime = mediaPlayer.getCurrentPosition();
            isPlaying = false;
        }
        audioServiceListener.onPaused();
        if (notificationListener != null) {
            notificationListener.onPaused();
        }
    }

    /**
     * Parar el audio y detener el servicio.
     */
    public void destroy() {
        // stop releases the player first, and stopSelf then ends the service once no client
        // remains bound.
        stop();
        stopSelf();
    }


    /**
     * Parar.
     */
    public void stop() {
        // Releases and drops the player but keeps the current id and URL, which
        // AudioHelper.continueAudio reuses to rebuild a player for the same audio.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        if (notificationListener != null) {
            notificationListener.onPaused();
        }
    }

    public void seekTo(int duration) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(duration);
        }
    }


    /**
     * Notifica cada segundo la posicion actual mientras el audio suena.
     */
    private void updateTimeAudio() {
        // Each call starts another thread, which reports until isPlaying turns false or a later
        // call starts the next one. A fresh play() still has isPlaying false, so its thread exits
        // at once. The thread started from onPrepared is the one that reports.
        Thread thread = new Thread() {

            @Override
            public void run() {
                while (isPlaying && timeThread == this) {
                    try {
                        if (audioServiceListener != null) {
                            // getCurrentPosition throws once stop has released or nulled the
                            // player. The catch then skips the sleep, and the loop re-checks
                            // isPlaying, which stop has already cleared.
                            audioServiceListener.onTimeChanged(mediaPlayer.getCurrentPosition(), duration);
                        }
                        if (notificationListener != null) {
                            notificationListener.onTimeChanged(mediaPlayer.getCurrentPosition(), duration);
                        }
                        Thread.sleep(1000);
                    } catch (IllegalStateException | InterruptedException |
                            NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        timeThread = thread;
        thread.start();
    }

    /**
     * Empezar a reproducir.
     *
     * @param fileUrl Url del audio.
     * @param id      Identificador del audio.
     */
    public void play(String fileUrl, String id) {
        try {
            // A new player prepares asynchronously, and playback begins in onPrepared, not here.
            // If setting the source or preparing fails, the player is released and nulled so the
            // next call starts over, and the exception reaches the outer catch.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                try {
                    if (fileUrl != null) {
                        mediaPlayer.setDataSource(fileUrl);
                    }
                    // The id and URL are recorded before preparing, so the id comparisons below
                    // work while preparation is still pending.
                    mCurrentAudioId = id;
                    mCurrentAudioUrl = fileUrl;
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    throw e;
                }
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                audioServiceListener.onPlaying();
                if (notificationListener != null) {
                    notificationListener.onPlaying();
                }
            } else {
                // Example: while audio A plays, play(A) pauses it. play(B) stops A and recurses,
                // and because stop left the player null, the recursive call builds and prepares a
                // new player for B.
                if (isPlaying) {
                    if (id.equals(mCurrentAudioId)) {
                        pause();
                        if (notificationListener != null) {
                            notificationListener.onPaused();
                        }
                    } else {
                        stop();
                        play(fileUrl, id);
                        mCurrentAudioId = id;
                        mCurrentAudioUrl = fileUrl;
                        if (notificationListener != null) {
                            notificationListener.onPlaying();
                        }
                    }
                } else {
                    // Reached with an existing player that is not playing, such as after pause or
                    // completion. The same id calls start on that player, and a different id
                    // replaces it.
                    if (id.equals(mCurrentAudioId)) {
                        mediaPlayer.start();
                        isPlaying = true;
                    } else {
                        stop();
                        play(fileUrl, id);
                        mCurrentAudioId = id;
                        mCurrentAudioUrl = fileUrl;
                    }
                    audioServiceListener.onContinueAudio();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTimeAudio();
    }


    /**
     * The notification listener is told the audio completed before the superclass handles the stop
     * request.
     */
    @Override
    public boolean stopService(Intent name) {
        if (notificationListener != null) {
            notificationListener.onCompletedAudio();
        }
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Frees the player if one still exists, and clearing isPlaying ends any running time
        // thread.
        super.onDestroy();
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing isPlaying ends the time thread's loop. The player is kept, so play with the
        // same id later takes the start branch.
        audioServiceListener.onCompletedAudio();
        if (notificationListener != null) {
            notificationListener.onCompletedAudio();
        }
        isPlaying = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false makes MediaPlayer call onCompletion after an error, so listeners see the
        // audio as completed.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        // isPlaying is set before updateTimeAudio so the new thread passes its loop check and
        // becomes the reporting one.
        isPlaying = true;
        duration = mediaPlayer.getDuration();
        currentTime = mediaPlayer.getCurrentPosition();
        updateTimeAudio();
        if (audioServiceListener != null) {
            audioServiceListener.onPreparedAudio("", mediaPlayer.getDuration());
        }
        if (notificationListener != null) {
            notificationListener.onPreparedAudio("", mediaPlayer.getDuration());
        }
    }

    public String getCurrentAudioId() {
        return mCurrentAudioId;
    }

    public String getmCurrentAudioUrl() {
        return mCurrentAudioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("SERVICE", "-----onTaskRemoved" );
        // Removing the app's task stops playback and tears the helper down: kill stops and
        // destroys this service, unbinds it and clears the singleton.
        AudioHelper.getInstance(getApplicationContext()).kill();
        super.onTaskRemoved(rootIntent);
    }
}
