package com.zalsanor.baseprojectui.interfaces;

import android.content.Context;

/** The app's ShakeListener: reports shakes of the device from construction until pause. */
public class ShakeListener extends com.sytenex.masterchef.utils.ShakeListener {

    public ShakeListener(Context context) {
        super(context);
    }
}
