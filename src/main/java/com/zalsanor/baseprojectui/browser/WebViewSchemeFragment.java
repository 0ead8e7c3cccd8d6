/*
 * Hosts a child WebViewFragment and routes the URLs it hands over through processScheme. http,
 * https and file URLs load in place and become the current URL. openmodule, playsound and share go
 * to the host's listeners, and anything else goes to processUncommonSchema for subclasses. A
 * single MediaPlayer plays sounds and is released on destroy.
 */
package com.zalsanor.baseprojectui.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.utils.EventListener;
import com.zalsanor.baseprojectui.utils.ModuleListener;
import com.zalsanor.baseprojectui.utils.SchemeListener;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.ApplicationUtils;

/**
 * Shows web content in a child WebViewFragment and handles the links it does not load: web pages
 * open in place, "openmodule://<id>" opens a module, "playsound://<file>" plays a sound of the
 * content, "share://" shares the page; any other "<scheme>://<info>?<type>" goes to
 * processUncommonSchema. The host activity may be an EventListener and a ModuleListener.
 */
public class WebViewSchemeFragment extends BaseFragment implements SchemeListener {
    private static final String TAG = WebViewSchemeFragment.class.getSimpleName();

    protected EventListener eventListener;
    protected ModuleListener moduleListener;
    private WebViewFragmentImpl webViewFragment;
    private String currentUrl;
    private String background;
    private MediaPlayer soundPlayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is null when the host does not implement it, and processScheme then skips
        // the branches that need it.
        eventListener = context instanceof EventListener ? (EventListener) context : null;
        moduleListener = context instanceof ModuleListener ? (ModuleListener) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_scheme_fragment, container, false);
        currentUrl = getArguments().getString(WebViewFragmentImpl.EXTRA_URL);
        // Looked up by tag first, so after a configuration change the child restored by the
        // fragment manager is reused rather than a second one being added.
        WebViewFragment child = (WebViewFragment) getChildFragmentManager().findFragmentByTag(TAG);
        if (child == null) {
            child = new WebViewFragment();
            child.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.webview_container, child, TAG).commit();
        }
        webViewFragment = child;
        return view;
    }

    @Override
    public void onDestroy() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        super.onDestroy();
    }

    public void takeScreenshot(ScreenshotListener screenshotListener) {
        Utils.takeScreenshot(getActivity(), screenshotListener, getView());
    }

    /** The image file shown behind the page. */
    @Override
    public void setBackground(String image) {
        background = image;
        updateViews();
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void processScheme(String url) {
        int schemeEnd = url.indexOf("://");
        String scheme = schemeEnd < 0 ? url : url.substring(0, schemeEnd);
        String info = schemeEnd < 0 ? "" : url.substring(schemeEnd + 3);
        String infoType = null;
        if (info.contains("?")) {
            infoType = info.substring(info.indexOf('?') + 1);
            info = info.substring(0, info.indexOf('?'));
        }
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")) {
            currentUrl = url;
            webViewFragment.loadUrl(url);
        } else if (scheme.equals("openmodule") && moduleListener != null) {
            // Without a ModuleListener, openmodule and playsound fall through to
            // processUncommonSchema instead of being dropped.
            moduleListener.openModule(ApplicationUtils.stringToInt(info));
        } else if (scheme.equals("playsound") && moduleListener != null) {
            playSound(moduleListener.getSoundFile(info));
        } else if (scheme.equals("share")) {
            // Share goes to the module listener first and falls back to the event listener; with
            // neither, the link is ignored.
            if (moduleListener != null) {
                moduleListener.shareWebViewContent();
            } else if (eventListener != null) {
                eventListener.shareWebViewContent();
            }
        } else {
            processUncommonSchema(scheme, info, infoType);
        }
    }

    private void playSound(String path) {
        // Only one sound plays at a time: the previous player is released before a new one is
        // created.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        soundPlayer = new MediaPlayer();
        try {
            soundPlayer.setDataSource(path);
            // prepare is synchronous, so the calling thread waits until the file is ready.
            soundPlayer.prepare();
            soundPlayer.start();
        } catch (java.io.IOException e) {
            // A file that cannot be read leaves no player, so onDestroy has nothing to release.
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /** The app's own schemes; none by default. */
    public void processUncommonSchema(String schemeName, String info, String infoType) {
    }

    @Override
    public void injectJavascript(String js) {
        // Runs the script in the current page by loading a javascript: URL in the child.
        webViewFragment.loadUrl("javascript:" + js);
    }

    /** Shows the footer when asked for ("show_footer") and the background image. */
    @Override
    public void updateViews() {
        View view = getView();
        // Before the view exists, or after it is gone, nothing is updated, but the background
        // field still keeps the image.
        if (view != null) {
            view.findViewById(R.id.webview_footer).setVisibility(getArguments().getBoolean("show_footer") ? View.VISIBLE : View.GONE);
            if (background != null) {
                view.setBackground(Drawable.createFromPath(background));
            }
        }
    }

    @Override
    public void onLoadFinished() {
        if (eventListener != null) {
            // True only when the current URL ends in ".html"; for example, ".../index.html" gives
            // true and ".../index.php" gives false.
            eventListener.onLoadFinished(currentUrl != null && currentUrl.endsWith(".html"));
        }
    }
}
