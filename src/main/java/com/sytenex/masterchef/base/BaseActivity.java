/*
 * Abstract activity base that sets the layout a subclass names, binds ButterKnife views and tracks
 * the current Cast session. onCreate fetches the shared CastContext, which onResume reuses to
 * refresh mCastSession, so onCreate has to run first. onCreateOptionsMenu inflates the cast menu
 * and wires its media-route button, while isCastConnected and isAnyCastDeviceAvailable let
 * subclasses decide whether to offer casting.
 */
package com.sytenex.masterchef.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouter;

import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.sytenex.masterchef.R;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    public CastSession mCastSession;
    protected CastContext mCastContext;
    protected Menu mMenu;
    protected MenuItem mMediaRouteMenuItem;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or there are no views to bind.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        mMenu = menu;
        getMenuInflater().inflate(R.menu.cast_menu, menu);
        mMediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, because a session may have started or ended while another
        // screen was in front.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
    }

    /**
     * False when no session exists yet, as well as when one exists but is not connected.
     */
    public boolean isCastConnected(){
        return mCastSession != null && mCastSession.isConnected();
    }

    /**
     * Scans the routes MediaRouter knows and stops at the first one whose device type is TV. It
     * returns false when the list is null, empty or holds only other device types.
     */
    public boolean isAnyCastDeviceAvailable(){
        MediaRouter mRouter = MediaRouter.getInstance(this);
        List<MediaRouter.RouteInfo> routes = mRouter.getRoutes();
        boolean isAnyCastAvailable = false;
        if (routes != null && routes.size() > 0) {
            for (int i = 0; i < routes.size() && !isAnyCastAvailable; i++) {
                if (routes.get(i).getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_TV) {
                    isAnyCastAvailable = true;
                }
            }
        }
        return isAnyCastAvailable;
    }

    /**
     * Returns null until onCreateOptionsMenu has run.
     */
    public Menu getMenu() {
        return mMenu;
    }
}
