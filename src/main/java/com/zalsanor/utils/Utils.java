package com.zalsanor.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Units and image loading. */
public class Utils {

    public static int convertToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Loads the image of a URL or of a local file path into the view, cached in memory and on
     * disk. The placeholder, when given, shows while loading and when loading fails.
     */
    public static void displayImage(String url, ImageView imageView, Integer placeholderRes, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (placeholderRes != null) {
            options.showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes);
        }
        String uri = url != null && url.startsWith("/") ? "file://" + url : url;
        imageLoader.displayImage(uri, imageView, options.build(), listener);
    }
}
