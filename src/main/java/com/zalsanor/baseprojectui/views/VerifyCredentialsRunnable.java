/*
 * Checks the stored Twitter access token with verifyCredentials and registers the user with the
 * back office as a TWITTER user, passing "@" plus the screen name, the profile image URL and the
 * numeric user id. If the check fails, it removes the three stored login keys on the view's UI
 * thread and restarts the OAuth token request. It must run after setupTwitter has put an
 * access-token client in webView.twitter.
 */
package com.zalsanor.baseprojectui.views;

import android.content.SharedPreferences;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.enums.RegisterType;

import twitter4j.TwitterException;
import twitter4j.User;

final class VerifyCredentialsRunnable implements Runnable {

    final TwitterWebView webView;

    /**
     * Constructor
     */
    VerifyCredentialsRunnable(final TwitterWebView webView) {
        this.webView = webView;
    }

    @Override public final void run() {
        try {
            User twitterUser = webView.twitter.verifyCredentials();
            String profileImage = twitterUser.getProfileImageURL();
            // Removes each occurrence of "_normal", so "pic_normal.jpg" becomes "pic.jpg".
            profileImage = profileImage.replace("_normal", "");

            ((InteractionApplication) webView.getContext().getApplicationContext()).injection
                    .getBackOfficeRepository().registerUser(RegisterType.TWITTER, null, null,
                    "@" + twitterUser.getScreenName(), null, profileImage, String.valueOf(twitterUser.getId()),
                    null, null, webView.getContext());

        } catch (TwitterException e) {
            e.getMessage();

            // Stored credentials are invalid: clear them and start the login again
            webView.post(new Runnable() {
                @Override public final void run() {
                    SharedPreferences.Editor editor = webView.preferences.edit();
                    editor.remove(TwitterWebView.PREF_KEY_OAUTH_TOKEN);
                    editor.remove(TwitterWebView.PREF_KEY_OAUTH_SECRET);
                    editor.remove(TwitterWebView.PREF_KEY_TWITTER_LOGIN);
                    editor.apply();

                    // Builds a new consumer-only client and loads the authentication page again;
                    // loginInProgress is not set on this path.
                    webView.requestOAuthToken();
                }
            });
        }
    }
}
