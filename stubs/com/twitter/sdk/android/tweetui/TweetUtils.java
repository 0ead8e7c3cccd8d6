// Stand-in for Twitter Kit: loads a tweet's JSON from the statuses API over HTTP, on the calling
// thread, and hands it to the callback.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TweetUtils {
    private static final String SHOW_URL = "http://api.twitter.com/1.1/statuses/show.json?id=";

    private TweetUtils() {
    }

    /**
     * Unlike Twitter Kit, which loads tweets asynchronously through its own authenticated client,
     * this stub sends an unauthenticated HTTP request on the calling thread and calls back on that
     * same thread.
     */
    public static void loadTweet(long tweetId, Callback<Tweet> callback) {
        if (!Twitter.isInitialized()) {
            callback.failure(new TwitterException("Must initialize Twitter before using"));
            return;
        }
        Tweet tweet;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SHOW_URL + tweetId).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new TwitterException("HTTP " + connection.getResponseCode() + " for tweet " + tweetId);
                }
                JSONObject json = new JSONObject(read(connection.getInputStream()));
                JSONObject user = json.optJSONObject("user");
                tweet = new Tweet(json.getString("text"), user == null ? null : user.optString("name", null));
            } finally {
                connection.disconnect();
            }
        } catch (TwitterException e) {
            callback.failure(e);
            return;
        } catch (Exception e) {
            callback.failure(new TwitterException("Could not load tweet " + tweetId, e));
            return;
        }
        callback.success(new Result<>(tweet));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
