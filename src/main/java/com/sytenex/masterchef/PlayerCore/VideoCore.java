package com.sytenex.masterchef.PlayerCore;

import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;

import java.io.Serializable;

/**
 * What PlayerCoreActivity plays: an id to resolve to a stream (or a direct URL), the texts shown
 * over the video, the subtitles reference and whether it is a live broadcast. Travels as an Intent
 * extra, alone or in a playlist.
 */
public class VideoCore implements Serializable {
    private static final long serialVersionUID = 1L;

    private String videoId;
    private String title;
    private String subtitle;
    private String subtitlesUrl;
    private String imageVideoUrl;
    private String videoUrl;
    private boolean live;
    private MediaRtve videoItem;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitlesUrl() {
        return subtitlesUrl;
    }

    public void setSubtitlesUrl(String subtitlesUrl) {
        this.subtitlesUrl = subtitlesUrl;
    }

    public String getImageVideoUrl() {
        return imageVideoUrl;
    }

    public void setImageVideoUrl(String imageVideoUrl) {
        this.imageVideoUrl = imageVideoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setVideoItem(MediaRtve videoItem) {
        this.videoItem = videoItem;
    }
}
