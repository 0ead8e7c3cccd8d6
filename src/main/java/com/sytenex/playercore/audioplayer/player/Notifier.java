/*
 * Delivers player events to listeners by wrapping each one in a Runnable and posting it to the
 * Handler given at construction. Listener callbacks therefore run later, on that Handler's thread,
 * instead of inside the caller. The collection is iterated when the Runnable runs, not when it is
 * posted, so listeners added or removed in between change who is notified. Methods that take a
 * PlayerControl read its position or duration only at run time, which can differ from the value
 * when the event was raised. Runnables posted to the same Handler run in posting order.
 */
package com.sytenex.playercore.audioplayer.player;

import android.os.Handler;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

import java.util.Collection;

/**
 * Notifier class to encapsulate notification logic
 */
public class Notifier {

    /**
     * Every notify method posts here, so this Handler's looper thread is where all listener
     * callbacks execute.
     */
    private Handler mHandler;

    public Notifier(Handler handler) {
        mHandler = handler;
    }

    void notifyPreparing(Collection<PlayerEventListener> listeners, final Asset asset, final PlayerControl playerControl) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onPreparing(asset, playerControl);
            }
        };
        mHandler.post(notificator);
    }

    void notifyPause(Collection<PlayerEventListener> listeners, final Asset asset, final PlayerControl playerControl) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                // The position is read from the control when the Runnable runs, once per listener,
                // rather than being captured when the pause was requested.
                for (PlayerEventListener listener : listeners)
                    listener.onPause(asset, playerControl.getCurrentPosition());
            }
        };
        mHandler.post(notificator);
    }

    void notifyResume(Collection<PlayerEventListener> listeners, final Asset asset, final PlayerControl playerControl) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                // The position is queried once per listener during iteration, so while playback
                // moves, listeners can see slightly different positions.
                for (PlayerEventListener listener : listeners)
                    listener.onResume(asset, playerControl.getCurrentPosition());
            }
        };
        mHandler.post(notificator);
    }

    /**
     * The asset argument is not forwarded, because listeners receive onRelease with no arguments.
     */
    public void notifyRelease(Collection<PlayerEventListener> listeners, final Asset asset) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onRelease();
            }
        };
        mHandler.post(notificator);
    }

    public void notifyCompletion(Collection<PlayerEventListener> listeners, final Asset asset) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onCompletion(asset);
            }
        };
        mHandler.post(notificator);
    }

    /**
     * Unlike pause and resume, the caller captures the position at post time, so every listener
     * receives the same value.
     */
    public void notifyForward(Collection<PlayerEventListener> listeners, final Asset asset,
                              final int currentPosition) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onForward(asset, currentPosition);
            }
        };
        mHandler.post(notificator);
    }

    /**
     * The duration is taken from playerControl at run time, once per listener, and passed with the
     * asset to onPlayBegins.
     */
    public void notifyPlayBegins(Collection<PlayerEventListener> listeners, final Asset asset,
                          final PlayerControl playerControl) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onPlayBegins(asset, playerControl.getDuration());
            }
        };
        mHandler.post(notificator);
    }

    /**
     * The error text is passed unchanged to every listener together with the asset, which may be
     * null.
     */
    public void notifyError(Collection<PlayerEventListener> listeners, final Asset asset, final String error) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onError(asset, error);
            }
        };
        mHandler.post(notificator);
    }

    /**
     * Listeners are told through onConfigurationChanged, and no asset or position is carried.
     */
    public void notifyViewSizeChanged(Collection<PlayerEventListener> listeners) {
        Runnable notificator = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener listener : listeners)
                    listener.onConfigurationChanged();
            }
        };
        mHandler.post(notificator);
    }
}
