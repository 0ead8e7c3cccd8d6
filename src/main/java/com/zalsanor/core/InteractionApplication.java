package com.zalsanor.core;

import android.net.http.HttpResponseCache;
import android.support.multidex.MultiDexApplication;

import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.Injector;

import java.io.File;
import java.io.IOException;

public class InteractionApplication extends MultiDexApplication {

    private static final String TAG = InteractionApplication.class.getSimpleName();
    public Injection injection;

    @Override
    public void onCreate() {
        // Injection is assigned before super.onCreate and before the cache setup, which reads its
        // path from the injected config.
        injection = initInjection();
        super.onCreate();

        try {
            File httpCacheDir = new File(injection.getConfig().getCachePath(), "http");
            // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the "http" folder of the
            // configured cache path.
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            // If the install fails, the app keeps running without a response cache.
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            // HTTP response cache installation failed; continue without it
        }
    }

    /**
     * This Initialization method can be overridden by subclasses to avoid the need of creating a
     * new custom {@link android.app.Application} class just for the sake of Injection.
     */
    public Injection initInjection() {
        return new Injector(this);
    }
}
