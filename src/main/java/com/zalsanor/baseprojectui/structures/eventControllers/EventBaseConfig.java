/*
 * Base for event configs. It holds an optional initialImage name and turns a stored file name into
 * a full path.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import org.parceler.Parcel;

@Parcel
public class EventBaseConfig {

    @SerializedName("initialImage")
    @Nullable
    String initialImage;


    public String getInitialImage(Event event, Config config) {
        return getPathForField(initialImage, event, config);
    }

    /**
     * Returns null for a null or empty name. Otherwise it prefixes the event's content folder with
     * no separator added, so root content/ and name a.png give content/a.png.
     */
    @Nullable
    String getPathForField(String field, Event event, Config config) {
        String imagePath = null;

        if (field != null && !field.isEmpty()){
            String root = event.eventContentFile.getFolderContentForFile(config);
            imagePath = root + field;
        }

        return imagePath;
    }

}
