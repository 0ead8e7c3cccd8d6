/*
 * Shows the Twitter authorization page in a WebView; when the page navigates to SocialTwitter's
 * callback URL, it returns the oauth_verifier query parameter to the caller with RESULT_OK and
 * closes. The URL and toolbar title come from intent extras, and the saved bundle is used only
 * when there is no intent.
 */
package com.sytenex.masterchef.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;

public class SocialWebview extends Module {

    private final static String TAG = SocialWebview.class.getSimpleName();

    public static final String URL_EXTRA = "URL";
    public static final String TITLE_EXTRA = "title";
    public static final String VERIFIER_EXTRA = "oauth_verifier";

    private String url;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_webview);

		/*
         * Get arguments.
		 */
        Intent intent = getIntent();
        if (intent != null) {
            // Requires an intent with extras; SocialTwitter always supplies both values.
            url = (String) intent.getExtras().get(URL_EXTRA);
            title = (String) intent.getExtras().get(TITLE_EXTRA);
        } else {
            url = savedInstanceState.getString(URL_EXTRA);
            title = savedInstanceState.getString(TITLE_EXTRA);
        }

        setToolbar(title);

        final WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                // Uses contains, so the callback still matches with a query string appended, such
                // as the constant followed by "?oauth_token=...&oauth_verifier=...".
                if (url.contains(SocialTwitter.TWITTER_CALLBACK_URL)) {
                    Intent resultIntent = new Intent();
                    // If the parameter is absent, the extra is null and SocialTwitter does nothing
                    // with the result.
                    resultIntent.putExtra(VERIFIER_EXTRA, Uri.parse(url).getQueryParameter(VERIFIER_EXTRA));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    // Returning true keeps the WebView from loading the callback URL itself.
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(URL_EXTRA, url);
        outState.putString(TITLE_EXTRA, title);
        super.onSaveInstanceState(outState);
    }

}
