package com.zalsanor.baseprojectui.activities;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.AlertDialogFragment;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.DispatchEventBase;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.events.FinishedPreparingApp;

/**
 * Base of the module screens. While resumed it opens the screens that other parts of the app ask
 * for on the bus (an event to show, an intent to start) and runs finishedPreparingApp once the app
 * is prepared. The layout's toolbar, id "toolbar", becomes the action bar.
 */
public abstract class Module extends Testing implements AlertDialogFragment.FinishDialogListener {

    public void setToolbar(String title) {
        setToolbar(title, false);
    }

    /**
     * With showImage the toolbar shows the app's image ("toolbar_image") instead of the title. The
     * up arrow closes the screen.
     */
    public void setToolbar(String title, boolean showImage) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(!showImage);
            actionBar.setTitle(title);
        }
        View image = findViewById(R.id.toolbar_image);
        if (image != null) {
            image.setVisibility(showImage ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationIcon(int iconRes) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconRes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void startDialog(String message) {
        ProgressDialogFragment.show(this, message);
    }

    public void stopDialog() {
        ProgressDialogFragment.dismiss(this);
    }

    /** The user cancelled the wait dialog; the screen stays. */
    public void onCancelDialog(ProgressDialogFragment progressDialogFragment) {
    }

    /** An alert of this screen was closed; nothing follows by default. */
    @Override
    public void onFinishDialog(AlertDialogFragment fragment) {
    }

    public void onEvent(FinishedPreparingApp finishedPreparingApp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishedPreparingApp();
            }
        });
    }

    /** Runs on the UI thread once the app configuration is ready. */
    protected void finishedPreparingApp() {
    }

    /** Opens the screen of an event the engine dispatches, through the app's "dispatch_event" class. */
    public void onEvent(DispatchViewControllerForEvent event) {
        DispatchEventBase.dispatch(this, event);
    }

    public void onEvent(OpenIntent openIntent) {
        startActivity(openIntent.intent);
    }
}
