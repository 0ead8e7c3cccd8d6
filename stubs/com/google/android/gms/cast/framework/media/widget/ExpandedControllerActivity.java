// Stand-in for Google's Cast framework: a plain expanded controller showing the title of what the
// current cast session plays, with a play/pause button.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ExpandedControllerActivity extends AppCompatActivity {
    private RemoteMediaClient remoteMediaClient;
    private Button playPauseButton;
    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            playPauseButton.setText(remoteMediaClient.isPlaying() ? "||" : ">");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
        if (remoteMediaClient == null || remoteMediaClient.getMediaInfo() == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        MediaMetadata metadata = remoteMediaClient.getMediaInfo().getMetadata();
        title.setText(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE));
        playPauseButton = new Button(this);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteMediaClient.togglePlayback();
            }
        });
        layout.addView(title);
        layout.addView(playPauseButton);
        setContentView(layout);
        remoteMediaClient.registerCallback(statusCallback);
        statusCallback.onStatusUpdated();
    }

    @Override
    protected void onDestroy() {
        if (remoteMediaClient != null) remoteMediaClient.unregisterCallback(statusCallback);
        super.onDestroy();
    }
}
