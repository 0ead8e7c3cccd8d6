package com.zalsanor.baseprojectui.utils.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.InteractionApplication;

/**
 * Receives Firebase token refreshes. When the enable_gcm resource flag is set, it passes the new
 * token to the back office.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = MyInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        if (getResources().getBoolean(R.bool.enable_gcm)) {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            // Send the Instance ID token to the back office so it can
            // target this application instance with push messages.
            if (getResources().getBoolean(R.bool.enable_gcm)) {
                // This cast throws ClassCastException unless the app's Application class is an
                // InteractionApplication.
                InteractionApplication app = ((InteractionApplication) getApplicationContext());
                app.injection.getBackOfficeRepository().sendPushToken(refreshedToken, 0);
            }
        }
    }
}
