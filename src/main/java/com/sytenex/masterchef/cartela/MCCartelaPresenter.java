/*
 * Decides the microphone button's visibility. Each check asks Utils whether the microphone
 * permission is granted, then hides the button if it is and shows it if not.
 */
package com.sytenex.masterchef.cartela;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.zalsanor.core.utils.Utils;

public class MCCartelaPresenter implements MCCartelaContract.UserActionsListener {

    @NonNull
    private final MCCartelaContract.View view;

    public MCCartelaPresenter(@NonNull MCCartelaContract.View cartelaView) {
        // A null view is rejected here, so later checks can call view without testing it.
        view = Preconditions.checkNotNull(cartelaView);
    }

    @Override
    public void checkMicrophonePermission(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context cannot be null");

        if (Utils.isMicroPermissionGranted(context)) {
            view.hideMicrophoneButton();
        } else {
            view.showMicrophoneButton();
        }
    }
}
