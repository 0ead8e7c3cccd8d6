package com.zalsanor.baseprojectui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.PermissionChecker;

import de.greenrobot.event.EventBus;

/*
    Class that implements the base stuff of almost any DialogFragment.
    It configures the dialog and the injection objects.
 */
public class BaseDialogFragment extends DialogFragment {

    /*
        Simple class name for messages.
     */

    private static final String simpleClassName = BaseDialogFragment.class.getSimpleName();

    /*
        Objects provided by the Injection class.
     */

    protected EventBus eventBus;
    protected AudioDetectorSwitch audioDetectorSwitcher;
    protected BackOfficeRepository backOfficeRepository;
    protected SQLUniqueUserManager uniqueUserManager;
    protected SQLActiveUsersManager activeUsersManager;
    protected Config config;
    protected TWSyncroEngine syncroEngine;
    protected TWWaterMarkingEngine waterMarkingEngine;
    protected PermissionChecker permissionChecker;

    /*
        Create the fragment dialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Variables of the Injection class.
        InteractionApplication application = (InteractionApplication) getContext().getApplicationContext();
        // The cast requires the application class to be InteractionApplication; any other
        // application class throws ClassCastException here.
        Injection injection = application.injection;
        // Every injected field is filled here, so subclasses must call super.onCreate before using
        // them, and onCreateView and later callbacks can rely on them.
        eventBus = injection.getEventBus();
        audioDetectorSwitcher = injection.getAudioDetectorSwitcher();
        backOfficeRepository = injection.getBackOfficeRepository();
        uniqueUserManager = injection.getUniqueUserManager();
        activeUsersManager = injection.getActiveUsersManager();
        config = injection.getConfig();
        syncroEngine = injection.getSyncroEngine();
        waterMarkingEngine = injection.getWaterMarkingEngine();
        permissionChecker = injection.getPermissionChecker();
    }

    /*
        Performed on resume. Registers to the sticky events of the bus.
     */
    @Override
    public void onResume() {
        Log.d(simpleClassName, "onResume from class = " + getClass().getSimpleName());
        super.onResume();
        // A sticky registration hands over the last posted sticky event at once, so a dialog
        // resumed after the app finished preparing still gets FinishedPreparingApp. It is paired
        // with the unregister in onPause, so the bus never holds a paused fragment.
        eventBus.registerSticky(this);
    }

    /*
        Performed on pause. Unregisters from the bus.
     */
    @Override
    public void onPause() {
        Log.d(simpleClassName, "onPause from class = " + getClass().getSimpleName());
        super.onPause();
        eventBus.unregister(this);
    }

    /*
        Handles the end of the app preparation on the UI thread.
     */
    public void onEvent(FinishedPreparingApp event) {
        // Events arrive on the thread that posted them, which may be a background thread, so the
        // handler hops to the UI thread before touching views. Delivery only happens between
        // onResume and onPause, so the fragment is attached here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
