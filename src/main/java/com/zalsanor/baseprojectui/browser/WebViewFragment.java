/*
 * Hosts a WebView that loads either a URL or raw HTML taken from the fragment arguments.
 * Navigation is coordinated with the parent fragment, which acts as a SchemeListener. When a link
 * targets a URL other than the listener's current one, the WebView does not load it; the URL goes
 * to processScheme on the UI thread instead. The listener is also told when a view resumes and
 * when a page finishes loading. The parent must implement SchemeListener, because those calls have
 * no null check.
 */
package com.zalsanor.baseprojectui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.utils.SchemeListener;
import com.zalsanor.baseprojectui.utils.Utils;

public class WebViewFragment extends BaseFragment implements WebViewFragmentImpl
{
    private static final String TAG = WebViewFragment.class.getSimpleName();

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_URL = "url";
    private WebView webView;
    /**
     * Set in onAttach only when the parent fragment implements SchemeListener; otherwise it stays
     * null.
     */
    SchemeListener schemeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only the parent fragment is checked, not the activity; a parent of another type
            // leaves the listener null.
            Fragment parent = getParentFragment();
            if(parent != null)
            {
                schemeListener = (SchemeListener) parent;
            }
        } catch (ClassCastException e)
        {
            // The parent fragment is not a SchemeListener
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment_webview, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);

        webView.setWebChromeClient(new ChromeClient(getActivity()));
        webView.setWebViewClient(new SchemeWebViewClient());

        // Clearing the cache and history on each view creation makes content load fresh and back
        // navigation start empty.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);
        // Scripts in file: pages may not read other files or cross-origin content.
        webViewSettings.setAllowFileAccessFromFileURLs(false);
        webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        // Lets media start without a user tap.
        webViewSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The key is qualified by the interface, and its value differs from this class's own
        // EXTRA_URL field, so callers must store the address or HTML under
        // WebViewFragmentImpl.EXTRA_URL.
        String url = getArguments().getString(WebViewFragmentImpl.EXTRA_URL);

        // When this flag is true, the "url" argument holds HTML markup, which is rendered as a
        // UTF-8 text/html document.
        if(getArguments().getBoolean(EXTRA_LOAD_HTML_DIRECTLY))
        {
            webView.loadData(url, "text/html", "UTF-8");
        }
        else
        {
            loadUrl(url);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        schemeListener.updateViews();
    }

    @Override
    public void reload()
    {
        // Reloads by loading the WebView's current URL again through loadUrl, so the load is
        // posted to the UI thread.
        loadUrl(webView.getUrl());
    }

    @Override
    public void goBackHistory() {
        // Does nothing at the start of history; canGoBack lets callers enable their controls.
        if(webView.canGoBack()){
            webView.goBack();
        }
    }

    @Override
    public void goForwardHistory() {
        if(webView.canGoForward()){
            webView.goForward();
        }
    }

    @Override
    public boolean canGoBack()
    {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward()
    {
        return webView.canGoForward();
    }

    /**
     * It overrides nothing, so title, progress and dialog callbacks get WebChromeClient's default
     * handling.
     */
    final class ChromeClient extends WebChromeClient {
        Context context;

        ChromeClient(Context c)
        {
            context = c;
        }
    }

    @Override
    public void loadUrl(final String url)
    {
        // WebView methods must run on the UI thread; this lets callers on any thread use loadUrl,
        // and on the UI thread it runs immediately.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void takeScreenShot(ScreenshotListener screenshotListener) {
        Utils.takeScreenshot(getActivity(), screenshotListener, null);
    }

    /**
     * The API level is required by the WebResourceRequest overload of shouldOverrideUrlLoading.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    final class SchemeWebViewClient extends WebViewClient
    {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            schemeListener.onLoadFinished();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The String overload serves older platforms; both overloads route to handleScheme.
            return handleScheme(url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            return handleScheme(url);
        }

        private boolean handleScheme(final String url) {
            boolean handled = false;
            // The comparison is an exact string match, and getCurrentUrl must not return null.
            if(!schemeListener.getCurrentUrl().equals(url)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        schemeListener.processScheme(url);
                    }
                });
                handled = true;
            }

            return handled;
        }
    }
}
