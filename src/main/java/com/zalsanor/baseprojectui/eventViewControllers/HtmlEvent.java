package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.browser.WebViewSchemeFragment;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.utils.EventListener;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.ModuleListener;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;

/**
 * HTML Event - Opens given event contents in a web container
 */
public class HtmlEvent extends ShareableEvent implements EventListener, ModuleListener {

    private static final String TAG = HtmlEvent.class.getSimpleName();
    public static final String EXTRA_BLOW = "blow";

    protected WebViewSchemeFragment fragment;

    private String screenshotPath;
    private boolean blowEnabled;
    private String contentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_html);

        Intent intent = getIntent();
        // The intent's extras win; the saved state is only read when getIntent returns null, so
        // values stored in onSaveInstanceState are used only in that case.
        Bundle extras = intent != null ? intent.getExtras() : savedInstanceState;
        if (extras != null) {
            screenshotPath = extras.getString(EXTRA_SCREENSHOT_PATH);
            blowEnabled = extras.getBoolean(EXTRA_BLOW);
        }

        if (invokeEvent.getEventType() == EventType.URL) {
            // Web URL
            contentUrl = invokeEvent.eventContentFile.url;
        } else {
            // Local HTML content
            String defaultUrl = "event:" + invokeEvent.id;
            String contentUrl = invokeEvent.eventContentFile != null ? "file://" + invokeEvent.eventContentFile.getFolderContentForFile(config) + "index.html" : defaultUrl;
            this.contentUrl = contentUrl;
        }

        fragment = HierarchyClassUtils.getWebViewFragment(this, contentUrl, false, false);

        // Adding the fragment under TAG lets it be found by tag later; commit is asynchronous, so
        // the fragment's view may not exist yet when setBackground runs below.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, TAG).commit();

        // Without a screenshot the toolbar is shown; with one, the screenshot fills the background
        // and the toolbar is left as the base class set it.
        if (screenshotPath == null) {
            showToolbar(true);
        } else {
            fragment.setBackground(screenshotPath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads, so the screenshot and blow flag survive
        // recreation.
        outState.putString(EXTRA_SCREENSHOT_PATH, screenshotPath);
        outState.putBoolean(EXTRA_BLOW, blowEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void shouldNotBeAsFullscreen() {
        super.shouldNotBeAsFullscreen();
        // Pan mode moves the window above the soft keyboard instead of resizing it, so the page
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Back is consumed on both key down and key up, but onBackPressed runs only on key up, so
        // one press gives one back action; all other keys go through normal dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                handled = true;
                break;
            default:
                handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void executeMicroEventAction(String script, int index) {
        super.executeMicroEventAction(script, index);
        fragment.injectJavascript(script);
    }

    @Override
    public void shareWebViewContent() {
    }

    @Override
    public void onKeyboardDown() {
        super.onKeyboardDown();
        // The typeof check calls the page's onKeyboardDown only if the page defines it, so pages
        // without a handler raise no script error.
        fragment.injectJavascript("if (typeof onKeyboardDown === 'function') {onKeyboardDown();}");
    }

    @Override
    public void onKeyboardUp(int keyboardSize) {
        super.onKeyboardUp(keyboardSize);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts pixels to dp against the 160 dpi baseline: at 480 dpi the scale is 3.0, so a
        // 900 px keyboard becomes 300 dp, which is passed to the page's onKeyboardUp if it exists.
        float scale = metrics.densityDpi / 160.0f;
        int dp = (int) (keyboardSize / scale);

        fragment.injectJavascript("if (typeof onKeyboardUp === 'function') {onKeyboardUp(" + dp + ");}");
    }

    @Override
    public String getSoundFile(String soundName) {
        // Resolved against the current HTML's content folder
        return invokeEvent.eventContentFile.getFolderContentForFile(config) + soundName;
    }

    @Override
    public Event getEvent() {
        return invokeEvent;
    }

    @Override
    public void openModule(int moduleId) {
        // Opens the module through the sync engine, then leaves this event with the back action.
        syncroEngine.openAnyDispatchableById(moduleId);
        onBackPressed();
    }

    @Override
    public void onLoadFinished(boolean isHtml) {
        if (blowEnabled && isHtml) {
            fragment.injectJavascript("document.location = \"startfetching://\"");
        }
    }

    @Override
    public void takeScreenShot(ScreenshotListener listener) {
        fragment.takeScreenshot(listener);
    }
}
