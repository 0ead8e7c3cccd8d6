package com.sytenex.masterchef.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A UUID that identifies this device for votes. It is derived from ANDROID_ID when the device has
 * one, else random, and kept in preferences so it stays the same.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREFS_DEVICE_ID, null);
        if (stored != null) {
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId != null && !androidId.isEmpty()
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                    : UUID.randomUUID();
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
