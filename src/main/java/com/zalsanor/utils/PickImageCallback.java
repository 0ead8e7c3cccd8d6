/*
 * Reports the outcome of picking an image: a bitmap with its path, a cancel, or an error.
 */
package com.zalsanor.utils;

import android.graphics.Bitmap;

/** Result of DrawableUtils.getPickImage. */
public interface PickImageCallback {
    void onSuccess(Bitmap bitmap, String path);

    void onCanceled();

    void onError();
}
