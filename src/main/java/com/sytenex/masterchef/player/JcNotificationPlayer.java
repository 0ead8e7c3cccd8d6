package com.sytenex.masterchef.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.masterchef.R;

/**
 * Notification of the audio player: title, cover and a play/pause action. Once created it listens
 * to the AudioService as its notification listener, and it goes away when the audio completes.
 */
public class JcNotificationPlayer implements AudioService.AudioServiceListener {

    static final String ACTION_PLAY_PAUSE = "com.sytenex.masterchef.player.ACTION_PLAY_PAUSE";
    private static final String CHANNEL_ID = "com.sytenex.masterchef.AUDIO_PLAYER_CHANNEL";
    private static final int NOTIFICATION_ID = 1000;

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private String mTitle;
    private int mIconResource;
    private Bitmap mCover;
    private boolean mShowing;
    private CustomTarget<Bitmap> mCoverTarget;

    private final BroadcastReceiver mPlayPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioHelper audioHelper = AudioHelper.getInstance(mContext);
            if (audioHelper.hayAlgoSonando()) {
                audioHelper.pauseAudio();
            } else {
                audioHelper.continueAudio();
            }
        }
    };

    public JcNotificationPlayer(Context context) {
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shows the notification for the audio that has just been prepared.
     */
    public void createNotificationPlayer(String title, int iconResource, String imageUrl) {
        mTitle = title;
        mIconResource = iconResource;
        mCover = null;
        if (mCoverTarget != null) {
            Glide.with(mContext).clear(mCoverTarget);
            mCoverTarget = null;
        }
        AudioHelper.getInstance(mContext).registerNotificationListener(this);
        if (!mShowing) {
            IntentFilter filter = new IntentFilter(ACTION_PLAY_PAUSE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mPlayPauseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mPlayPauseReceiver, filter);
            }
            mShowing = true;
        }
        updateNotification();
        if (imageUrl != null) {
            mCoverTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mCover = resource;
                    updateNotification();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            };
            Glide.with(mContext).asBitmap().load(imageUrl).into(mCoverTarget);
        }
    }

    /**
     * Redraws the notification with the current play state.
     */
    public void updateNotification() {
        if (!mShowing) {
            return;
        }
        boolean playing = AudioHelper.getInstance(mContext).hayAlgoSonando();
        Intent playPause = new Intent(ACTION_PLAY_PAUSE).setPackage(mContext.getPackageName());
        PendingIntent playPauseIntent = PendingIntent.getBroadcast(mContext, NOTIFICATION_ID, playPause,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mIconResource)
                .setContentTitle(mTitle)
                .setLargeIcon(mCover)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .addAction(playing ? R.drawable.pause : R.drawable.play,
                        mContext.getString(playing ? R.string.pause : R.string.play), playPauseIntent);
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFICATION_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onPreparedAudio(String audioTitle, int audioDuration) {
        updateNotification();
    }

    @Override
    public void onContinueAudio() {
        updateNotification();
    }

    @Override
    public void onPlaying() {
        updateNotification();
    }

    @Override
    public void onPaused() {
        updateNotification();
    }

    /**
     * The audio ended or the player was killed: the notification goes away.
     */
    @Override
    public void onCompletedAudio() {
        if (mShowing) {
            mShowing = false;
            mContext.unregisterReceiver(mPlayPauseReceiver);
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onTimeChanged(long currentTime, int duration) {
    }

    @Override
    public void onFinishAudio() {
    }

    @Override
    public void updateTitle(String title) {
        mTitle = title;
        updateNotification();
    }
}
