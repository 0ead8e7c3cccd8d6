/*
 * Holds the settings of a chat event. Gson fills it from the JSON keys named in each
 * @SerializedName, and it is carried in Android parcels through ChatConfig$$Parcelable. The five
 * image names are package-private and are read back through getters that pass them to the
 * inherited getPathForField. Callers therefore get a path under the event's content folder, or
 * null when the name is null or empty.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ChatConfig extends EventBaseConfig {

    /**
     * Outside this package, these image names are reachable only as resolved paths through the
     * getters below.
     */
    @SerializedName("bocapropioandroid")
    @Nullable
    String bocaMio;

    @SerializedName("bocaotroandroid")
    @Nullable
    String bocaOtro;

    @SerializedName("enviar")
    @Nullable
    String sendImage;

    @SerializedName("cabezera")
    @Nullable
    String headerImage;

    @SerializedName("pie")
    @Nullable
    String footerImage;

    @SerializedName("buttonrect")
    public String buttonrect;

    @SerializedName("textfieldrect")
    public String textfieldrect;

    @SerializedName("textfielduserinteraction")
    public boolean textfielduserinteraction;

    @SerializedName("otherRGBColor")
    public String otherRGBColor;

    @SerializedName("meRGBcolor")
    public String meRGBcolor;

    /**
     * Read from the JSON key microeventos; elements are parcelled one by one through
     * Event$$Parcelable.
     */
    @SerializedName("microeventos")
    public List<Event> microevents;

    @SerializedName("initialMessages")
    public List<ChatMessage> initialMessages;

    @SerializedName("interfaceinset")
    public String interfaceInset;

    @SerializedName("textinset")
    public String textinset;

    @SerializedName("defaultfontsize")
    public int defaultfontsize;

    @SerializedName("usebubbles")
    public boolean usebubbles;

    /**
     * Returns null when bocaMio is null or empty; otherwise returns the event's content folder
     * joined with the name.
     */
    @Nullable
    public String getBocaMioPath(Event event, Config config) {
        return getPathForField(bocaMio, event, config);
    }

    @Nullable
    public String getBocaOtroPath(Event event, Config config) {
        return getPathForField(bocaOtro, event, config);
    }

    @Nullable
    public String getSendImagePath(Event event, Config config) {
        return getPathForField(sendImage, event, config);
    }

    @Nullable
    public String getHeaderImagePath(Event event, Config config) {
        return getPathForField(headerImage, event, config);
    }

    @Nullable
    public String getFooterImagePath(Event event, Config config) {
        return getPathForField(footerImage, event, config);
    }
}
