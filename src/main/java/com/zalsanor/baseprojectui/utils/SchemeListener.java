/*
 * Callbacks for a background image, the current URL, schemes, JavaScript injection, view refresh
 * and load completion.
 */
package com.zalsanor.baseprojectui.utils;

public interface SchemeListener {
    void setBackground(String image);
    String getCurrentUrl();
    void processScheme(String scheme);
    void injectJavascript(String js);
    void updateViews();
    void onLoadFinished();
}
