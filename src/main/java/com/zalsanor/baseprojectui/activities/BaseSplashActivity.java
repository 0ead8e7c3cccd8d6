package com.zalsanor.baseprojectui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.InterAppTionSDK;

/**
 * Base of the app's first screen, which the app names in the "splash_activity" string resource. It
 * registers the user when there is none and starts the SDK; once the app is prepared it opens the
 * home screen, or the login screen while no user is registered.
 */
public abstract class BaseSplashActivity extends Module {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterAppTionSDK sdk = new InterAppTionSDK(this);
        if (sdk.activeUserId() == null && HierarchyClassUtils.getLoginMainClass(this) == null) {
            sdk.initWithCompletionBlock();
        }
        sdk.startInteraction();
    }

    @Override
    protected void finishedPreparingApp() {
        Class<?> next = backOfficeRepository.getCurrentActiveUser() == null ? HierarchyClassUtils.getLoginMainClass(this)
                : HierarchyClassUtils.getBaseModulesActivityClass(this);
        if (next != null) {
            startActivity(new Intent(this, next));
            finish();
        }
    }
}
