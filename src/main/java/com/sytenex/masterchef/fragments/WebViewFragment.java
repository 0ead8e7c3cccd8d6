/*
 * Loads one URL, given through setData before the view is created, into a WebView.
 */
package com.sytenex.masterchef.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.base.BaseFragment;

public class WebViewFragment extends BaseFragment {

    @BindView(R.id.webview_fragment)
    WebView mWebView;

    private String mUrl;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // With a WebViewClient set, links followed inside the page load in this WebView rather
        // than being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
    }

    public void setData(String url) {
        mUrl = url;
    }

    @Override
    public int getFragmentView() {
        return R.layout.fragment_webview;
    }
}
