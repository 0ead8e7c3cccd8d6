/*
 * Shows an embedded video page in a WebView by wrapping the given URL in an iframe, and sends
 * links the user follows to a custom tab instead. setFacebookUrl sizes the WebView, enables
 * JavaScript, installs the link-routing client and loads the generated HTML. A null URL or context
 * leaves the WebView as it was.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.helpers.CustomTabsIntentMasterchefHelper;

public class ViewHolderFacebookVideo extends RecyclerView.ViewHolder {
    private WebView mWebView;

    public ViewHolderFacebookVideo(View itemView) {
        super(itemView);
        mWebView = itemView.findViewById(R.id.webView);
    }

    public void setFacebookUrl(String facebookUrl, Context context){
        if(null != facebookUrl && null != context) {
            // Obtener el ancho disponible
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The screen width in pixels becomes the WebView height; on a 1080-pixel-wide screen
            // the height is set to 1080.
            int width = metrics.widthPixels;

            // The URL is HTML-escaped so quotes inside it cannot end the src attribute early.
            String html = "<iframe allowtransparency='true' frameborder='0' scrolling='no' height='100%' width='100%' src='" + TextUtils.htmlEncode(facebookUrl) + "'></iframe>";

            // Cambiar la altura
            mWebView.getLayoutParams().height = width;

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new FacebookWebViewClient());
            mWebView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }

    class FacebookWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The WebView's context must be an Activity for this cast; returning true stops the
            // WebView from loading the URL itself.
            CustomTabsIntentMasterchefHelper.launchCustomTabItem((Activity) view.getContext(), url);

            return true;
        }

    }
}
