// Stand-in for Google's Cast framework (com.google.android.gms.cast): media metadata sent with a load.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.HashMap;
import java.util.Map;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    private final Map<String, String> values = new HashMap<>();

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    /**
     * Images are dropped here; Cast's MediaMetadata keeps them for getImages.
     */
    public void addImage(WebImage image) {
    }
}
