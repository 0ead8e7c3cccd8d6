/*
 * Handles event deep links without showing anything itself. It starts the splash screen, then, for
 * an "event" host, looks up the event by its "id" query parameter and hands it to the sync engine.
 * It finishes in every case.
 */
package com.zalsanor.baseprojectui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.ApplicationUtils;

/**
 * Opens "<package>://event?id=N" links, such as the ones of event notifications: the event is
 * shown over the app's splash screen.
 */
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> splash = HierarchyClassUtils.getSplashActivityClass(this);
        if (splash != null) {
            // The splash starts even when the link is not an event link; with no splash class
            // configured, this step is skipped.
            startActivity(new Intent(this, splash));
        }
        Uri link = getIntent().getData();
        if (link != null && "event".equals(link.getHost())) {
            TWSyncroEngine syncroEngine = ((InteractionApplication) getApplicationContext()).injection.getSyncroEngine();
            Event event = syncroEngine.getEventById(ApplicationUtils.stringToInt(link.getQueryParameter("id")));
            // An id with no matching event leaves event null, and nothing is analysed.
            if (event != null) {
                syncroEngine.analyzeAwakeUp(event);
            }
        }
        finish();
    }
}
