/*
 * Creates, on first request, one Volley queue and an ImageLoader whose cache is an in-memory
 * LruCache keyed by URL, and shares them.
 */
package com.sytenex.player.customviews.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader (with a memory cache) for the player.
 */
public class VolleySingleton {

	private static VolleySingleton instance;
	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private VolleySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// LruCache counts entries here, since sizeOf is not overridden: at most 50 bitmaps,
			// whatever their size.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized, so two threads calling first still get the same instance.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			// The application context outlives any activity, so the shared queue holds no
			// activity.
			instance = new VolleySingleton(context.getApplicationContext());
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
