/*
 * Plays a video event, either streamed from a URL or read from a local content file, and offers a
 * share fragment once playback ends. onCreate restores the saved URI and position.
 * onEventToDispatch sets the video source and listeners, or, when share is selected for a local
 * file, only grabs a frame into frameImage. onPrepared closes the wait dialog and calls
 * startPlayback, which plays only while no share fragment is added. onCompletion either leaves
 * through onBackPressed or rewinds and adds ShareVideoFragment, and onBackPressed hands the close
 * over to that fragment while it is shown.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.eventsDialogs.ShareVideoFragment;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;

import java.io.File;
import java.util.HashMap;

/**
 * View Controller for the video events.
 */
public class VideoEvent extends ShareableEvent implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, ShareVideoFragment.ShareVideoListener {

    private static final String shareFragmentTag = VideoEvent.class.getSimpleName();
    private static final String videoUriKey = VideoEvent.class.getSimpleName();
    private static final String videoPositionKey = shareFragmentTag + "_video_position";


    private VideoView videoView;
    private ImageView frameImage;
    private String videoUri;
    private FragmentManager fragmentManager;
    private Bitmap lastFrame;
    private int currentPosition;

    /**
     * {@inheritDoc}}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_video);

        frameImage = (ImageView) findViewById(R.id.frameImage);
        videoView = (VideoView) findViewById(R.id.videoEventView);


        // Only a recreated activity gets here; the saved position is applied later, in
        // onEventToDispatch, through seekTo.
        if (savedInstanceState != null) {
            videoUri = savedInstanceState.getString(videoUriKey);
            currentPosition = savedInstanceState.getInt(videoPositionKey, 0);

            if (videoUri != null) {
                videoView.setVideoURI(Uri.parse(videoUri));
            }

        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // The wait dialog opens on every resume and is closed by onPrepared or onPause.
        startDialog(getString(R.string.wait_please));

        // While the share fragment is present the video stays paused, so returning to the screen
        // does not restart it under the share view.
        if (getFragmentManager().findFragmentByTag((shareFragmentTag)) == null) {
            startPlayback();
        }

        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        stopDialog();

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(videoUriKey, videoUri);
        // Position is in milliseconds as reported by the VideoView, read back as currentPosition
        // in onCreate.
        outState.putInt(videoPositionKey, videoView.getCurrentPosition());
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
    }

    /**
     * Starts the event from streamming or from the content.
     */
    @Override
    protected void onEventToDispatch() {
        super.onEventToDispatch();

        // In share mode no listeners are set and nothing plays; for a streamed event with share
        // selected this branch sets nothing at all.
        if (invokeEvent.shareSelected) {
            if (!invokeEvent.isStreamming()) {
                videoUri = invokeEvent.eventContentFile.getFullPath(config);
                takeScreenShot(new ScreenshotListener() {
                    @Override
                    public void screenshotListener(@Nullable Bitmap fullScreenshot) {
                        frameImage.setImageBitmap(fullScreenshot);
                    }
                });
            }
        } else {
            if (invokeEvent.isStreamming()) {
                videoUri = invokeEvent.eventContentFile.url;
                videoView.setVideoURI(Uri.parse(videoUri));
            } else {
                videoUri = invokeEvent.eventContentFile.getFullPath(config);
                videoView.setVideoURI(Uri.fromFile(new File(videoUri)));
            }

            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.requestFocus();


            // A restored position of 0 means the start, so no seek is needed.
            if (currentPosition > 0) {
                videoView.seekTo(currentPosition);
            }
        }
    }


    /**
     * Method that will be called after the preparation is complete.
     * - once it's ready play;
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The video is ready, so the dialog closes and startPlayback starts playback.
        stopDialog();

        startPlayback();
    }

    /**
     * <p>Method that will be called when the video ends.</p>
     * {@inheritDoc}
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With shareAtClose set, the activity closes; onBackPressed reaches super because no share
        // fragment has been added yet.
        if (getResources().getBoolean(R.bool.shareAtClose)) {
            onBackPressed();
        } else {
            // Rewinding to 0 makes a later reload or resume play from the start.
            currentPosition = 0;
            videoView.seekTo(currentPosition);
            // The tag check keeps a second completion from stacking another share fragment on the
            // container.
            if (fragmentManager.findFragmentByTag(shareFragmentTag) == null) {
                ShareVideoFragment shareFragment = ShareVideoFragment.newInstance(invokeEvent.eventContentFile.url);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.dialog_appear, R.anim.dialog_disappear)
                        .replace(R.id.share_video_container,
                                shareFragment, shareFragmentTag)
                        .commit();
            }
        }
    }

    /**
     * Goes through the same share-fragment and share-mode checks as a resume.
     */
    @Override
    public void reload() {
        startPlayback();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShareDismiss() {
        // When the share fragment is already being removed, onBackPressed closes the activity
        // directly.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        ShareVideoFragment shareFragment = (ShareVideoFragment) fragmentManager.findFragmentByTag(shareFragmentTag);
        // Back closes the activity unless a live share fragment is shown; in that case the
        // fragment gets CLOSE as its action after removal.
        if (shareFragment == null || !shareFragment.isAdded() || shareFragment.isRemoving()) {
            super.onBackPressed();
        } else {
            shareFragment.setActionAfterRemoval(ShareVideoFragment.ShareVideoEventAction.CLOSE);
        }
    }

    /**
     * Take a screenshot off the {@link VideoView}.
     */
    @Override
    public void takeScreenShot(ScreenshotListener screenshotListener) {

        // Grabs the sync frame closest to 1000 microseconds into the video, caches it in lastFrame
        // and passes it to the listener. For streams any cached frame is delivered first, so the
        // listener can be called twice. The remote source is opened with an empty header map.
        // Errors thrown while releasing the retriever are ignored.
        final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        if (invokeEvent.isStreamming()) {
            if (lastFrame != null) {
                screenshotListener.screenshotListener(lastFrame);
            }
            metaRetriever.setDataSource(videoUri, new HashMap<String, String>());
        } else {
            metaRetriever.setDataSource(videoUri);
        }

        final Bitmap shareFrameImage = metaRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            metaRetriever.release();
        } catch (Exception ignored) {
        }
        lastFrame = shareFrameImage;

        screenshotListener.screenshotListener(shareFrameImage);
    }

    /**
     * Plays only when no share fragment is added and share mode is off. For streams it also takes
     * a frame with an empty listener, solely to fill lastFrame for later screenshots.
     */
    private void startPlayback() {
        Fragment shareFragment = fragmentManager.findFragmentByTag(shareFragmentTag);
        if ((shareFragment == null || !shareFragment.isAdded())) {
            if (videoView != null && !invokeEvent.shareSelected) {
                videoView.start();
                if (invokeEvent.isStreamming()) {
                    takeScreenShot(new ScreenshotListener() {
                        @Override
                        public void screenshotListener(@Nullable Bitmap fullScreenshot) {
                        }
                    });
                }
            }
        }
    }

}
