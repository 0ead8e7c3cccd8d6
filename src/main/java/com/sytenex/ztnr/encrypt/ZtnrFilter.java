package com.sytenex.ztnr.encrypt;

import android.content.Context;

import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;
import com.sytenex.ztnr.utils.TokenDateException;
import com.sytenex.ztnr.utils.TokenException;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Blocking form of ZtnrClient for the player library: the same token URL, for the consumers set by
 * getZtnrClient (consumer names and their keys, the video consumer first and the audio one second).
 */
public class ZtnrFilter {

    private static ZtnrFilter sClient;

    private final String[] mPrefixes;
    private final String[] mKeys;

    private ZtnrFilter(String[] prefixes, String[] keys) {
        mPrefixes = prefixes;
        mKeys = keys;
    }

    public static ZtnrFilter getZtnrClient(String[] prefixes, String[] keys) {
        sClient = new ZtnrFilter(prefixes, keys);
        return sClient;
    }

    /**
     * The token URL of a video (or audio) id. The quality has no place in it: the server picks the
     * file. date is the server time in seconds as text; when null, it is read from the server,
     * which throws IOException when it cannot be reached.
     */
    public static String getURLZtnr(Context context, String id, boolean video, String quality, String date)
            throws IOException, TokenDateException, TokenException {
        int consumer = video ? 0 : 1;
        ZtnrFilter client = sClient;
        if (client == null || consumer >= client.mPrefixes.length || consumer >= client.mKeys.length) {
            throw new TokenException("No ZTNR consumer for " + (video ? "video" : "audio"), null);
        }
        long serverTime;
        if (date == null) {
            serverTime = new ZtnrDateTime(new HeadInfoHttpClient(context, new UserAgentInterceptor())).getServerTime();
        } else {
            try {
                serverTime = Long.parseLong(date.trim());
            } catch (NumberFormatException e) {
                throw new TokenDateException("Not a server time: " + date, e);
            }
        }
        try {
            return ZtnrClient.buildUrl(new BlowFishEncrypt(), client.mPrefixes[consumer], client.mKeys[consumer],
                    video ? ContentType.VIDEO : ContentType.AUDIO, id, serverTime);
        } catch (GeneralSecurityException e) {
            throw new TokenException("The key of " + client.mPrefixes[consumer] + " does not encrypt", e);
        }
    }
}
