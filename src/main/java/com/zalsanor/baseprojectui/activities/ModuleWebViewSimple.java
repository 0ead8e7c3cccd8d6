/*
 * Shows a single web page given by intent extras in a web-view fragment, under a toolbar titled
 * with the passed name. onCreate reads the extras and installs the fragment in one pass. The URL,
 * name and footer flag are written to instance state and read back on restore.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;

public class ModuleWebViewSimple extends Module {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SHOW_IMAGE = "show_image";
    public static final String EXTRA_SHOW_FOOTER = "show_footer";

    private static final String TAG = ModuleWebViewSimple.class.getSimpleName();
    private String url;
    private String name;
    private boolean showFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_simple_activity);

        name = getIntent().getStringExtra(EXTRA_NAME);
        // If the extras are missing, the image flag defaults to false and the footer flag to true.
        boolean showImage = getIntent().getBooleanExtra(EXTRA_SHOW_IMAGE, false);
        showFooter = getIntent().getBooleanExtra(EXTRA_SHOW_FOOTER, true);
        setToolbar(name, showImage);

        final String urlFromIntent = getIntent().getStringExtra(EXTRA_URL);
        // Without EXTRA_URL, url stays null and is passed to the fragment factory as it is.
        if (urlFromIntent != null) {
            url = urlFromIntent;
        }

        Fragment fragment = HierarchyClassUtils.getWebViewFragment(this, url, showFooter, false);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.webview_fragment, fragment, TAG)
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_URL, url);
        outState.putString(EXTRA_NAME, name);
        outState.putBoolean(EXTRA_SHOW_FOOTER, showFooter);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each key falls back to the field's current value when it is absent from the bundle.
        url = savedInstanceState.getString(EXTRA_URL, url);
        name = savedInstanceState.getString(EXTRA_NAME, name);
        showFooter = savedInstanceState.getBoolean(EXTRA_SHOW_FOOTER, showFooter);
    }

}
