package com.zalsanor.core.models;

import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;

import org.json.JSONObject;
import org.parceler.Parcel;

import java.io.File;

/**
 * A content file of an event or a module. It is stored under its own folder, named by its id, and a
 * zip is unpacked there.
 */
@Parcel
public class TWFile {
    public int id;
    public String url;
    public boolean isZip;
    public EventType eventType;
    public boolean saveAsModuleFile;

    public TWFile() {
    }

    public TWFile(int id, String url, EventType eventType) {
        this(id, url, url != null && url.toLowerCase().endsWith(".zip"), eventType);
    }

    public TWFile(int id, String url, boolean isZip, EventType eventType) {
        this.id = id;
        this.url = url;
        this.isZip = isZip;
        this.eventType = eventType;
    }

    /** For id 42 and url ".../clip.mp4" this gives "42.mp4". */
    public String getFileName() {
        return id + "." + url.substring(url.lastIndexOf('.') + 1);
    }

    /** The file's own folder, ending in "/". */
    public String getFolderContentForFile(Config config) {
        String root = saveAsModuleFile ? config.getModuleFilesPath() : config.getUserFolderPath();
        return root + id + "/";
    }

    public String getFullPath(Config config) {
        return getFolderContentForFile(config) + getFileName();
    }

    /**
     * Downloads the file into its folder unless the folder already exists; a zip is unpacked there.
     * Returns true when a download ran. Plain URLs and micro events have no content to download.
     */
    public boolean downloadFile(Config config) {
        boolean downloaded = false;
        File folder = new File(getFolderContentForFile(config));
        if (eventType != EventType.URL && eventType != EventType.MICRO_EVENT && !folder.isDirectory()) {
            File file = new File(getFullPath(config));
            downloaded = ApplicationUtils.download(url, file);
            if (downloaded && isZip) {
                downloaded = ApplicationUtils.unzip(file, folder);
            }
        }
        return downloaded;
    }

    public static TWFile getFileFromJson(JSONObject jsonFile) {
        return new TWFile(jsonFile.optInt("Id"), jsonFile.optString("Url"), EventType.fromInt(jsonFile.optInt("Type")));
    }
}
