// Stand-in for Google's Cast framework, whose CastContext cannot start without Google Play services.
// It reads the app's OptionsProvider from the manifest meta-data, as the framework does, and keeps one
// SessionManager per application. State: NO_DEVICES_AVAILABLE until a session opens, then CONNECTED.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final Context appContext;
    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> stateListeners = new ArrayList<>();

    private CastContext(Context appContext, CastOptions castOptions) {
        this.appContext = appContext;
        this.castOptions = castOptions;
    }

    /**
     * Works from any thread here; Cast's getSharedInstance must run on the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context replaces the instance here; Cast keeps one instance for the
        // process.
        if (instance == null || instance.appContext != appContext) {
            instance = new CastContext(appContext, readCastOptions(appContext));
        }
        return instance;
    }

    private static CastOptions readCastOptions(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String providerName = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            if (providerName == null) {
                throw new IllegalStateException("The manifest has no " + OPTIONS_PROVIDER_CLASS_NAME_KEY + " meta-data");
            }
            OptionsProvider provider = (OptionsProvider) Class.forName(providerName).newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext", e);
        }
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Only two states come from this stub; Cast also reports NOT_CONNECTED and CONNECTING, which
     * never appear here.
     */
    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        stateListeners.remove(listener);
    }

    void notifyCastState() {
        int state = getCastState();
        for (CastStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
