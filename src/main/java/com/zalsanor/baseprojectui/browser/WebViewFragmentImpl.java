/*
 * Declares the loading, history and screenshot operations of a web view fragment, plus argument
 * keys prefixed with the interface's simple name.
 */
package com.zalsanor.baseprojectui.browser;

import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;

public interface WebViewFragmentImpl
{
    String TAG = WebViewFragmentImpl.class.getSimpleName();

    String EXTRA_URL = TAG + "url";
    String EXTRA_LOAD_HTML_DIRECTLY = TAG + "load_html_directly";

    void reload();
    void goBackHistory();
    void goForwardHistory();

    boolean canGoBack();
    boolean canGoForward();

    void loadUrl(String url);
    void takeScreenShot(ScreenshotListener screenshotListener);
}
