/*
 * A WebView that signs the user in to Twitter through the OAuth web flow and posts tweets with
 * twitter4j. loginWithTwitter prepares the view and requests a request token on a worker thread,
 * then loads Twitter's authentication page. OAuthWebViewClient catches the callback URL, trades
 * its verifier for an access token on another thread, and stores the token, secret and login flag
 * in the "MyPref" preferences. It then starts VerifyCredentialsRunnable. postMessage posts with
 * the stored token when the flag is set, and otherwise restarts the token request. The twitter and
 * requestToken fields are shared across these threads, and preferences stays null until
 * initWebView runs, so loginWithTwitter or postMessage must be called first.
 */
package com.zalsanor.baseprojectui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.StopTwitterDialogProgress;
import com.zalsanor.baseprojectui.interfaces.TwitterListener;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterWebView extends WebView {

    static final String TAG = TwitterWebView.class.getSimpleName();

    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    /**
     * shouldOverrideUrlLoading treats any URL containing this string as the OAuth callback and
     * reads the verifier from the query parameter named above.
     */
    public static final String TWITTER_CALLBACK_URL = "oauth://interapption";

    /**
     * Replaced by requestOAuthToken with a client holding only the consumer keys, and by
     * setupTwitter with one that also holds the stored access token; the callback handler and
     * VerifyCredentialsRunnable use whichever was set last.
     */
    Twitter twitter;
    /**
     * Written by the worker thread in requestOAuthToken, and needed again with the verifier to
     * obtain the access token.
     */
    RequestToken requestToken;
    SharedPreferences preferences;

    // Keys from resources
    private String consumerKey;
    /**
     * Refilled from resources on every checkKeys call; setupTwitter and requestOAuthToken read
     * them only after that call.
     */
    private String consumerSecret;

    // Preference Constants
    public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    /**
     * All three keys are written together after a successful access token exchange, and removed
     * together by VerifyCredentialsRunnable when verification fails.
     */
    public static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

    /**
     * Set by loginWithTwitter to block a second token request. It is cleared when any page
     * finishes loading, including the authorization page itself, or when the token request fails.
     */
    private boolean loginInProgress = false;

    /**
     * None of the constructors call initWebView; the client and preferences are set up only when
     * loginWithTwitter or postMessage runs.
     */
    public TwitterWebView(Context context) {
        super(context);
    }

    public TwitterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    private TwitterWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Deprecated
    private TwitterWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Init
     */
    private void initWebView() {

        // WebView config
        this.setWebViewClient(new OAuthWebViewClient());
        // Any view opening this same preferences name sees the same stored tokens.
        preferences = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Enable JavaScript
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Check if user is logged in.
     */
    final boolean isLoggedIn() {
        // Only the flag is checked, not the tokens; it defaults to false when nothing has been
        // stored yet.
        return preferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }

    /**
     * Setup Twitter configuration
     */
    final void setupTwitter() {
        // If either key is empty, twitter keeps whatever client it held before.
        if (checkKeys()) {
            ConfigurationBuilder cb = new ConfigurationBuilder();
            // Missing values default to an empty string.
            String access_token = preferences.getString(PREF_KEY_OAUTH_TOKEN, "");
            String access_token_secret = preferences.getString(PREF_KEY_OAUTH_SECRET, "");
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey(consumerKey)
                    .setOAuthConsumerSecret(consumerSecret)
                    .setOAuthAccessToken(access_token)
                    .setOAuthAccessTokenSecret(access_token_secret);

            TwitterFactory tf = new TwitterFactory(cb.build());
            twitter = tf.getInstance();
        }
    }

    /**
     * Get Auth Token
     */
    final void requestOAuthToken() {

        if (checkKeys()) {

            // The token request is a network call, which Android does not allow on the main
            // thread.
            new Thread(new Runnable() {
                public final void run() {
                    // Instance Twitter
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(consumerKey);
                    builder.setOAuthConsumerSecret(consumerSecret);
                    Configuration configuration = builder.build();

                    TwitterFactory factory = new TwitterFactory(configuration);
                    // This client has no access token, so setupTwitter must run again before
                    // posting or verifying.
                    twitter = factory.getInstance();

                    try {
                        requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);

                        // post moves loadUrl back to the view's UI thread.
                        post(new Runnable() {
                            public final void run() {
                                if (requestToken != null) {
                                    final String url = requestToken.getAuthenticationURL();
                                    loadUrl(url);
                                }
                            }
                        });
                    } catch (TwitterException e) {
                        // Request token could not be obtained; nothing is loaded
                        post(new Runnable() {
                            public final void run() {
                                // Cleared on the UI thread so that a later loginWithTwitter call
                                // can try again.
                                loginInProgress = false;
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Verifies each key has been included.
     */
    public boolean checkKeys() {
        consumerKey = getContext().getString(R.string.twitter_consumer_key);
        consumerSecret = getContext().getString(R.string.twitter_consumer_secret);

        // True only when both resources are non-empty.
        return !consumerKey.isEmpty() && !consumerSecret.isEmpty();
    }

    public void loginWithTwitter() {
        // Runs on every call, so it installs a new client and reloads preferences each time.
        initWebView();
        // A second call made while a request is pending is ignored; the flag clears when a page
        // finishes loading or the request fails.
        if (!loginInProgress) {
            // Without a connection, only the toast is shown and the flag stays false.
            if (Utils.hasInternet(getContext())) {
                loginInProgress = true;
                requestOAuthToken();
            } else {
                Toast.makeText(getContext(), R.string.internet_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Make a tweet
     */
    public void postMessage(final TwitterListener twitterListener, final String tweetMessage, final File image) {

        initWebView(); // Init webview

        // A 150-character message keeps its first 140 characters, while one of 140 or fewer is
        // unchanged; the length is counted in UTF-16 chars.
        String messageTrimed = tweetMessage.length() > 140 ? tweetMessage.substring(0, 140) : tweetMessage;
        String encodedMessage = "";

        try {
            // Percent and plus signs are escaped first, so decoding keeps the text as typed, e.g.
            // "a%20b+c" stays "a%20b+c".
            encodedMessage = URLDecoder.decode(messageTrimed.replace("%", "%25").replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMessage = "";
        }

        final String finalEncodedMessage = encodedMessage;
        // Only the stored flag decides this branch.
        if (isLoggedIn()) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Rebuilds twitter from the stored token, because requestOAuthToken may
                        // have left a client that has only the consumer keys.
                        setupTwitter();
                        StatusUpdate statusUpdate = new StatusUpdate(finalEncodedMessage);

                        if (image != null) {
                            statusUpdate.setMedia(image);
                        }

                        twitter.updateStatus(statusUpdate);
                        // The listener callbacks run on this worker thread, not on the UI thread.
                        twitterListener.onTweetSuccess();
                    } catch (TwitterException e) {

                        // 187: status is a duplicate
                        if (e.getErrorCode() == 187) {
                            twitterListener.onTweetDuplicated();
                        } else {
                            twitterListener.onTweetFailed();
                        }
                    }
                }
            }).start();
        } else {
            // The message is not kept; the caller has to call postMessage again after login.
            // loginInProgress is not set on this path.
            requestOAuthToken();
        }
    }


    /**
     * OAuth Client
     */
    final class OAuthWebViewClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Every finished page clears the guard and posts StopTwitterDialogProgress on the
            // event bus.
            loginInProgress = false;
            InteractionApplication app = ((InteractionApplication) getContext().getApplicationContext());
            app.injection.getEventBus().post(new StopTwitterDialogProgress());
            super.onPageFinished(view, url);
        }


        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // The callback scheme is matched anywhere in the URL.
            if (url.contains(TWITTER_CALLBACK_URL)) {
                Uri uri = Uri.parse(url);
                final String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);

                // When the callback has no verifier, nothing is stored and the page is still not
                // loaded.
                if (verifier != null) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

                                // Shared Preferences
                                SharedPreferences.Editor e = preferences.edit();

                                // After getting access token, access token secret
                                // store them in application preferences
                                e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
                                e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());

                                // Store login status - true
                                e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
                                // apply updates the in-memory values at once, so the isLoggedIn
                                // check below already sees true.
                                e.apply(); // save changes

                                // Verify credentials in a different thread (user registration)
                                if (isLoggedIn()) {
                                    // Swaps the request-token client for one holding the new
                                    // access token before verification runs.
                                    setupTwitter();
                                    new Thread(new VerifyCredentialsRunnable(TwitterWebView.this)).start();
                                }
                            } catch (TwitterException tE) {
                                // Access token could not be obtained
                            }
                        }
                    }).start();
                }

            } else {
                // Every other URL is loaded in this same view; returning true stops the default
                // handling.
                view.loadUrl(url);
            }
            return true;
        }
    }
}
