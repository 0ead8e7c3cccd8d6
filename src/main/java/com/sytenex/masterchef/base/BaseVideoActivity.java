package com.sytenex.masterchef.base;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.sytenex.masterchef.chromecast.CastMediaItem;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.chromecast.ExpandedControlsActivity;
import com.sytenex.masterchef.chromecast.interfaces.ICastSessionListener;

/**
 * Base of the screens that play video: follows the cast session while in the foreground, tells the
 * ICastSessionListener when one starts, and sends media to the cast device.
 */
public abstract class BaseVideoActivity extends BaseActivity {

    protected SessionManagerListener<CastSession> mSessionManagerListener;

    public void setupCastListener(final ICastSessionListener listener) {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                mCastSession = null;
            }

            private void onApplicationConnected(CastSession session) {
                mCastSession = session;
                listener.onApplicationConnected(session);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSessionManagerListener != null) {
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSessionManagerListener != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Loads the item on the connected cast device from startPosition (ms) and opens the expanded
     * controls once the device reports it. Does nothing without a cast session.
     */
    public void loadRemoteMedia(final Context context, CastMediaItem item, int startPosition, String contentType) {
        final RemoteMediaClient remoteMediaClient = mCastSession == null ? null : mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.unregisterCallback(this);
                context.startActivity(new Intent(context, ExpandedControlsActivity.class));
            }
        });
        remoteMediaClient.load(ChromecastHelper.buildMediaInfo(item, contentType), true, startPosition);
    }
}
