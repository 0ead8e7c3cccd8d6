/*
 * Pairs a view that shows, hides or requests microphone access with a listener that decides which,
 * given a Context.
 */
package com.sytenex.masterchef.cartela;

import android.content.Context;
import android.support.annotation.NonNull;

public interface MCCartelaContract {

    interface View {
        void showMicrophoneButton();

        void hideMicrophoneButton();

        void requestMicrophonePermission();
    }

    interface UserActionsListener {
        void checkMicrophonePermission(@NonNull Context context);
    }
}
