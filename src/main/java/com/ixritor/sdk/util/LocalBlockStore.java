/*
 * Keeps fingerprint blocks as long arrays in a concurrent map keyed by block name, read through
 * keys() and get(). update() first trims the map to the listed keys on the caller's thread. A
 * background thread then deletes unlisted files from the block folder. For each listed key it
 * reads the cached file or downloads it, decodes the big-endian words and puts them in the map.
 * Readers may therefore see a block appear some time after update returns.
 */
package com.ixritor.sdk.util;

import android.content.Context;
import android.util.Base64;

import com.ixritor.sdk.Ixritor;
import com.ixritor.sdk.net.ApiRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Fingerprint blocks for local matching. The setup settings list the block keys; a block that is
 * not cached in the app's files is fetched from {apiUrl}/blocks/{key} (Base64 of big-endian 64-bit
 * words) in the background. Blocks no longer listed are dropped.
 */
public class LocalBlockStore {

    /**
     * A concurrent map, because the loader thread writes while callers read keys() and get().
     */
    private final Map<String, long[]> blocks = new ConcurrentHashMap<String, long[]>();

    public Iterable<String> keys() {
        return blocks.keySet();
    }

    public long[] get(String key) {
        return blocks.get(key);
    }

    public void update(Context context, final String apiUrl, final String apiKey, JSONArray list) {
        if (context == null) {
            Logger.error("updateBlocks error: context is null");
            return;
        }
        final File folder = new File(context.getFilesDir(), "ixritor-blocks");
        final Set<String> listed = new HashSet<String>();
        for (int i = 0; i < list.length(); i++) {
            listed.add(list.optString(i));
        }
        // Unlisted blocks leave memory at once, before the background thread starts.
        blocks.keySet().retainAll(listed);
        new Thread(new Runnable() {
            public void run() {
                folder.mkdirs();
                // Cached files whose names are not in the current list are deleted.
                for (File file : folder.listFiles()) {
                    if (!listed.contains(file.getName())) {
                        file.delete();
                    }
                }
                for (String key : listed) {
                    try {
                        File file = new File(folder, key);
                        // A key that would place the file outside the block folder, such as one
                        // holding a path separator, is skipped.
                        if (!file.getParentFile().equals(folder)) {
                            continue;
                        }
                        byte[] data;
                        if (file.exists()) {
                            // A cached file is read whole, with its length cast to int.
                            data = new byte[(int) file.length()];
                            DataInputStream in = new DataInputStream(new FileInputStream(file));
                            in.readFully(data);
                            in.close();
                        } else {
                            ApiRequest request = ApiRequest.get(apiUrl + "/blocks/" + key).header("IXRITOR-SDK-Name", Ixritor.NAME).header("IXRITOR-SDK-Tier", Ixritor.TIER).header("IXRITOR-SDK-Version", Ixritor.VERSION).basicAuth(apiKey, "");
                            // Any status other than 200 logs the key and the code and skips only
                            // that key.
                            if (request.code() != 200) {
                                Logger.error("updateBlocks error: " + key + " " + request.code());
                                continue;
                            }
                            data = Base64.decode(request.body(), Base64.DEFAULT);
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                out.write(data);
                                out.close();
                            } catch (IOException e) {
                                file.delete();
                                out.close();
                                throw e;
                            }
                        }
                        // Trailing bytes beyond a multiple of 8 are dropped; e.g. 20 bytes give 2
                        // words.
                        long[] words = new long[data.length / 8];
                        ByteBuffer.wrap(data).asLongBuffer().get(words);
                        blocks.put(key, words);
                    } catch (IOException | RuntimeException e) {
                        Logger.error("updateBlocks error: " + e);
                    }
                }
            }
        }).start();
    }
}
