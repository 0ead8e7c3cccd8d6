/*
 * Base activity that wraps every subclass screen in a layout chosen by the debug-testing setting
 * and, when a testing toolbar is present, keeps its icons and messages up to date with socket,
 * microphone, audio watermark, sync and time state. onCreate pulls shared services from the
 * application's Injection object and inflates the wrapper, after which the setContentView
 * overrides put subclass content inside the wrapper's container. State arrives as EventBus events,
 * registered sticky in onResume and unregistered in onPause; handlers hop to the UI thread to
 * change menu items and remember which message resource each toolbar button shows. Payload
 * recognition state is held in static fields, so it carries over between activity instances and is
 * replayed on resume.
 */
package com.zalsanor.baseprojectui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aquamobile.sdkinteractivity.events.AudioWatermark;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.SampleSdkApplication;
import com.zalsanor.baseprojectui.dialogs.ChangeAppDialogFragment;
import com.zalsanor.baseprojectui.dialogs.DebugModeDialogFragment;
import com.zalsanor.baseprojectui.dialogs.InfoDialogFragment;
import com.zalsanor.baseprojectui.payloads.Payloads;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.AudioDetectorType;
import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.enums.NetworkErrorType;
import com.zalsanor.core.enums.PayloadType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.events.MicrophoneState;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.events.PayloadFound;
import com.zalsanor.core.events.SocketConfidence;
import com.zalsanor.core.events.Stopper;
import com.zalsanor.core.events.TimeSynchronized;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.PermissionChecker;
import com.zalsanor.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * This is a template class for usage of debug problems
 */
public abstract class Testing extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * Prefixed to each dialog's TAG to build the fragment manager tag used when showing the debug,
     * change-app and info dialogs.
     */
    private static final String simpleName = Testing.class.getSimpleName();

    public EventBus eventBus;

    /**
     * Services pulled from the Injection object in onCreate; they are null until onCreate runs, so
     * subclasses should only use them after calling super.onCreate.
     */
    public BackOfficeRepository backOfficeRepository;
    public SQLUniqueUserManager uniqueUserManager;
    protected SQLActiveUsersManager activeUsersManager;
    public TWSyncroEngine syncroEngine;
    public Config config;
    protected AudioDetectorSwitch audioDetectorSwitcher;
    protected TWWaterMarkingEngine waterMarkingEngine;
    protected PermissionChecker permissionChecker;
    protected Toolbar testingToolbar;
    @Nullable
    protected MenuItem menuItemTags;
    @Nullable
    protected MenuItem menuItemTime;
    /**
     * Parent view that receives all subclass content through the setContentView overrides.
     */
    private LinearLayout testingContainer;
    /**
     * Last watermark flag seen from an AudioWatermark event; audioWatermark reads it together with
     * the payload recognition state.
     */
    private boolean watermarkDetected;
    /**
     * Menu items are only looked up when the inflated layout contains a testing toolbar, so each
     * stays null otherwise and every update checks for null.
     */
    @Nullable
    private MenuItem socketMenuItem;
    @Nullable
    private MenuItem microMenuItem;
    @Nullable
    private MenuItem audioMenuItem;
    @Nullable
    private MenuItem syncMenuItem;
    /**
     * Message resources shown in a snackbar when the matching toolbar item is tapped; these
     * defaults hold until the first event of each kind updates them.
     */
    private int socketMessageRes = R.string.socket_disabled;
    private int microMessageRes = R.string.micro_unknown_red;
    private int audioMessageRes = R.string.audio_no;
    private int syncMessageRes = R.string.not_sync;
    /**
     * Tri-state shared by all instances: null means no microphone payload seen since the last
     * desync, true means a content-id payload was recognized, false means a payload arrived that
     * did not count as recognized.
     */
    @Nullable
    private static Boolean payloadContentRecognized = null;
    /**
     * Remembers that a recognized payload was seen while a watermark was present, so that a later
     * unrecognized payload with no watermark still shows the "content" icon; reset to null when a
     * watermark is detected with no payload state.
     */
    @Nullable
    private static Boolean lastPayloadRecognized = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Services are fetched before super.onCreate so they are already set if anything during
        // the superclass creation reaches them.
        final Injection injection = ((InteractionApplication) getApplicationContext()).injection;
        eventBus = injection.getEventBus();
        audioDetectorSwitcher = injection.getAudioDetectorSwitcher();
        backOfficeRepository = injection.getBackOfficeRepository();
        uniqueUserManager = injection.getUniqueUserManager();
        activeUsersManager = injection.getActiveUsersManager();
        config = injection.getConfig();
        syncroEngine = injection.getSyncroEngine();
        waterMarkingEngine = injection.getWaterMarkingEngine();
        permissionChecker = injection.getPermissionChecker();

        super.onCreate(savedInstanceState);

        // The debug setting selects the wrapper layout; super.setContentView is called directly
        // because this class's own overrides would try to add into a container that does not exist
        // yet.
        if (config.hasDebugTestingTool()) {
            super.setContentView(R.layout.testing_toolbar_activity);
        } else {
            super.setContentView(R.layout.no_testing_toolbar_activity);
        }
        testingContainer = (LinearLayout) findViewById(R.id.testing_toolbar_view);

        testingToolbar = (Toolbar) findViewById(R.id.testing_toolbar);

        // The toolbar may be absent from the chosen layout, in which case the menu, listener and
        // item lookups are skipped entirely.
        if (testingToolbar != null) {
            getMenuInflater().inflate(R.menu.testing, testingToolbar.getMenu());
            testingToolbar.setOverflowIcon(DrawableUtils.getDrawable(this, R.drawable.ic_overflow));
            testingToolbar.setOnMenuItemClickListener(this);

            socketMenuItem = testingToolbar.getMenu().findItem(R.id.socket);
            microMenuItem = testingToolbar.getMenu().findItem(R.id.micro);
            audioMenuItem = testingToolbar.getMenu().findItem(R.id.audio);
            menuItemTime = testingToolbar.getMenu().findItem(R.id.time);
            syncMenuItem = testingToolbar.getMenu().findItem(R.id.sync);

            // Puts the microphone icon into its starting state, which is red or orange depending
            // on whether RECORD_AUDIO is currently granted.
            setMicrophoneState(false, AudioDetectorType.UNKNOWN);
        }
    }

    /**
     * Subclass content goes into the container instead of replacing the wrapper, so subclasses
     * must call these only after super.onCreate has set testingContainer.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        testingContainer.addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        testingContainer.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the container as root attaches the inflated layout to it directly.
        getLayoutInflater().inflate(layoutResID, testingContainer);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Stays false for any id not listed below, letting the toolbar treat the click as
        // unhandled.
        boolean ok = false;

        // Resource ids of a library module are not constants, so no switch here
        int itemId = item.getItemId();
        if (itemId == R.id.testing_toolbar) {
            DebugModeDialogFragment.newInstance().show(getSupportFragmentManager(), simpleName + DebugModeDialogFragment.TAG);
            ok = true;

        } else if (itemId == R.id.change_app) {
            ChangeAppDialogFragment.newInstance().show(getSupportFragmentManager(), simpleName + ChangeAppDialogFragment.TAG);
            ok = true;

        } else if (itemId == R.id.app_info) {
            InfoDialogFragment.newInstance().show(getSupportFragmentManager(), simpleName + InfoDialogFragment.TAG);
            ok = true;

        } else if (itemId == R.id.hide_toolbar) {
            // Hides the toolbar background view for the rest of this activity's life; nothing here
            // shows it again.
            findViewById(R.id.testing_toolbar_bg).setVisibility(View.GONE);
            ok = true;

        } else if (itemId == R.id.tags) {
            startActivity(new Intent(Testing.this, TagsActivity.class));
            ok = true;

        } else if (itemId == R.id.sync) {
            // The status items (sync, socket, micro, audio) only report their current message
            // resource, which the event handlers keep updated.
            showSnackbar(getString(syncMessageRes), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            ok = true;

        } else if (itemId == R.id.socket) {
            showSnackbar(getString(socketMessageRes), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            ok = true;

        } else if (itemId == R.id.micro) {
            showSnackbar(getString(microMessageRes), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            ok = true;

        } else if (itemId == R.id.audio) {
            showSnackbar(getString(audioMessageRes), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            ok = true;

        } else if (itemId == R.id.time) {
            // With no events recorded there is nothing to list, so a snackbar is shown instead of
            // opening the events screen.
            if (syncroEngine.getAllEvents().size() != 0) {
                startActivity(new Intent(this, AllEventsActivity.class));
            } else {
                showSnackbar(getString(R.string.no_events_availables), Snackbar.LENGTH_LONG, getString(android.R.string.ok), null, null, R.color.color_primary, null, null);
            }
            ok = true;

        } else if (itemId == R.id.payloads) {
            // When the audio converter is not loaded the payload screen is not opened; a
            // NetworkError event is posted so whichever subscriber handles network errors can
            // report it.
            if (((SampleSdkApplication) getApplicationContext()).isAudioConverterLoaded()) {

                startActivity(new Intent(this, Payloads.class));
            } else {
                eventBus.post(new NetworkError(NetworkErrorType.AUDIO_CONVERTER_LOAD_FAILED, null));
            }
            ok = true;
        }


        return ok;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerSticky in onResume, so events are only delivered while this activity
        // is in the foreground.
        eventBus.unregister(this);
    }


    /**
     * Event handlers may be called off the UI thread, so menu changes are posted to it; the Thread
     * object here is only used as a Runnable and its run executes on the UI thread.
     */
    public void onEvent(final SocketConfidence event) {
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                setSocketConfidenceImage(event.newState);
            }
        }));
    }

    /**
     * The first icon and message are always overwritten by the branch below, so the result is
     * ic_socket_on/socket_on when newState is true and ic_socket_off/socket_off otherwise.
     */
    protected void setSocketConfidenceImage(boolean newState) {
        if (testingToolbar != null && socketMenuItem != null) {
            socketMenuItem.setIcon(R.drawable.ic_socket);
            socketMessageRes = R.string.socket_disabled;

            if (newState) {
                socketMenuItem.setIcon(R.drawable.ic_socket_on);
                socketMessageRes = R.string.socket_on;

            } else {
                socketMenuItem.setIcon(R.drawable.ic_socket_off);
                socketMessageRes = R.string.socket_off;
            }
        }
    }


    public void onEvent(final MicrophoneState event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMicrophoneState(event.enabled, event.type);

            }
        });

    }

    /**
     * Picks one of three levels for the detector type: red when RECORD_AUDIO is not granted,
     * orange when granted but the detector is not enabled, green when both hold; for example AQUA
     * with permission and enabled false gives ic_micro_aqua_orange.
     */
    protected void setMicrophoneState(boolean enabled, AudioDetectorType type) {
        if (microMenuItem != null) {
            // Permission is checked on every call rather than cached, so a grant or revoke shows
            // up on the next microphone event.
            boolean microEnabled = permissionChecker.checkPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            switch (type) {
                case AQUA:
                    if (!microEnabled) {
                        microMenuItem.setIcon(R.drawable.ic_micro_aqua_red);
                        microMessageRes = R.string.micro_aqua_red;
                    } else {
                        if (!enabled) {
                            microMenuItem.setIcon(R.drawable.ic_micro_aqua_orange);
                            microMessageRes = R.string.micro_aqua_orange;
                        } else {
                            microMenuItem.setIcon(R.drawable.ic_micro_aqua_green);
                            microMessageRes = R.string.micro_aqua_green;
                        }
                    }
                    break;
                case IXRITOR:
                    if (!microEnabled) {
                        microMenuItem.setIcon(R.drawable.ic_micro_ixritor_red);
                        microMessageRes = R.string.micro_ixritor_red;
                    } else {
                        if (!enabled) {
                            microMenuItem.setIcon(R.drawable.ic_micro_ixritor_orange);
                            microMessageRes = R.string.micro_ixritor_orange;
                        } else {
                            microMenuItem.setIcon(R.drawable.ic_micro_ixritor_green);
                            microMessageRes = R.string.micro_ixritor_green;
                        }
                    }
                    break;

                // Any detector type other than AQUA or IXRITOR falls through to the UNKNOWN icons.
                case UNKNOWN:
                default:
                    if (!microEnabled) {
                        microMenuItem.setIcon(R.drawable.ic_micro_unknown_red);
                        microMessageRes = R.string.micro_unknown_red;

                    } else {
                        if (!enabled) {
                            microMenuItem.setIcon(R.drawable.ic_micro_unknown_orange);
                            microMessageRes = R.string.micro_unknown_orange;

                        } else {
                            microMenuItem.setIcon(R.drawable.ic_micro_unknown_green);
                            microMessageRes = R.string.micro_unknown_green;
                        }
                    }
                    break;
            }
        }
    }


    public void onEvent(ChangeSyncroStateConfidence event) {
        // Ignored entirely when the debug testing tool is off.
        if (config.hasDebugTestingTool()) {
            final ChangeSyncroStateConfidence finalEvent = event;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalEvent.audioSynchronized) {
                        if (syncMenuItem != null) {
                            syncMenuItem.setIcon(R.drawable.ic_sync2);
                            syncMessageRes = R.string.sync;
                        }
                    } else {
                        // Losing sync clears the shared recognition state and resets the time
                        // title, so the next audioWatermark call falls back to watermark-only
                        // icons.
                        payloadContentRecognized = null;
                        if (menuItemTime != null) {
                            menuItemTime.setTitle(R.string.initial_time);
                        }

                        if (syncMenuItem != null) {
                            syncMenuItem.setIcon(R.drawable.ic_not_sync);
                            syncMessageRes = R.string.not_sync;
                        }
                    }
                }
            });
        }
    }


    public void onEvent(AudioWatermark event) {
        // The flag is written on the posting thread before the UI update is queued, so the
        // runnable reads the latest value.
        watermarkDetected = event.watermarkDetected;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioWatermark();
            }
        });
    }

    public void onEvent(PayloadFound payloadFound) {
        // Only microphone payloads change the state; recognition counts only for CONTENT_ID, so a
        // recognized payload of another type stores false.
        if (payloadFound.audioSource == AudioSource.MICROPHONE) {
            payloadContentRecognized = payloadFound.recognized && payloadFound.payloadType == PayloadType.CONTENT_ID;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    audioWatermark();
                }
            });
        }
    }


    /**
     * Combines payloadContentRecognized with watermarkDetected: null state shows yes/no from the
     * watermark alone; false shows yes_sin when a watermark is present, otherwise no_con if a
     * recognized payload was last remembered, else no; true shows yes_con or no_con and, with a
     * watermark, remembers the recognition.
     */
    protected void audioWatermark() {

        if (testingToolbar != null && audioMenuItem != null) {

            // The static is copied to a local so the checks below see one consistent value.
            Boolean contentRecognized = payloadContentRecognized;

            if (contentRecognized == null) {

                if (watermarkDetected) {
                    lastPayloadRecognized = null;
                    audioMenuItem.setIcon(R.drawable.ic_audio_yes);
                    audioMessageRes = R.string.audio_yes;
                } else {
                    audioMenuItem.setIcon(R.drawable.ic_audio_no);
                    audioMessageRes = R.string.audio_no;
                }
            } else if (!contentRecognized) {

                if (watermarkDetected) {
                    audioMenuItem.setIcon(R.drawable.ic_audio_yes_sin);
                    audioMessageRes = R.string.audio_yes_ko;
                } else {
                    Boolean lastRecognized = lastPayloadRecognized;
                    if (lastRecognized != null && lastRecognized) {
                        audioMenuItem.setIcon(R.drawable.ic_audio_no_con);
                        audioMessageRes = R.string.audio_no_ok;
                    } else {
                        audioMenuItem.setIcon(R.drawable.ic_audio_no);
                        audioMessageRes = R.string.audio_no;
                    }
                }
            } else {

                if (watermarkDetected) {
                    lastPayloadRecognized = true;
                    audioMenuItem.setIcon(R.drawable.ic_audio_yes_con);
                    audioMessageRes = R.string.audio_yes_ok;
                } else {
                    audioMenuItem.setIcon(R.drawable.ic_audio_no_con);
                    audioMessageRes = R.string.audio_no_ok;
                }


            }
        }
    }


    public void onEvent(final TimeSynchronized event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A time of exactly zero leaves the title as it is.
                if (!event.time.equals(0.0d)) {
                    double eventTime = event.time;
                    // Splits seconds into fields; for example 3725.4 gives 1 hour, 2 minutes and 5
                    // seconds, shown as 01:02:05. Hours are not wrapped, so 90000 shows 25:00:00.
                    int secondsInt = (int) (eventTime % 60);
                    int minutesInt = (int) ((eventTime / 60) % 60);
                    int hoursInt = (int) (eventTime / 3600);

                    String currenthr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hoursInt, minutesInt, secondsInt);
                    if (menuItemTime != null) {
                        menuItemTime.setTitle(currenthr);
                    }
                }
            }
        });
    }

    /**
     * Nothing is queued when the time item does not exist; otherwise the title shows the stopper
     * text or goes back to the initial time.
     */
    public void onEvent(final Stopper event) {
        if (menuItemTime != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.showText) {
                        menuItemTime.setTitle("STOPPER \u2588");
                    } else {
                        menuItemTime.setTitle(R.string.initial_time);
                    }
                }
            });
        }
    }

    /**
     * Anchors the snackbar to the view with id snackbar; null colour arguments keep the default
     * colours, a null maxLines uses the maxNumSnackBarLines resource, and on any exception a Toast
     * with the same text is shown and null is returned.
     */
    public Snackbar showSnackbar(String text, int duration, String buttonText, Integer bgRes, Integer textRes, Integer actionRes, View.OnClickListener listener, Integer maxLines) {
        Snackbar snackbar = null;
        try {
            snackbar = Snackbar.make(findViewById(R.id.snackbar), text, duration);

            View snackView = snackbar.getView();

            if (bgRes != null) {
                snackView.setBackgroundColor(ContextCompat.getColor(this, bgRes));
            }

            // Looks up the design library's own text view inside the snackbar to set its line
            // limit and colour.
            TextView tv = (TextView) snackView.findViewById(android.support.design.R.id.snackbar_text);

            tv.setMaxLines(maxLines == null ? getResources().getInteger(R.integer.maxNumSnackBarLines) : maxLines);

            if (textRes != null) {
                tv.setTextColor(ContextCompat.getColor(this, textRes));
            }

            if (actionRes != null) {
                snackbar.setActionTextColor(ContextCompat.getColor(this, actionRes));
            }

            // A no-op listener is put in when none is given, so the action button is still set
            // with buttonText.
            if (listener == null) {
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                };
            }

            snackbar.setAction(buttonText, listener);


            snackbar.show();
        } catch (Exception e) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            snackbar = null;
        }

        return snackbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration delivers the last posted event of each type on resume, so the
        // toolbar catches up with state posted while paused.
        eventBus.registerSticky(this);
        // Replays the stored recognition state as a microphone CONTENT_ID payload, which redraws
        // the audio icon; the replay keeps the same value because recognized stays unchanged for
        // that type.
        Boolean contentRecognized = payloadContentRecognized;
        if (contentRecognized != null) {
            onEvent(new PayloadFound(PayloadType.CONTENT_ID, 0.0, contentRecognized, AudioSource.MICROPHONE));

        }
    }
}
