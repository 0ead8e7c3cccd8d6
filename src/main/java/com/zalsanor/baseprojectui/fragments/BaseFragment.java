/*
 * Base fragment that takes its shared services from the application's injector and listens on the
 * EventBus while resumed. onCreate fills every service field before calling super. Registration
 * happens in onResume and removal in onPause, so subclass onEvent methods receive events only
 * while the fragment is resumed. FinishedPreparingApp is moved to the UI thread and forwarded to
 * the overridable finishedPreparingApp hook.
 */
package com.zalsanor.baseprojectui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zalsanor.baseprojectui.utils.UIInjector;
import com.zalsanor.baseprojectui.utils.WebViewManager;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.PermissionChecker;

import de.greenrobot.event.EventBus;

/**
 * Base fragment for injection
 */
public class BaseFragment extends Fragment {
    private static final String logTag = BaseFragment.class.getSimpleName();

    public EventBus eventBus;
    public Config config;

    public TWSyncroEngine syncroEngine;

    public SQLUniqueUserManager uniqueUserManager;
    protected SQLActiveUsersManager activeUsersManager;
    protected AudioDetectorSwitch audioDetectorSwitcher;
    protected BackOfficeRepository backOfficeRepository;
    protected TWWaterMarkingEngine waterMarkingEngine;
    protected PermissionChecker permissionChecker;
    protected WebViewManager webViewManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The application must be an InteractionApplication whose injection is a UIInjector;
        // otherwise the casts throw ClassCastException.
        UIInjector uiInjector = (UIInjector) ((InteractionApplication) getContext().getApplicationContext()).injection;

        eventBus = uiInjector.getEventBus();
        audioDetectorSwitcher = uiInjector.getAudioDetectorSwitcher();
        backOfficeRepository = uiInjector.getBackOfficeRepository();
        uniqueUserManager = uiInjector.getUniqueUserManager();
        activeUsersManager = uiInjector.getActiveUsersManager();
        config = uiInjector.getConfig();
        syncroEngine = uiInjector.getSyncroEngine();
        waterMarkingEngine = uiInjector.getWaterMarkingEngine();
        permissionChecker = uiInjector.getPermissionChecker();
        webViewManager = uiInjector.getWebViewManager();

        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the most recent sticky event of each subscribed type right
        // away, so an event posted before resume is not missed.
        eventBus.registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    /**
     * EventBus may call this off the UI thread, hence runOnUiThread; if the fragment is detached,
     * getActivity is null and the event is dropped.
     */
    public void onEvent(FinishedPreparingApp finishedPreparingApp) {
        final Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishedPreparingApp();
                }
            });
        }
    }

    /**
     * Called on the UI thread once the app has finished preparing; subclasses may override it.
     */
    protected void finishedPreparingApp() {
    }
}
