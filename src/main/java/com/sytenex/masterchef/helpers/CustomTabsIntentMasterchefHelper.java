/*
 * Opens a URL in a Custom Tab whose toolbar uses the current edition's primary colour, with a menu
 * entry that shares the URL as plain text.
 */
package com.sytenex.masterchef.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.List;

public class CustomTabsIntentMasterchefHelper {

    public static void launchCustomTabItem(Activity context, String url){
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

        intentBuilder.addMenuItem(
                context.getResources().getString(R.string.compartir_con),
                setMenuItem(context, url));

        intentBuilder.setToolbarColor(ColorEditionHelper.getPrimaryEditionColor(context));

        CustomTabsIntent customTabsIntent = intentBuilder.build();

        try {
            customTabsIntent.intent.setData(Uri.parse(url));
            // The tab opens only if some activity can handle the URL. With no such activity, or on
            // any exception, the call returns quietly and nothing is shown.
            List<ResolveInfo> resolvedActivityList = context.getPackageManager().queryIntentActivities(customTabsIntent.intent,0);
            if (resolvedActivityList != null && resolvedActivityList.size()>0)
                customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e){

        }
    }

    /**
     * Builds the share action: an ACTION_SEND intent carrying the URL as EXTRA_TEXT, wrapped in a
     * PendingIntent so the Custom Tab can fire it from its menu.
     */
    private static PendingIntent setMenuItem(Context context, String url){
        Intent openLinkIntent = new Intent();
        openLinkIntent.setAction(Intent.ACTION_SEND);
        openLinkIntent.setType("text/plain");
        openLinkIntent.putExtra(Intent.EXTRA_TEXT, url);

        return PendingIntent.getActivity(context, 0, openLinkIntent, 0);
    }
}
