package com.sytenex.masterchef.chromecast;

/**
 * Plain mutable holder of the values ChromecastHelper.buildMediaInfo reads to describe media for
 * casting.
 */
public class CastMediaItem {

    public String videoId;
    public String title;
    public boolean isLive=false;
    public String image;
    public String mediaUrl;
    public String mediaSubtitleUrl;
    public int mediaDuration;

}
