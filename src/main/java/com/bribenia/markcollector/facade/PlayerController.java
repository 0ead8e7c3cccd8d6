package com.bribenia.markcollector.facade;

import com.bribenia.markcollector.exception.NotImplementedException;
import com.bribenia.markcollector.service.MediaPlayerService;

/**
 * Keeps the player being measured; its state goes with every mark (see MarkAsyncTask).
 */
public class PlayerController extends Controller {

    /**
     * Only HLS, DASH and plain audio/video streams are measured.
     */
    public void initializePlayerService(MediaPlayerService service, String playerName, String mimeType) throws NotImplementedException {
        if (mimeType == null || !(mimeType.startsWith("video/") || mimeType.startsWith("audio/")
                || mimeType.equalsIgnoreCase("application/x-mpegURL") || mimeType.equalsIgnoreCase("application/vnd.apple.mpegurl")
                || mimeType.equalsIgnoreCase("application/dash+xml"))) {
            throw new NotImplementedException("No player service for " + mimeType);
        }
        service.setName(playerName);
        service.setMimeType(mimeType);
        getDataStore().setPlayerService(service);
    }

    public void disposePlayerServices() {
        getDataStore().setPlayerService(null);
    }
}
