/*
 * Shows one module's HTML or remote page inside a web-view fragment. onCreate reads the file JSON
 * and the parcelled module from the launch extras, builds configFile from the JSON, resolves the
 * URL in loadUrl and then installs the fragment. For ZIP content whose index.html is not yet on
 * disk, DownloadFileTask fetches it in the background and reloads the fragment when it finishes.
 * If the activity is paused at that point, the reload waits for onResume; the paused and
 * pendingFragmentLoad flags carry that hand-off between the task and the lifecycle callbacks. The
 * share menu item turns a screenshot of the page into a shared image, and file-chooser results are
 * passed back through filePathCallback.
 */
package com.zalsanor.baseprojectui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.browser.WebViewSchemeFragment;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.ModuleListener;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWModule;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ModuleWebView extends Module implements ModuleListener {
    /**
     * onActivityResult answers filePathCallback only for this request code; every other code goes
     * to the superclass.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    public SharedPreferences mSharedPreferences;
    private static final String TAG = ModuleWebView.class.getSimpleName();
    /**
     * The key is the class's simple name plus a suffix, so it is "ModuleWebView_fileString".
     */
    static final String fileStringKey = TAG + "_fileString";
    protected TWFile configFile;
    private String url;
    private String fileJson;
    private TWModule module;
    private WebViewSchemeFragment webViewFragment;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Starts as true, so a download that finishes before the first onResume defers the fragment
     * load instead of committing it.
     */
    private boolean paused = true;
    private boolean pendingFragmentLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_html);
        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        Intent intent = getIntent();
        // Whenever getIntent returns non-null, its extras replace savedInstanceState, even when
        // those extras are null.
        if (intent != null) savedInstanceState = intent.getExtras();
        if (savedInstanceState != null) {
            fileJson = savedInstanceState.getString(fileStringKey);
            module = (TWModule) Parcels.unwrap(savedInstanceState.getParcelable("module"));
            try {
                configFile = TWFile.getFileFromJson(new JSONObject(fileJson));
            } catch (JSONException e) {
            }
        }
        setToolbar(module.name, false);
        // loadUrl must run first, because loadWebViewFragment installs nothing while url is null
        // or empty. In the ZIP case url is set before the download starts, so a fragment is shown
        // at once and replaced when the task completes.
        loadUrl();
        loadWebViewFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(fileStringKey, fileJson);
        outState.putParcelable("module", Parcels.wrap(module));
    }

    public void loadUrl() {
        // Both conditions are needed for local content; any other file uses its url field
        // directly.
        if (configFile.eventType == EventType.ZIP && configFile.getFileName().endsWith(".zip")) {
            String finalUrl = configFile.getFolderContentForFile(config) + "index.html";
            url = "file://" + finalUrl;
            File checkFileExists = new File(finalUrl);
            if (!checkFileExists.exists()) {
                try {
                    // THREAD_POOL_EXECUTOR lets the download run alongside other AsyncTasks
                    // instead of waiting on the default serial executor.
                    new DownloadFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                }
            }
        } else {
            url = configFile.url;
        }
    }

    @Override
    public void shareWebViewContent() {
        // The callback chain runs screenshot, then header added, then share. A null bitmap is
        // passed along unchanged.
        webViewFragment.takeScreenshot(new ScreenshotListener() {
            @Override
            public void screenshotListener(@Nullable Bitmap bitmap) {
                Utils.HeaderBitmapCallback headerBitmapCallback = new Utils.HeaderBitmapCallback() {
                    @Override
                    protected void onBitmap(@Nullable Bitmap newBitmap) {
                        Utils.compartirImagen(ModuleWebView.this, ModuleWebView.this.getString(R.string.share), newBitmap, null, new Intent(), ModuleWebView.this.config);
                    }
                };

                Utils.addHeaderToBitmap(bitmap, ModuleWebView.this, headerBitmapCallback);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int opcion = item.getItemId();
        if (opcion == R.id.share_menu) {
            shareWebViewContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result tells the WebView that the chooser was cancelled. Clearing the callback
        // afterwards makes sure it is answered once only.
        if(requestCode == INPUT_FILE_REQUEST_CODE && filePathCallback != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if(resultCode == Activity.RESULT_OK) {
                if(intent != null) {
                    String dataString = intent.getDataString();
                    if(dataString != null) {
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The task is an inner class, so it reads the activity's configFile and config and calls its
     * dialog and fragment methods.
     */
    final class DownloadFileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            configFile.downloadFile(config);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startDialog(getString(R.string.wait_please));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Fragment commits are not allowed after the activity's state has been saved, so a
            // paused activity only records the load for onResume.
            if (paused) {
                pendingFragmentLoad = true;
            } else {
                loadWebViewFragment();
            }
            stopDialog();
            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the options menu so the share item is created again on each resume.
        supportInvalidateOptionsMenu();
        super.onResume();
        paused = false;
        // The pending load runs once, and the flag is cleared first.
        if (pendingFragmentLoad) {
            pendingFragmentLoad = false;
            loadWebViewFragment();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        // Closes the wait dialog so it does not outlive the visible activity; onPostExecute closes
        // it too.
        stopDialog();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed here and sent to onBackPressed; every other key uses the
        // default dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void openModule(int i) {
        // Opens the target module through syncroEngine and then closes this screen.
        syncroEngine.openDispatchableById(DispatchableType.MODULE, i);
        onBackPressed();
    }

    @Override
    public String getSoundFile(String s) {
        // Resolves a sound name inside the content folder. For example, "click.mp3" becomes the
        // folder path followed by "click.mp3".
        return configFile.getFolderContentForFile(config) + s;
    }

    private void loadWebViewFragment() {
        // Replacing under TAG swaps the previous fragment instead of stacking a new one.
        // webViewFragment always points at the latest fragment, and that is the one
        // shareWebViewContent captures.
        if (url != null && !url.isEmpty()) {
            webViewFragment = HierarchyClassUtils.getWebViewFragment(this, url, false, false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, webViewFragment, TAG)
                    .commit();
        }
    }
}
