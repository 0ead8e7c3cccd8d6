/*
 * Opens a link in a Custom Tab, but only if at least one installed activity resolves the tab's
 * view intent.
 */
package com.sytenex.masterchef.utils;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.List;

public class CustomTabsUtils {
    public static void launchCustomTabItem(Context context, String link) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        try {
            // Any exception, such as from parsing or launching, is swallowed, so a failed open
            // does nothing and reports nothing.
            customTabsIntent.intent.setData(Uri.parse(link));
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(customTabsIntent.intent, 0);
            // When no handler exists, the method returns before launchUrl, so no launch is
            // attempted.
            if (resInfoList == null || resInfoList.size()<=0)
            {
                return;
            }
            customTabsIntent.launchUrl(context, Uri.parse(link));
        } catch (Exception e) {
        }
    }
}
