// Stand-in for LazyList's ImageLoader (com.fedorvlasov.lazylist, in the app's fork that takes a
// cache folder and a target size): shows an image from a URL, kept in memory and in the folder.
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalsanor.core.utils.ApplicationUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    private final File cacheDir;
    private final int requiredSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context, String cacheDir) {
        this(context, cacheDir, 0);
    }

    public ImageLoader(Context context, String cacheDir, int requiredSize) {
        this.cacheDir = new File(cacheDir);
        this.cacheDir.mkdirs();
        this.requiredSize = requiredSize;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : memoryCache.get(url + requiredSize);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (url == null) return;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded != null) memoryCache.put(url + requiredSize, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists() && !ApplicationUtils.download(url, file)) {
            return null;
        }
        return ApplicationUtils.getImageFromFilePath(file.getPath(), requiredSize);
    }
}
