package com.sytenex.ztnr.interfaces;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.model.Asset;

/**
 * Turns an Asset into the URL of its stream. The answer comes back through the Callback.
 */
public interface StreamUrlResolver {

    void resolve(Asset asset, Callback callback);

    interface Callback {
        void onResolved(String url);

        void onResolvingError(MediaClientError error);
    }
}
