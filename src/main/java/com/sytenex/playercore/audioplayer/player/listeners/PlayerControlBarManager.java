/*
 * Keeps a player's on-screen controls in step with playback events. It shows and hides the play,
 * pause and stop buttons, fills the position, duration and time-left labels, drives an optional
 * SeekBar and toggles a loading view. onPreparing with a non-null PlayerControl must come first,
 * because later callbacks read position and duration from the stored mPlayerControl and skip time
 * and seek work while it is null. The inner SeekBarManager turns a user drag into one seekTo on
 * release and is handed to the control in onPreparing. The label text "-" acts as shared state
 * meaning no time is known, and both onForward and the seek handler check for it.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenex.playercore.audioplayer.model.AudioPlayerView;
import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.view.LoadingView;
import com.sytenex.ztnr.model.Asset;

import java.util.Formatter;
import java.util.Locale;

public class PlayerControlBarManager implements PlayerEventListener {

    public static final String TAG = "PlayerControlBarManager";

    /**
     * INI_TIME is shown as the position after completion while an asset is still present. NO_TIME
     * marks labels with no known time, and onForward and onProgressChanged read it back as a flag.
     */
    public static final String INI_TIME  = "00:00";
    public static final String NO_TIME = "-";
    /**
     * Patterns for getFormattedTime: LONG_FORMAT is used when the time reaches one hour, and
     * SHORT_FORMAT with zero-padded minutes otherwise.
     */
    public static final String LONG_FORMAT = "%d:%02d:%02d";
    public static final String SHORT_FORMAT = "%02d:%02d";

    final Activity activity;
    final CList mPlay;
    final CList mStop;
    final CList mPause;
    final LoadingView mLoadingView;
    final TextView mCurrentPosition;
    final TextView mDuration;
    final SeekBar mSeekBar;
    final TextView mTimeLeft;

    /**
     * Set only in onPreparing and null before that; most time-related branches check it before
     * use.
     */
    private PlayerControl mPlayerControl;
    /**
     * Created only when a SeekBar is supplied, so it is non-null whenever mSeekBar is. Otherwise
     * it stays null and is passed as null to the control.
     */
    private SeekBarManager mSeekBarManager;

    /**
     * Form with no time widgets: the seek bar and labels stay null, and only the buttons and
     * loading view are updated.
     */
    public PlayerControlBarManager(Activity activity, Controls controls, LoadingView loadingView) {
        this(activity, controls, loadingView, null);
    }

    /**
     * Form with neither time widgets nor a loading view; only the play, pause and stop buttons
     * react to events.
     */
    public PlayerControlBarManager(Activity activity, Controls controls) {
        this(activity, controls, null, null);
    }

    /**
     * controls is dereferenced unconditionally, and several callbacks use mPlay and mPause without
     * null checks, so controls and both of those buttons must be present. Stop, the loading view
     * and audioPlayerView may be null.
     */
    public PlayerControlBarManager (Activity activity, Controls controls, LoadingView loadingView,
                                    AudioPlayerView audioPlayerView) {
        this.activity = activity;
        this.mLoadingView = loadingView;

        this.mPlay = controls.play;
        this.mPause = controls.pause;
        this.mStop = controls.stop;

        if (audioPlayerView != null) {
            this.mCurrentPosition = audioPlayerView.currentPosition;
            this.mDuration = audioPlayerView.duration;
            this.mSeekBar = audioPlayerView.mSeekBar;
            this.mTimeLeft = audioPlayerView.timeLeft;
        } else {
            this.mCurrentPosition = null;
            this.mDuration = null;
            this.mSeekBar = null;
            this.mTimeLeft = null;
        }

        if (this.mSeekBar != null) {
            mSeekBarManager = new SeekBarManager();
            this.mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
            // The bar stays disabled until onPlayBegins sees a positive duration, so the user
            // cannot seek while nothing is loaded.
            this.mSeekBar.setEnabled(false);
        }
    }

    @Override
    public void onPreparing(Asset asset, PlayerControl playerControl) {
        // A null control leaves the stored control and the whole UI unchanged.
        if (playerControl != null) {
            mPlayerControl = playerControl;
            mPlayerControl.onPreparing(this.activity, null, mSeekBarManager);

            if (this.mSeekBar != null) {
                // The progress mirrors whatever position the newly stored control reports at this
                // point.
                this.mSeekBar.setProgress(mPlayerControl.getCurrentPosition());
                this.mSeekBar.setEnabled(false);
            }

            if (this.mCurrentPosition != null) {
                // While the labels read "-", onForward stops moving the bar and onProgressChanged
                // stops rewriting the labels, until onPlayBegins fills them.
                this.mCurrentPosition.setText(NO_TIME);
            }

            if (this.mDuration != null) {
                this.mDuration.setText(NO_TIME);
            }

            if (this.mTimeLeft != null) {
                this.mTimeLeft.setText(NO_TIME);
            }

            if (this.mLoadingView != null) {
                this.mLoadingView.showLoading();
            }
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int duration) {

        // The gate checks the control's duration, but the bar's maximum comes from the duration
        // argument. For a stream that reports 0 or a negative duration, the bar stays disabled and
        // the labels keep "-", while the buttons below still switch to the playing state.
        if (this.mSeekBar != null && mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            this.mSeekBar.setMax(duration);
            this.mSeekBar.setEnabled(true);
        }

        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (this.mCurrentPosition != null) {
                this.mCurrentPosition.setText(getFormattedTime(mPlayerControl.getCurrentPosition()));
            }

            if (this.mDuration != null) {
                this.mDuration.setText(getFormattedTime(duration));
            }

            if (this.mTimeLeft != null) {
                // Time left starts equal to the full duration. For example, 3725000 ms gives 3725
                // s, which is 1 h 2 min 5 s, shown as "1:02:05".
                this.mTimeLeft.setText(getFormattedTime(duration));
            }
        }

        if (this.mLoadingView != null) {
            this.mLoadingView.hideLoading();
        }

        this.mPlay.setVisibility(View.GONE);

        this.mPause.setVisibility(View.VISIBLE);

        if (this.mStop != null) {
            this.mStop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the buttons change; the position argument is not used, and the labels and bar are left
     * to onForward.
     */
    @Override
    public void onResume(Asset asset, final int currentPosition) {
        this.mPlay.setVisibility(View.GONE);
        this.mPause.setVisibility(View.VISIBLE);
        if (this.mStop != null) {
            this.mStop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRelease() {

        // Buttons always return to the idle layout. The time and seek reset below happens only
        // when a control exists and reported a positive duration.
        if (this.mPlay != null) {
            this.mPlay.setVisibility(View.VISIBLE);
        }
        if (this.mPause != null) {
            this.mPause.setVisibility(View.GONE);
        }
        if (this.mStop != null) {
            this.mStop.setVisibility(View.GONE);
        }

        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (this.mSeekBar != null) {
                this.mSeekBar.setProgress(0);
                if (mPlayerControl != null)
                    mPlayerControl.seekTo(0);
                this.mSeekBar.setEnabled(false);
            }

            if (this.mCurrentPosition != null)
                this.mCurrentPosition.setText(NO_TIME);
            if (this.mDuration != null)
                this.mDuration.setText(NO_TIME);
            if (this.mTimeLeft != null) {
                this.mTimeLeft.setText(NO_TIME);
            }
        }
    }

    @Override
    public void onPause(Asset asset, final int currentPosition) {
        this.mPlay.setVisibility(View.VISIBLE);
        this.mPause.setVisibility(View.GONE);
        if (this.mStop != null) {
            this.mStop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompletion(Asset asset) {

        // With a non-null asset, play reappears only if the control reports a position above 0,
        // and the stop button is left as it was.
        if (asset != null) {
            if (mPlayerControl != null && mPlayerControl.getCurrentPosition() > 0) {
                this.mPlay.setVisibility(View.VISIBLE);
            }
        } else {
            this.mPlay.setVisibility(View.VISIBLE);
        }
        this.mPause.setVisibility(View.GONE);

        if (this.mStop != null && asset == null) {
            this.mStop.setVisibility(View.GONE);
        }

        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (this.mSeekBar != null) {
                this.mSeekBar.setProgress(0);
                if (mPlayerControl != null)
                    mPlayerControl.seekTo(0);
                // With an asset, the bar is rewound but stays enabled, and the position reads
                // "00:00". With a null asset, everything returns to the "-" idle state as in
                // onRelease.
                if (asset == null)
                    this.mSeekBar.setEnabled(false);
            }

            if (this.mCurrentPosition != null) {
                if (asset == null) {
                    this.mCurrentPosition.setText(NO_TIME);
                } else {
                    this.mCurrentPosition.setText(INI_TIME);
                }
            }

            if (this.mDuration != null && asset == null) this.mDuration.setText(NO_TIME);
            if (this.mTimeLeft != null && asset == null) this.mTimeLeft.setText(NO_TIME);
        }
    }

    @Override
    public void onForward(Asset asset, final int currentPosition) {
        // State 4: playback has started
        if (mPlayerControl != null && mPlayerControl.getState() == 4) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PlayerControlBarManager.this.mLoadingView != null) {
                        PlayerControlBarManager.this.mLoadingView.hideLoading();
                    }
                }
            });
        }
        // The bar is not moved while the user drags (seeking is true) or while the position label
        // reads "-", so a drag is not overwritten and no progress is shown before onPlayBegins.
        // mSeekBarManager exists whenever mSeekBar does, so reading seeking here is reached only
        // when it is non-null.
        if (this.mSeekBar != null && !mSeekBarManager.seeking &&
                !this.mCurrentPosition.getText().toString().equals(NO_TIME) && asset != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSeekBar.setProgress(currentPosition);
                }
            });
        }
    }

    @Override
    public void onError(Asset asset, String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PlayerControlBarManager.this.mLoadingView != null) {
                    PlayerControlBarManager.this.mLoadingView.hideLoading();
                }
            }
        });
        // The asset is logged as "content type: id-consumer" only when all three parts are
        // present. Otherwise the raw error text is logged.
        if (asset != null && asset.getContentType() != null &&
                asset.getConsumer() != null && asset.getId() != null) {
            Log.e(TAG, "Asset " + asset.getContentType().name() + ": " + asset.getId()
                    + "-" + asset.getConsumer().name());
        } else {
            Log.e(TAG, error);
        }
    }

    @Override
    public void onConfigurationChanged() {
    }

    /**
     * Converts milliseconds to text using integer division, so fractions of a second are dropped.
     * For example, 65400 ms gives 65 s, which is 1 min 5 s, shown as "01:05". Digits follow the
     * default locale.
     */
    private String getFormattedTime(int position) {

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        int timeMs = position;
        int totalSeconds =  timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return (hours > 0 ?
                formatter.format(LONG_FORMAT, hours, minutes, seconds).toString() :
                formatter.format(SHORT_FORMAT, minutes, seconds).toString());
    }

    /**
     * Tracks a user drag: onProgressChanged records the target and sets seeking, and
     * onStopTrackingTouch issues one seekTo with that target and clears the flag. While the flag
     * is set, onForward leaves the bar alone.
     */
    class SeekBarManager implements MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {

        public boolean seeking = false;
        private int progressTracking;
        private static final String TAG = "SeekBarManager";

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user-driven changes strictly below the duration arm a seek. Programmatic
            // setProgress calls still update the labels below. For example, with a duration of
            // 60000, dragging to 60000 is not recorded, so release seeks to the last value that
            // was recorded.
            if (mPlayerControl != null && fromUser &&
                    progress < mPlayerControl.getDuration()) {
                progressTracking = progress;
                seeking = true;
            }

            // Change current text time to progress
            if (mCurrentPosition != null && !mCurrentPosition.getText().toString().equals(NO_TIME)) {
                mCurrentPosition.setText(getFormattedTime(progress));
            }
            if (mTimeLeft != null && !mTimeLeft.getText().toString().equals(NO_TIME)) {
                // Time left is duration minus progress. For example, a duration of 180000 and
                // progress of 45000 give 135 s, shown as "02:15".
                mTimeLeft.setText(getFormattedTime(mPlayerControl.getDuration() - progress));
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTracking");
            // Seeds the target with the bar's current position, so a touch without movement seeks
            // to where the bar already is.
            progressTracking = seekBar.getProgress();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTracking");

            if (mPlayerControl != null) {

                if (mLoadingView != null) {
                    mLoadingView.showLoading();
                }

                // Seeks to the last recorded target, which is the bar's position at touch start if
                // nothing was recorded during this touch. The loading view shown above is hidden
                // again in onSeekComplete.
                mPlayerControl.seekTo(progressTracking);
            }
            seeking = false;
        }

        /**
         * Hides the loading view shown in onStopTrackingTouch.
         */
        public void onSeekComplete(MediaPlayer mp) {

            if (mLoadingView != null) {
                mLoadingView.hideLoading();
            }
        }

    }

}
