// Stand-in for the Firebase instance id service (absent from every served firebase-iid): apps
// override onTokenRefresh; FirebaseMessagingService.onNewToken now reports new tokens.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
