// Stand-in for Google's Cast framework: wires the androidx MediaRouteButton or the menu item's
// MediaRouteActionProvider to a route selector for this app's cast receiver.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        }
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        if (provider instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) provider).setRouteSelector(routeSelector(context));
        }
        return item;
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(routeSelector(context));
    }

    private static MediaRouteSelector routeSelector(Context context) {
        String category = CATEGORY_CAST;
        try {
            CastOptions options = CastContext.getSharedInstance(context).getCastOptions();
            if (options != null && options.getReceiverApplicationId() != null) {
                category += "/" + options.getReceiverApplicationId();
            }
        } catch (RuntimeException ignored) {
            // as the framework: without a CastContext the button still sets up, with the plain category
        }
        return new MediaRouteSelector.Builder().addControlCategory(category).build();
    }
}
