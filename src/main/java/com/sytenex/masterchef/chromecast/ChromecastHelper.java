/*
 * Builds a Cast MediaInfo from a CastMediaItem. The title, image and content id go into movie
 * metadata, and a single Spanish SubRip subtitle track is attached when a subtitle URL is set. The
 * ContentType annotation limits the MIME type argument to AUDIO or VIDEO, but only through lint at
 * build time.
 */
package com.sytenex.masterchef.chromecast;

import android.net.Uri;

import androidx.annotation.StringDef;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChromecastHelper {

    public static final String AUDIO = "audio/mp3";
    public static final String VIDEO = "video/mp4";
    public static int REQUEST_CODE = 222;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AUDIO, VIDEO})
    @interface ContentType {
    }

    /**
     * The media URL becomes the MediaInfo content id, and the MIME type is passed through
     * unchanged.
     */
    public static MediaInfo buildMediaInfo(CastMediaItem item, @ContentType String mediaContentType) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, item.title);
        movieMetadata.addImage(new WebImage(Uri.parse(item.image)));
        // A custom metadata key carries videoId, so the id travels with the media to whatever
        // reads the metadata.
        movieMetadata.putString("com.sytenex.masterchef.MEDIA_INFO_CONTENT_ID", item.videoId);
        MediaInfo mMediaInfo;
        if (item.mediaSubtitleUrl != null) {
            // Track id 0 marks the one text track, and the subtitle URL serves as its content id.
            MediaTrack mSelectedTrack = new MediaTrack.Builder(0L, MediaTrack.TYPE_TEXT)
                    .setContentId(item.mediaSubtitleUrl)
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentType("application/x-subrip")
                    .setLanguage(new Locale("es", "ES"))
                    .setName("Espanol")
                    .build();
            List<MediaTrack> mMediaTracks = new ArrayList<>();
            mMediaTracks.add(mSelectedTrack);
            // isLive selects a live stream type, and any other item is buffered. mediaDuration is
            // widened to a long and passed as the stream duration in milliseconds.
            mMediaInfo = new MediaInfo.Builder(item.mediaUrl)
                    .setStreamType(item.isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(mediaContentType)
                    .setMetadata(movieMetadata)
                    .setStreamDuration(item.mediaDuration)
                    .setMediaTracks(mMediaTracks)
                    .build();

        } else {
            // The same build without tracks, used when mediaSubtitleUrl is null.
            mMediaInfo = new MediaInfo.Builder(item.mediaUrl)
                    .setStreamType(item.isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(mediaContentType)
                    .setMetadata(movieMetadata)
                    .setStreamDuration(item.mediaDuration)
                    .build();

        }
        return mMediaInfo;
    }
}
