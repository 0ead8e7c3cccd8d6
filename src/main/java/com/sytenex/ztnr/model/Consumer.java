package com.sytenex.ztnr.model;

import com.sytenex.ztnr_lib.R;

/**
 * Enum mapping each consumer to its name and key string resources.
 */
public enum Consumer {
    /**
     * Each constant stores string resource ids, not the strings, so callers resolve them with a
     * Context.
     */
    MASTERCHEF_VIDEO_CONSUMER(R.string.masterchef_video_consumer, R.string.masterchef_video_consumer_key),
    MASTERCHEF_AUDIO_CONSUMER(R.string.masterchef_audio_consumer, R.string.masterchef_audio_consumer_key),
    MASTERCHEF_CHROMECAST_CONSUMER(R.string.masterchef_chromecast_consumer, R.string.masterchef_chromecast_consumer_key),
    MEDIUM(R.string.medium_consumer, R.string.medium_consumer_key);

    private int resourceName;
    private int resourceKey;



    /**
     * Argument order matters: the first id is the name, the second the key.
     */
    private Consumer(int resourceId, int resourceId2) {

        this.resourceName = resourceId;
        this.resourceKey = resourceId2;
    }

    /**
     * Get the consumer name.
     * @return The consumer name string id.
     */
    public int getNameResource() {
        return  resourceName;
    }


    /**
     * Get the consumer key.
     * @return The consumer key string id.
     */
    public int getKeyResource() {
        return  resourceKey;
    }

}
