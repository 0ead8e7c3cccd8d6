/*
 * Holds a karaoke event's settings as read from JSON by Gson, whose SerializedName annotations tie
 * each JSON key to a field. The @Parcel annotation marks the class for Parceler, and
 * KaraokeConfig$$Parcelable reads and writes these fields directly. Image and button fields are
 * package-private. Their getters return the value of getPathForField for the stored string, the
 * Event and the general Config.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class KaraokeConfig extends EventBaseConfig {
    @SerializedName("sendImageBtn")
    String sendImageBtn;

    @SerializedName("promourl")
    public String promourl;

    @SerializedName("promoImage")
    String promoImage;

    @SerializedName("songImageTiled")
    String songImageTiled;

    @SerializedName("recordImagenBtn")
    String recordImagenBtn;

    @SerializedName("listenBtn")
    String listenBtn;

    @SerializedName("autoplay")
    public boolean autoplay;

    @SerializedName("recordingImage")
    String recordingImage;

    @SerializedName("finalText")
    public String finalText;

    @SerializedName("sendFile")
    public boolean sendFile;

    @SerializedName("initialText")
    public String initialText;

    @SerializedName("delay")
    public int delay;

    @SerializedName("stopBtn")
    String stopBtn;

    /**
     * The JSON key karaokeArray differs from the field name, and so does RGBTextSongColor below,
     * so renaming a field must keep its annotation.
     */
    @SerializedName("karaokeArray")
    public List<KaraokeLyrics> karaokeLyrics;

    @SerializedName("soundFile")
    public String soundFile;

    @SerializedName("RGBTextSongColor")
    public String textSongColorRGB;

    @SerializedName("email")
    public String email;

    /**
     * Returns getPathForField's result for promoImage, not the raw string. Each getter below does
     * the same for its own field.
     */
    public String getPromoImage(Event event, Config generalConfig) {
        return getPathForField(this.promoImage, event, generalConfig);
    }

    public String getSongImageTiled(Event event, Config generalConfig) {
        return getPathForField(this.songImageTiled, event, generalConfig);
    }

    public String getListenBtn(Event event, Config generalConfig) {
        return getPathForField(this.listenBtn, event, generalConfig);
    }

    public String getStopBtn(Event event, Config generalConfig) {
        return getPathForField(this.stopBtn, event, generalConfig);
    }

    public String getRecordImagenBtn(Event event, Config generalConfig) {
        return getPathForField(this.recordImagenBtn, event, generalConfig);
    }

    public String getRecordingImage(Event event, Config generalConfig) {
        return getPathForField(this.recordingImage, event, generalConfig);
    }

    public String getSendImageBtn(Event event, Config generalConfig) {
        return getPathForField(this.sendImageBtn, event, generalConfig);
    }
}
