/*
 * One encoded variant of a media item, read by Gson into MediaRtve.qualities, covering dimensions,
 * duration, file size, bit rate, preset, paths, language and type. The int fields read as 0 when
 * the JSON leaves them out.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Quality implements Serializable {

    private static final long serialVersionUID = 9174014794886717637L;

    @SerializedName("identifier")
    @Expose
    public String identifier;

    @SerializedName("width")
    @Expose
    public int width;

    @SerializedName("height")
    @Expose
    public int height;

    @SerializedName("duration")
    @Expose
    public int duration;

    @SerializedName("filesize")
    @Expose
    public int filesize;

    @SerializedName("bitRate")
    @Expose
    public int bitRate;

    /**
     * MediaRtve.getImageUrl looks for the exact value "HIGH" here. Any other case or spelling is
     * never picked as the preview image.
     */
    @SerializedName("preset")
    @Expose
    public String preset;

    @SerializedName("filePath")
    @Expose
    public String filePath;

    @SerializedName("language")
    @Expose
    public String language;

    /**
     * getImageUrl returns this path only when it is non-null and the preset is "HIGH".
     */
    @SerializedName("previewPath")
    @Expose
    public String previewPath;

    @SerializedName("bitRateUnit")
    @Expose
    public String bitRateUnit;

    @SerializedName("type")
    @Expose
    public String type;
}
