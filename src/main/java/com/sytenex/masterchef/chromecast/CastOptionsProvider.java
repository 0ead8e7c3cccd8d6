/*
 * Supplies the Cast framework with its options: the receiver application id taken from a string
 * resource, plus media options. Both the media notification and the expanded controller point at
 * ExpandedControlsActivity. The provider keeps no state, so each call builds fresh option objects.
 */
package com.sytenex.masterchef.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.sytenex.masterchef.R;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {

        // Tapping the Cast media notification opens ExpandedControlsActivity.
        NotificationOptions notificationOptions =
                new NotificationOptions.Builder()
                        .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                        .build();

        CastMediaOptions mediaOptions =
                new CastMediaOptions.Builder()
                        .setNotificationOptions(notificationOptions)
                        .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                        .build();


        // The receiver id comes from resources, so the receiver can be changed without touching
        // this code.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_id))
                .setCastMediaOptions(mediaOptions)
                .build();

    }

    /**
     * Null here means no session providers are added besides the Cast one.
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
