package com.zalsanor.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.events.WillBeginPreparingApp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * App settings: the back office the app belongs to (string, integer and bool resources, replaced by
 * the values the debug "change app" dialog stores) and the folders the app keeps its files in.
 * Resources are looked up by name, as the app names them.
 */
public class Config {
    private static final String PREFERENCES = "ficheropreferencias";

    private final Context context;
    private final SharedPreferences preferences;
    private int applicationId;
    private String serverUrl;
    private String servicesServerUrl;
    private boolean initialized;

    public Config(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int idResource = resource("application_id", "integer");
        applicationId = preferences.getInt("pref_id", idResource == 0 ? 0 : context.getResources().getInteger(idResource));
        serverUrl = storedUrl("pref_ip", "pref_port", string("backoffice_url"));
        String services = string("services_url");
        servicesServerUrl = storedUrl("pref_service_ip", "pref_service_port", services.isEmpty() ? null : services);
    }

    private String storedUrl(String hostKey, String portKey, String defaultUrl) {
        String host = preferences.getString(hostKey, null);
        int port = preferences.getInt(portKey, -1);
        return host == null ? defaultUrl : "http://" + host + (port == -1 ? "" : ":" + port);
    }

    private int resource(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private String string(String name) {
        int id = resource(name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    private boolean bool(String name) {
        int id = resource(name, "bool");
        return id != 0 && context.getResources().getBoolean(id);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Starts the app preparation: the engines react to the sticky WillBeginPreparingApp. */
    public void init() {
        initialized = true;
        EventBus.getDefault().postSticky(new WillBeginPreparingApp());
    }

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationID(int applicationId) {
        this.applicationId = applicationId;
    }

    public String getServerURL() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Null when the app uses no services server. */
    public String getServicesServerUrl() {
        return servicesServerUrl;
    }

    public void setServicesServerUrl(String servicesServerUrl) {
        this.servicesServerUrl = servicesServerUrl;
    }

    /** True while the app talks to the back office it was built for. */
    public boolean isIpProduction() {
        return serverUrl != null && serverUrl.equals(string("backoffice_url"));
    }

    public boolean hasDebugTestingTool() {
        return bool("debug_testing_tool");
    }

    public boolean isSwitchAudioDetectors() {
        return bool("switch_audio_detectors");
    }

    /** The detectors the app listens with, in the order they are tried. */
    public List<AudioDetectorType> getDetectors() {
        List<AudioDetectorType> detectors = new ArrayList<>();
        if (bool("use_watermarking")) {
            detectors.add(AudioDetectorType.AQUA);
        }
        if (bool("use_acoustic_fingerprinting")) {
            detectors.add(AudioDetectorType.IXRITOR);
        }
        return detectors;
    }

    public String getIxritorApiURL() {
        return string("ixritor_api_url");
    }

    public String getIxritorApiKey() {
        return string("ixritor_api_key");
    }

    /** The push token the back office knows this device by; null before one is sent. */
    public String getToken() {
        return preferences.getString("pref_token", null);
    }

    public void setToken(String token) {
        preferences.edit().putString("pref_token", token).apply();
    }

    /** A random id made on first use and kept for the life of the installation. */
    public String getDeviceKey() {
        String key = preferences.getString("pref_device_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            preferences.edit().putString("pref_device_key", key).apply();
        }
        return key;
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }

    public File getCachePath() {
        return context.getCacheDir();
    }

    /** Root of the app's own files, ending in "/". */
    public String getRootPath() {
        return context.getFilesDir().getPath() + "/";
    }

    /** Content downloaded for events and the user's own files, ending in "/". */
    public String getUserFolderPath() {
        return getRootPath() + "user/";
    }

    /** Content downloaded for modules, ending in "/". */
    public String getModuleFilesPath() {
        return getRootPath() + "modules/";
    }

    /** Folder of the user's images, ending in "/". */
    public String getUserImagesPath() {
        return getUserFolderPath() + "images/";
    }

    /** The file of a user image: each image has a folder of its own, named by its id. */
    public String getUserImagesPath(String imageId) {
        return getUserImagesPath() + imageId + "/" + imageId + ".jpg";
    }

    public String getUserImagesPath(int imageId) {
        return getUserImagesPath(String.valueOf(imageId));
    }

    /** Where a module image downloaded from the given URL is kept, in a folder of its own. */
    public String getModuleFilePathForUrl(String url) {
        return getModuleFilesPath() + Integer.toHexString(url.hashCode()) + "/image";
    }
}
