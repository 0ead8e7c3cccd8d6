package com.sytenex.masterchef.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sytenex.masterchef.storage.Constants;

/**
 * Started with the app to learn when its task is removed from the recent apps: the app flow is then
 * no longer open, although the process may live on.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Constants.IS_APP_OPEN = false;
        stopSelf();
    }
}
