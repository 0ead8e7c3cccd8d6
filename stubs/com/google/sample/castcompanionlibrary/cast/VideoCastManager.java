// Stand-in for the Cast Companion Library v1 (not served). There are no cast devices here: the
// manager never connects, so every remote operation fails with NoConnectionException, as the
// library's own do without a session.
package com.google.sample.castcompanionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class VideoCastManager {

    private static VideoCastManager instance;

    private final String applicationId;

    private VideoCastManager(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager(applicationId);
        }
        return instance;
    }

    public static VideoCastManager getInstance() throws CastException {
        if (instance == null) {
            throw new CastException("VideoCastManager not initialized");
        }
        return instance;
    }

    public static VideoCastManager getInstance(Context context) throws CastException {
        return getInstance();
    }

    /** Play services are not on this machine. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    /** Consumers hear of connections, and none ever comes, so none is kept. */
    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
    }

    public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
    }

    /** UI and mini controller bookkeeping only matters with a session, which never comes. */
    public void incrementUiCounter() {
    }

    public void decrementUiCounter() {
    }

    public void updateMiniControllersVisibility(boolean visible) {
    }

    /** MediaStatus.PLAYER_STATE_IDLE (1) without a session. */
    public int getPlaybackStatus() {
        return 1;
    }

    private void checkConnectivity() throws NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException("no cast session for " + applicationId);
        }
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    /**
     * Loads a content on the receiver application, which resolves its stream by id. (The library
     * takes a MediaInfo; this stand-in takes the fields of it that its one caller has.)
     */
    public void loadMedia(String contentId, String title, String imageUrl, boolean autoPlay, int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void play(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void pause() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void incrementVolume(double delta) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }
}
