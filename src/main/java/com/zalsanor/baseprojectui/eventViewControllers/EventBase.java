package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Testing;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.MicroEventNotification;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.ApplicationUtils;

import org.parceler.Parcels;

import java.io.File;

/**
 * Base of the full-screen event screens. The event comes in EXTRA_EVENT; once the screen is built
 * its content is downloaded if needed, the "config.json" of the content is read into
 * getConfigClass() and handed to updateWithConfig, and onEventToDispatch runs. Micro events of this
 * event become executeMicroEventAction calls, and another dispatched event opens its own screen.
 */
public abstract class EventBase extends Testing {
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_SCREENSHOT_PATH = DispatchEventBase.EXTRA_SCREENSHOT_PATH;

    protected Event invokeEvent;
    /** Set by subclasses before super.onCreate. */
    protected int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected Toolbar toolbar;
    protected View toolbarRoot;
    private boolean keyboardShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        invokeEvent = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_EVENT));
        setRequestedOrientation(screenOrientation);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardSize = root.getHeight() - visible.bottom;
                boolean shown = keyboardSize > root.getHeight() / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (shown) {
                        shouldNotBeAsFullscreen();
                        onKeyboardUp(keyboardSize);
                    } else {
                        onKeyboardDown();
                    }
                }
            }
        });
    }

    /** Binds the toolbar of the layout, ids "toolbar" and "toolbar_root", titled with the event. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarRoot = findViewById(R.id.toolbar_root);
        if (toolbar != null) {
            setToolbar(invokeEvent.name, false);
        }
    }

    /** With interactiveEvent the toolbar shows the app's image ("toolbar_image") instead of the header. */
    public void setToolbar(String header, boolean interactiveEvent) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(!interactiveEvent);
            actionBar.setTitle(header);
        }
        View image = findViewById(R.id.toolbar_image);
        if (image != null) {
            image.setVisibility(interactiveEvent ? View.VISIBLE : View.GONE);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (invokeEvent.eventContentFile == null || invokeEvent.isStreamming()
                || new File(invokeEvent.eventContentFile.getFolderContentForFile(config)).isDirectory()) {
            onEventToDispatch();
        } else {
            new DownloadContentTask().execute();
        }
    }

    /** Downloads the event's content behind the wait dialog, then shows the event. */
    private final class DownloadContentTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            startDialog(getString(R.string.wait_please));
        }

        @Override
        protected Void doInBackground(Void... params) {
            invokeEvent.eventContentFile.downloadFile(config);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            stopDialog();
            if (!isFinishing()) {
                onEventToDispatch();
            }
        }
    }

    /** Reads the event's configuration, when its content has one, and shows the event. */
    protected void onEventToDispatch() {
        if (invokeEvent.eventContentFile != null) {
            String json = ApplicationUtils.readFile(invokeEvent.eventContentFile.getFolderContentForFile(config) + "config.json");
            EventBaseConfig eventConfig = null;
            try {
                eventConfig = json == null ? null : new Gson().fromJson(json, getConfigClass());
            } catch (JsonSyntaxException e) {
                eventConfig = null;
            }
            if (eventConfig != null) {
                updateWithConfig(eventConfig);
            }
        }
    }

    protected abstract void updateWithConfig(@NonNull EventBaseConfig eventConfig);

    /** The configuration type of the event; subclasses with their own settings override it. */
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return EventBaseConfig.class;
    }

    /** The keyboard is up: the screen leaves full screen so that the content can make room. */
    protected void shouldNotBeAsFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The keyboard took keyboardSize pixels of the screen. */
    public void onKeyboardUp(int keyboardSize) {
    }

    /** The keyboard went away: the screen is full screen again. */
    public void onKeyboardDown() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Runs the script of a micro event of this event; index is the micro event's start. */
    public void executeMicroEventAction(String script, int index) {
    }

    public void onEvent(MicroEventNotification microEventNotification) {
        final Event microEvent = microEventNotification.event;
        if (microEvent.fatherId == invokeEvent.id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeMicroEventAction(microEvent.getExtraInfo(), microEvent.start);
                }
            });
        }
    }

    /** Another event opens its own screen. */
    public void onEvent(DispatchViewControllerForEvent event) {
        if (event.event.id != invokeEvent.id) {
            DispatchEventBase.dispatch(this, event);
        }
    }

    public void startDialog(String message) {
        ProgressDialogFragment.show(this, message);
    }

    public void stopDialog() {
        ProgressDialogFragment.dismiss(this);
    }
}
