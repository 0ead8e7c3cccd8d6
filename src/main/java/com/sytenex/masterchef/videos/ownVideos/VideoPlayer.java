/*
 * Plays one video URL full screen with the system media controls. The URL is read from saved state
 * when there is any, otherwise from the launching intent's extras, and it is written back on save.
 * A wait dialog is shown on each resume until the player reports it is prepared. Reaching the end
 * of the video or cancelling the dialog both go through the back handler, which stops playback and
 * closes the screen.
 */
package com.sytenex.masterchef.videos.ownVideos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.sytenex.masterchef.R;

public class VideoPlayer extends Module implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static final String EXTRA_URL = "extra_url";
    private String videoUrl;

    private VideoView videoView;
    private MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_video);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        // UNSPECIFIED lets the system choose the orientation instead of holding a fixed one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Saved state comes first, so the URL survives when the activity is recreated, for example
        // on rotation.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            Intent intent = getIntent();
            if(intent != null) {
                extras = intent.getExtras();
            }
        }

        if (extras != null) {
            videoUrl = extras.getString(EXTRA_URL);
        }

        VideoView videoView = (VideoView)findViewById(R.id.videoEventView);

        mediaController = new MediaController(this);
        // Anchoring places the controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        Uri videoUri = Uri.parse(videoUrl);
        videoView.setVideoURI(videoUri);

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        videoView.requestFocus();

        this.videoView = videoView;

    }

    @Override
    public void onResume() {

        super.onResume();

        // The dialog is shown on every resume and is closed by onPrepared, onPause or the back
        // handler.
        startDialog(getString(R.string.wait_please));

        if (videoView != null) {
            videoView.start();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        stopDialog();

        if (videoView != null && videoView.isPlaying()) {
            // Pause keeps the position, so start() in onResume carries on from the same point.
            videoView.pause();
        }

    }

    @Override
    public void onBackPressed() {

        stopDialog();

        if (videoView != null && videoView.isPlaying()) {
            // stopPlayback releases the player before the activity finishes.
            videoView.stopPlayback();
        }

        super.onBackPressed();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(EXTRA_URL, videoUrl);

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        stopDialog();
        // The controls are shown once the video is ready, at the same moment the wait dialog
        // closes.
        mediaController.show();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end of the video closes the player, just as the back key does.
        onBackPressed();
    }

    @Override
    public void onCancelDialog(ProgressDialogFragment progressDialogFragment) {
        onBackPressed();
    }

}
