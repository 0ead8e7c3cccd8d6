/*
 * Shows an embedded player in a WebView by loading an iframe, 150 high and full width, around the
 * given URL, with JavaScript on and links sent to a custom tab. A null URL or context leaves the
 * WebView unchanged.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.helpers.CustomTabsIntentMasterchefHelper;

public class ViewHolderSpotify extends RecyclerView.ViewHolder {
    private WebView mWebView;

    public ViewHolderSpotify(View itemView) {
        super(itemView);
        mWebView = itemView.findViewById(R.id.webView);
    }

    public void setSpotifyUrl(String spotifyUrl, Context context){
        if(null != spotifyUrl && null != context) {
            // The URL is HTML-escaped so quotes inside it cannot end the src attribute early.
            String html = "<iframe allowtransparency='true' frameborder='0' height='150' width='100%' src='" + TextUtils.htmlEncode(spotifyUrl) + "'></iframe>";

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new SpotifyWebViewClient());
            mWebView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }

    class SpotifyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The WebView's context must be an Activity for this cast; returning true stops the
            // WebView from loading the link itself.
            CustomTabsIntentMasterchefHelper.launchCustomTabItem((Activity) view.getContext(), url);

            return true;
        }

    }
}
