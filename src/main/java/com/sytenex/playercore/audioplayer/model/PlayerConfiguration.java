/*
 * Pairs a content-type mode with a map from file extension to an integer. When the mode is the
 * extension mode and no map is given, a default map is filled in.
 */
package com.sytenex.playercore.audioplayer.model;

import java.util.HashMap;
import java.util.Map;

public class PlayerConfiguration {

    public final ContentTypeMode mContentTypeMode;
    public final Map<String, Integer> mExtensionMap;

    public PlayerConfiguration(ContentTypeMode mContentTypeMode) {
        this(mContentTypeMode, null);
    }

    public PlayerConfiguration(ContentTypeMode mContentTypeMode, Map<String, Integer> mExtensionMap) {
        this.mContentTypeMode = mContentTypeMode;

        // Modes are compared by their getMode() value. A null map with any other mode stays null,
        // and a map that is passed in is stored without copying.
        if (mExtensionMap != null ||
                mContentTypeMode.getMode() != ContentTypeMode.EXTENSION_MODE.getMode()) {
            this.mExtensionMap = mExtensionMap;
        } else {
            // Default configuration
            this.mExtensionMap = new HashMap<String, Integer>();
            this.mExtensionMap.put("mp4", 3);
            this.mExtensionMap.put("mp3", 3);
            this.mExtensionMap.put("m3u8", 2);
            this.mExtensionMap.put("mpd", 0);
            this.mExtensionMap.put("m4s", 0);
            this.mExtensionMap.put("fmp4", 0);
        }
    }
}
