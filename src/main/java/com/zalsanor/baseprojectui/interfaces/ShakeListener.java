package com.zalsanor.baseprojectui.interfaces;

import android.content.Context;

/** Reports a shake of the device, as the app's ShakeListener does; it listens from construction until pause. */
public class ShakeListener extends com.sytenex.masterchef.utils.ShakeListener {

    public ShakeListener(Context context) {
        super(context);
    }
}
