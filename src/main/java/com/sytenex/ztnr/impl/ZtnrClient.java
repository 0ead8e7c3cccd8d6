/*
 * Resolves an Asset to its token URL off the main thread. resolve starts a thread that reads the
 * server time through ZtnrDateTime, encrypts "<id>|<seconds>" with the consumer's key from string
 * resources, stores the URL in the Asset and posts the outcome to the main looper. The static
 * buildUrl holds the URL format, and ZtnrFilter's blocking path shares it.
 */
package com.sytenex.ztnr.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Builds token URLs: {@code http://www.rtve.es/ztnr/<consumer>/<videos|audios>/<token>}, where the
 * token is "<asset id>|<server time in seconds>" encrypted with the consumer's key. The server
 * redirects a valid token to the media file. The server time is read on a worker thread; the
 * callback runs on the main thread.
 */
public class ZtnrClient implements StreamUrlResolver {

    static final String BASE_URL = "http://www.rtve.es/ztnr/";

    private final Context mContext;
    private final BlowFishEncrypt mEncrypt;
    private final ZtnrDateTime mDateTime;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread does the
     * resolving.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ZtnrClient(Context context, BlowFishEncrypt encrypt, ZtnrDateTime dateTime) {
        // Only the application context is kept, so a long-lived resolver does not hold on to a
        // caller's activity.
        mContext = context.getApplicationContext();
        mEncrypt = encrypt;
        mDateTime = dateTime;
    }

    @Override
    public void resolve(final Asset asset, final Callback callback) {
        // A new thread for each call, because getServerTime blocks on the network and must not run
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaClientError error = null;
                try {
                    // A server time that cannot be read maps to TIMEZONE, and a key the cipher
                    // rejects maps to ENCRYPTION; on either failure the Asset's URL is left
                    // unchanged.
                    asset.setUrl(buildUrl(asset, mDateTime.getServerTime()));
                } catch (IOException e) {
                    error = new MediaClientError(MediaClientError.Type.TIMEZONE, e);
                } catch (GeneralSecurityException e) {
                    error = new MediaClientError(MediaClientError.Type.ENCRYPTION, e);
                }
                // Copied into a final local because the posted Runnable can only capture final
                // variables.
                final MediaClientError result = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onResolved(asset.getUrl());
                        } else {
                            callback.onResolvingError(result);
                        }
                    }
                });
            }
        }).start();
    }

    String buildUrl(Asset asset, long serverTime) throws GeneralSecurityException {
        String consumer = mContext.getString(asset.getConsumer().getNameResource());
        String key = mContext.getString(asset.getConsumer().getKeyResource());
        return buildUrl(mEncrypt, consumer, key, asset.getContentType(), asset.getId(), serverTime);
    }

    /**
     * The token URL of a content id for a consumer's name and key.
     */
    public static String buildUrl(BlowFishEncrypt encrypt, String consumer, String key, ContentType contentType,
            String id, long serverTime) throws GeneralSecurityException {
        String token = encrypt.encrypt(key, id + "|" + serverTime);
        String kind = contentType == ContentType.AUDIO ? "audios" : "videos";
        return BASE_URL + consumer + "/" + kind + "/" + token;
    }
}
