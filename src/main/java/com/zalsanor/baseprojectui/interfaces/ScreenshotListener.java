/*
 * Callback that receives a captured bitmap, which may be null.
 */
package com.zalsanor.baseprojectui.interfaces;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface ScreenshotListener {
    void screenshotListener(@Nullable Bitmap bitmap);
}
