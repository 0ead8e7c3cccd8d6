/*
 * Embeds a post by its identifier: setInstagramIdentifier points a JavaScript-enabled WebView at
 * the post's embed page, and the installed client passes every link the user follows to a custom
 * tab. A null identifier or context leaves the WebView untouched.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.helpers.CustomTabsIntentMasterchefHelper;

import java.text.MessageFormat;

public class ViewHolderInstagram extends RecyclerView.ViewHolder {
    private WebView mWebView;

    public ViewHolderInstagram(View itemView) {
        super(itemView);
        mWebView = itemView.findViewById(R.id.webView);
    }

    public void setInstagramIdentifier(String instagramIdentifier, Context context){
        if(null != instagramIdentifier && null != context) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new InstagramWebViewClient());
            // The identifier goes into the path unescaped; for example, abc123 gives the path
            // /p/abc123/embed/captioned/.
            mWebView.loadUrl(MessageFormat.format("https://www.instagram.com/p/{0}/embed/captioned/", instagramIdentifier));
        }
    }

    class InstagramWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The WebView's context must be an Activity for this cast; returning true keeps the
            // WebView from navigating away from the embed.
            CustomTabsIntentMasterchefHelper.launchCustomTabItem((Activity) view.getContext(), url);

            return true;
        }

    }
}
